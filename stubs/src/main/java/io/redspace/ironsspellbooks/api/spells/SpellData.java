// Working replacement for Iron's Spells: a spell at a level in a container slot, possibly locked.
package io.redspace.ironsspellbooks.api.spells;

public class SpellData {
    private final AbstractSpell spell;
    private final int level;
    private final boolean locked;

    public SpellData(AbstractSpell spell, int level, boolean locked) {
        this.spell = spell;
        this.level = level;
        this.locked = locked;
    }

    public AbstractSpell getSpell() { return spell; }
    public int getLevel() { return level; }
    public boolean isLocked() { return locked; }
}
