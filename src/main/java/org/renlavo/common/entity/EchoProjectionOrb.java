/*
 * Spell projectile that hovers in place for a set delay, then launches and homes in on soul
 * targets of its owner, dealing its damage once on contact before removing itself. configure
 * supplies the initial target, the spell used for the damage source, the damage, the delay and a
 * fallback launch velocity. tick keeps the orb still until launch, then steers it every tick and
 * picks a new target when the current one is gone. Collision damage is allowed only after launch,
 * and only against entities that SoulTargetCache lists as targets of the owner.
 */
package org.renlavo.common.entity;

import first.fargo_soul.common.attachment.SoulTargetCache;
import first.lyra.common.attachmentEntity.IEntityCollision;
import first.lyra.common.projectile.Projectile;
import first.lyra.utils.ParticleHelper;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.AttachmentEntityRegister;

/** 回响投影球：延迟发射后追踪灵魂目标，接触造成法术伤害后消散。 */
public class EchoProjectionOrb extends Projectile implements IEntityCollision<EchoProjectionOrb> {

    private LivingEntity chaseTarget;
    private AbstractSpell spellRef;
    private int launchDelay = 0;
    private Vec3 launchVelocity = Vec3.ZERO;
    private boolean launched = false;

    public EchoProjectionOrb() {
        super(AttachmentEntityRegister.ECHO_PROJECTION_ORB);
    }

    /**
     * Lifetime is 90 ticks, counted from spawn and therefore including the launch delay. A delay
     * of zero or less marks the orb launched at once, so tick never runs its launch step, and
     * launchVelocity is not applied.
     */
    public void configure(LivingEntity chaseTarget, AbstractSpell spellRef, float damage, int launchDelay, Vec3 launchVelocity) {
        this.setGravity(0f);
        this.setDrag(0.95f);
        this.setMaxTickCount(20 * 4 + 10);
        this.chaseTarget = chaseTarget;
        this.spellRef = spellRef;
        this.launchDelay = launchDelay;
        // A null launch velocity is stored as zero, so the launch step never reads null.
        this.launchVelocity = launchVelocity != null ? launchVelocity : Vec3.ZERO;
        this.launched = launchDelay <= 0;
        this.setDamage(damage);
    }

    /**
     * A cube 0.5 blocks wide, centred on the orb.
     */
    public AABB getHitbox() { return new AABB(-0.25, -0.25, -0.25, 0.25, 0.25, 0.25); }

    public boolean canCollideAttack() { return launched; }

    @Override
    public boolean isValidCollisionTarget(EchoProjectionOrb self, LivingEntity target) {
        return this.owner != null && SoulTargetCache.isTarget(this.owner, target);
    }

    public void onCollisionAttack(List<HitContext> contexts) {
        // Only the first hit context is damaged, even when several entities are touched in the
        // same check.
        if (contexts.isEmpty() || contexts.get(0).entity() == null) return;
        // The attack is bracketed by beginProc and endProc so that the damage it causes is counted
        // as a proc.
        SpellSoulHelper.beginProc();
        this.attack(contexts.get(0).entity(), this.getDamage(), 0);
        SpellSoulHelper.endProc();
        setRemove();
    }

    @Override
    public void tick() {
        super.tick();
        if (this.owner == null || !this.owner.isAlive()) { setRemove(); return; }
        if (this.getLevel() != null && this.getTickCount() % 2 == 0) {
            ParticleHelper.create(this.getLevel()).type(ParticleTypes.WITCH)
                    .pos(this.getPos()).count(1).speed(0.01).emit();
        }
        if (!launched) {
            // On the launch tick the orb aims at the target's centre at speed 0.65. If the target
            // is missing or dead, it falls back to the configured launchVelocity.
            if (this.getTickCount() >= launchDelay) {
                launched = true;
                Vec3 dir = chaseTarget != null && chaseTarget.isAlive()
                        ? chaseTarget.getBoundingBox().getCenter().subtract(this.getPos()).normalize().scale(0.65)
                        : launchVelocity;
                this.setVelocity(dir);
            } else {
                // Velocity is zeroed on every tick before launch, so nothing moves the orb while
                // it waits.
                this.setVelocity(Vec3.ZERO);
            }
            return;
        }
        // 追踪：chaseTarget 死亡则重新锁最近灵魂目标
        if (this.getLevel() != null && !this.getLevel().isClientSide()) {
            // Retargeting runs only on the server and only every fifth tick. It takes the first
            // entry the cache returns within 14 blocks.
            if ((chaseTarget == null || !chaseTarget.isAlive()) && this.getTickCount() % 5 == 0) {
                List<LivingEntity> list = SoulTargetCache.get(this.owner).getEntitiesInRadius(this.getPos(), 14f, null);
                if (!list.isEmpty()) chaseTarget = list.get(0);
            }
        }
        if (chaseTarget != null && chaseTarget.isAlive()) {
            Vec3 steer = chaseTarget.getBoundingBox().getCenter().subtract(this.getPos()).normalize();
            // Each tick adds 0.16 of speed toward the target's centre. The drag of 0.95 bounds the
            // speed this can build up.
            this.addVelocity(steer.scale(0.16));
        }
    }

    @Override
    public DamageSource getDamageSource() {
        Player player = getOwner();
        // A null or empty spell falls back to the magic missile spell. Without an owner, the base
        // class's damage source is used.
        AbstractSpell spell = (spellRef != null && spellRef != SpellRegistry.none())
                ? spellRef
                : SpellRegistry.MAGIC_MISSILE_SPELL.get();
        return player != null ? spell.getDamageSource(player) : super.getDamageSource();
    }
}
