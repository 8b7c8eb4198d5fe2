// Working replacement for Iron's Spells: a filled slot of a spell container.
package io.redspace.ironsspellbooks.api.spells;

public record SpellSlot(SpellData spellData, int index) {
    public AbstractSpell getSpell() { return spellData.getSpell(); }
}
