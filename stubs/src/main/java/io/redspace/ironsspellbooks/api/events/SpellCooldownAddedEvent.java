// Working replacement for Iron's Spells: posted before a spell's cooldown is added; the cooldown set is applied.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class SpellCooldownAddedEvent extends Event {
    private final AbstractSpell spell;
    private final Player player;
    protected int effectiveCooldown;

    protected SpellCooldownAddedEvent(AbstractSpell spell, Player player, int effectiveCooldown) {
        this.spell = spell;
        this.player = player;
        this.effectiveCooldown = effectiveCooldown;
    }

    public Player getEntity() { return player; }
    public AbstractSpell getSpell() { return spell; }
    public int getEffectiveCooldown() { return effectiveCooldown; }

    public static class Pre extends SpellCooldownAddedEvent {
        public Pre(AbstractSpell spell, Player player, int effectiveCooldown) {
            super(spell, player, effectiveCooldown);
        }

        public void setEffectiveCooldown(int ticks) { effectiveCooldown = ticks; }
    }
}
