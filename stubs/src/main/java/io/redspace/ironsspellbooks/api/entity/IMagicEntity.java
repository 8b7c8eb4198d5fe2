// Working replacement for Iron's Spells: a mob that casts spells.
package io.redspace.ironsspellbooks.api.entity;

public interface IMagicEntity {
    boolean isCasting();

    void cancelCast();
}
