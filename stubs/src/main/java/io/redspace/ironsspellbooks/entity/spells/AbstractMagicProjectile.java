// Working replacement for Iron's Spells: a spell projectile that flies by its motion and hurts what it meets (pierce, ricochet, homing).
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractMagicProjectile extends Projectile {
    private final AbstractSpell spell;
    private final Set<Entity> alreadyHit = new HashSet<>();
    protected float damage;
    private int pierceLevel, ricochetLevel, pierced;
    private LivingEntity homingTarget;

    /** Starts at the owner's eyes. */
    protected AbstractMagicProjectile(EntityType<? extends AbstractMagicProjectile> type, Level level, LivingEntity owner, AbstractSpell spell) {
        super(type, level);
        this.spell = spell;
        setOwner(owner);
        if (owner != null)
            setPos(owner.getEyePosition());
    }

    public AbstractSpell getSpell() { return spell; }
    public float getSpeed() { return 1.5f; }
    public void setDamage(float damage) { this.damage = damage; }
    public float getDamage() { return damage; }
    public int getPierceLevel() { return pierceLevel; }
    public void setPierceLevel(int level) { pierceLevel = level; }
    public int getRicochetLevel() { return ricochetLevel; }
    public void setRicochetLevel(int level) { ricochetLevel = level; }
    public LivingEntity getHomingTarget() { return homingTarget; }
    public void setHomingTarget(LivingEntity target) { homingTarget = target; }

    /** Launches along direction at getSpeed(). */
    public void shoot(Vec3 direction) { setDeltaMovement(direction.normalize().scale(getSpeed())); }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide())
            return;
        if (homingTarget != null && homingTarget.isAlive())
            setDeltaMovement(homingTarget.getBoundingBox().getCenter().subtract(position()).normalize().scale(getDeltaMovement().length()));
        AABB swept = getBoundingBox().expandTowards(getDeltaMovement()).inflate(0.3);
        move();
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, swept, e -> e != getOwner() && e.isAlive() && !alreadyHit.contains(e))) {
            onHitEntity(e);
            if (isRemoved() || pierced >= pierceLevel)
                break;
        }
        if (tickCount > 200)
            discard();
    }

    /** Hurts target through the spell; then pierces on, ricochets to the nearest other target, or ends. */
    protected void onHitEntity(LivingEntity target) {
        alreadyHit.add(target);
        target.hurt(spell.getDamageSource(this, getOwner()), damage);
        if (pierced < pierceLevel) {
            pierced++;
            return;
        }
        if (ricochetLevel > 0) {
            ricochetLevel--;
            LivingEntity next = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(8),
                    e -> e != getOwner() && e.isAlive() && !alreadyHit.contains(e)).stream()
                    .min((a, b) -> Double.compare(a.distanceToSqr(this), b.distanceToSqr(this))).orElse(null);
            if (next != null) {
                shoot(next.getBoundingBox().getCenter().subtract(position()));
                return;
            }
        }
        discard();
    }
}
