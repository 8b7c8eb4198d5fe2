// Working replacement for Iron's Spells: posted before a spell teleports an entity; cancelling denies the teleport.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class SpellTeleportEvent extends Event implements ICancellableEvent {
    private final AbstractSpell spell;
    private final Entity entity;
    private final double prevX, prevY, prevZ;

    public SpellTeleportEvent(AbstractSpell spell, Entity entity) {
        this.spell = spell;
        this.entity = entity;
        prevX = entity.getX();
        prevY = entity.getY();
        prevZ = entity.getZ();
    }

    public AbstractSpell getSpell() { return spell; }
    public Entity getEntity() { return entity; }
    public double getPrevX() { return prevX; }
    public double getPrevY() { return prevY; }
    public double getPrevZ() { return prevZ; }
}
