// Working replacement for Iron's Spells: posted when a player's mana changes; the new mana set is stored.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/**
 * Extends Event here, unlike Iron's Spells, where it extends PlayerEvent and reaches PlayerEvent
 * listeners.
 */
public class ChangeManaEvent extends Event {
    private final Player player;
    private final MagicData magicData;
    private final float oldMana;
    private float newMana;

    public ChangeManaEvent(Player player, MagicData magicData, float oldMana, float newMana) {
        this.player = player;
        this.magicData = magicData;
        this.oldMana = oldMana;
        this.newMana = newMana;
    }

    public Player getEntity() { return player; }
    public MagicData getMagicData() { return magicData; }
    public float getOldMana() { return oldMana; }
    public float getNewMana() { return newMana; }
    public void setNewMana(float newMana) { this.newMana = newMana; }
}
