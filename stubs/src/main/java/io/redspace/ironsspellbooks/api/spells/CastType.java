// Working replacement for Iron's Spells: how a spell is cast (at once, after a wind-up, or channelled).
package io.redspace.ironsspellbooks.api.spells;

public enum CastType {
    NONE, INSTANT, LONG, CONTINUOUS
}
