// Working replacement for Iron's Spells: posted when spell damage reaches a living entity; the amount set is dealt (before resistance).
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class SpellDamageEvent extends Event implements ICancellableEvent {
    private final LivingEntity target;
    private float amount;
    private final SpellDamageSource source;

    public SpellDamageEvent(LivingEntity target, float amount, SpellDamageSource source) {
        this.target = target;
        this.amount = amount;
        this.source = source;
    }

    public LivingEntity getEntity() { return target; }
    public SpellDamageSource getSpellDamageSource() { return source; }
    public float getAmount() { return amount; }
    public void setAmount(float amount) { this.amount = amount; }
}
