// Working replacement for Iron's Spells: a spellbook that comes with its own spells.
package io.redspace.ironsspellbooks.item;

public class UniqueSpellBook extends SpellBook {
    public UniqueSpellBook(int maxSpells) {
        super(maxSpells);
    }
}
