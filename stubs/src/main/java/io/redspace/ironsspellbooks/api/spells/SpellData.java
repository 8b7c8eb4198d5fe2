// Working replacement for Iron's Spells: a spell at a level in a container slot, possibly locked.
package io.redspace.ironsspellbooks.api.spells;

public record SpellData(AbstractSpell spell, int level, boolean locked) {
    public AbstractSpell getSpell() { return spell; }
    public int getLevel() { return level; }
    public boolean isLocked() { return locked; }
}
