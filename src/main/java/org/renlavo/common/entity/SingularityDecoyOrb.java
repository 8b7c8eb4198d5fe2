/*
 * Field that pulls the owner's soul targets toward itself for a configured duration. In normal
 * mode it also makes weaker mobs stop targeting the owner. In crush mode it pulls harder, damages
 * every target in range every 10 ticks, and on its last tick deals a burst of 2.2 times its
 * damage. configure sets the radius, damage, mode and lifetime. Movement and damage happen only on
 * the server, and particles are emitted on every even tick.
 */
package org.renlavo.common.entity;

import first.fargo_soul.common.attachment.SoulTargetCache;
import first.lyra.common.projectile.Projectile;
import first.lyra.utils.ParticleHelper;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.AttachmentEntityRegister;

/** 奇点场。牵引范围内灵魂目标；收束态（voidCrush）每10 tick造成一次伤害，结束时再造成一次加倍的收束伤害。 */
public class SingularityDecoyOrb extends Projectile {

    private float radius = 6.5f;
    private boolean voidCrush = false;

    public SingularityDecoyOrb() {
        super(AttachmentEntityRegister.SINGULARITY_DECOY_ORB);
    }

    public void configure(float radius, float damage, boolean voidCrush, int duration) {
        this.setGravity(0f);
        this.setDrag(0.85f);
        this.radius = radius;
        this.voidCrush = voidCrush;
        this.setDamage(damage);
        this.setMaxTickCount(duration);
    }

    @Override
    public void tick() {
        super.tick();
        // Without a living owner there are no soul targets to look up, so the field is removed.
        if (this.owner == null || !this.owner.isAlive()) { setRemove(); return; }
        Vec3 pos = this.getPos();
        if (this.getLevel() != null && this.getTickCount() % 2 == 0) {
            ParticleHelper.create(this.getLevel()).type(ParticleTypes.PORTAL)
                    .pos(pos).count(voidCrush ? 5 : 3).spread(0.5).speed(0.08).emit();
        }
        // Targets are gathered, moved and damaged only on the server. The client stops after the
        // particles.
        if (this.getLevel() == null || this.getLevel().isClientSide()) return;
        List<LivingEntity> targets = SoulTargetCache.get(this.owner).getEntitiesInRadius(pos, radius, null);
        for (LivingEntity target : targets) {
            Vec3 pull = pos.subtract(target.getBoundingBox().getCenter());
            double len = pull.length();
            // Targets within 0.35 blocks of the centre are left alone, which keeps them from
            // jittering around it.
            if (len > 0.35) {
                double strength = voidCrush ? 0.14 : 0.08;
                // Dividing by at least 1 keeps the pull constant beyond one block. A target 4
                // blocks away in normal mode gets (0.08 / 4) × 4 = 0.08 added toward the centre,
                // while one 0.5 blocks away gets 0.08 × 0.5 = 0.04.
                target.setDeltaMovement(target.getDeltaMovement().add(pull.scale(strength / Math.max(1.0, len))));
                // Setting hurtMarked makes the server send the changed motion to clients.
                target.hurtMarked = true;
            }
            // 非收束态下，最大生命值低于150的怪物放弃锁定持有者
            if (!voidCrush && target instanceof Mob mob) {
                // Only mobs currently targeting the owner with maximum health below 150 are
                // cleared, so stronger mobs keep their target.
                if (mob.getTarget() == this.owner && mob.getMaxHealth() < 150f) mob.setTarget(null);
            }
            // Pulses land on ticks that are multiples of 10. Each attack is bracketed by beginProc
            // and endProc so that the damage counts as a proc.
            if (voidCrush && this.getTickCount() % 10 == 0) {
                SpellSoulHelper.beginProc();
                this.attack(target, this.getDamage(), 0);
                SpellSoulHelper.endProc();
            }
        }
        // The burst fires once the tick count reaches the last tick of the lifetime. With a damage
        // of 4, each target in range takes 8.8.
        if (voidCrush && this.getTickCount() >= this.getMaxTickCount() - 1) {
            SpellSoulHelper.beginProc();
            for (LivingEntity target : targets) this.attack(target, this.getDamage() * 2.2f, 0);
            SpellSoulHelper.endProc();
        }
    }

    @Override
    public DamageSource getDamageSource() {
        Player player = getOwner();
        // Every hit is attributed to the black hole spell whenever an owner exists.
        return player != null
                ? SpellRegistry.BLACK_HOLE_SPELL.get().getDamageSource(player)
                : super.getDamageSource();
    }
}
