// Working replacement for Iron's Spells: marks scroll items (one-use spell containers).
package io.redspace.ironsspellbooks.api.item;

public interface IScroll {
}
