// Working replacement for Iron's Spells: a spell entity that, after `warmup` ticks, pulses on the living entities within its radius.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public abstract class AoeEntity extends Projectile {
    private final AbstractSpell spell;
    protected float damage, radius = 2;
    /** Pulses every `period` ticks from tick warmup+period; removed after warmup+duration ticks. */
    protected int warmup, duration = 1, period = 1;

    protected AoeEntity(EntityType<? extends AoeEntity> type, Level level, AbstractSpell spell) {
        super(type, level);
        this.spell = spell;
    }

    public AbstractSpell getSpell() { return spell; }
    public void setDamage(float damage) { this.damage = damage; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getRadius() { return radius; }
    public void setDuration(int duration) { this.duration = duration; }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide())
            return;
        int t = tickCount - warmup;
        if (t > 0 && t % period == 0)
            pulse();
        if (t >= duration)
            discard();
    }

    /** Hurts every target in range through the spell. */
    protected void pulse() {
        for (LivingEntity e : targets())
            e.hurt(spell.getDamageSource(this, getOwner()), damage);
    }

    /** Living entities within radius of this entity, not the owner. */
    protected List<LivingEntity> targets() {
        return level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius),
                e -> e != getOwner() && e.isAlive() && e.distanceTo(this) <= radius + e.getBbWidth() / 2);
    }
}
