// Working replacement for Iron's Spells: posted when a spell summons a creature.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class SpellSummonEvent<T extends Entity> extends Event {
    private final Entity caster;
    private final T creature;
    private final String spellId;
    private final int spellLevel;

    public SpellSummonEvent(Entity caster, T creature, String spellId, int spellLevel) {
        this.caster = caster;
        this.creature = creature;
        this.spellId = spellId;
        this.spellLevel = spellLevel;
    }

    public Entity getCaster() { return caster; }
    public T getCreature() { return creature; }
    public String getSpellId() { return spellId; }
    public int getSpellLevel() { return spellLevel; }
}
