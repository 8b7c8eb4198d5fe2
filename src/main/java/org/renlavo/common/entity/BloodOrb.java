/*
 * Projectile that flies to its owner and, on contact, heals them and adds mana, then removes
 * itself. configure sets weightless, damped motion, an 80-tick lifetime and the heal and mana
 * amounts; without that call the defaults of 2 and 3 apply. Each tick emits spore particles and,
 * after a six-tick grace period, pulls the orb toward the centre of the owner's bounding box until
 * it is close enough to deliver.
 */
package org.renlavo.common.entity;

import first.lyra.common.projectile.Projectile;
import first.lyra.utils.ParticleHelper;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;

import org.renlavo.register.AttachmentEntityRegister;

/** 血珠 — 飞向持有者，接触后回血+回蓝。 */
public class BloodOrb extends Projectile {

    private float healAmount = 2f;
    private float manaAmount = 3f;

    public BloodOrb() {
        super(AttachmentEntityRegister.BLOOD_ORB);
    }

    public void configure(float healAmount, float manaAmount) {
        this.setGravity(0f);
        this.setDrag(0.9f);
        this.setMaxTickCount(20 * 4);
        this.healAmount = healAmount;
        this.manaAmount = manaAmount;
    }

    @Override
    public void tick() {
        super.tick();
        // Without a living owner the orb has no destination, so it is removed before any particles
        // or healing.
        if (this.owner == null || !this.owner.isAlive()) { setRemove(); return; }
        Vec3 pos = this.getPos();
        // Particles are emitted on even ticks only, which halves their count.
        if (this.getLevel() != null && this.getTickCount() % 2 == 0) {
            ParticleHelper.create(this.getLevel()).type(ParticleTypes.CRIMSON_SPORE)
                    .pos(pos).count(1).speed(0.01).emit();
        }
        // For the first six ticks the orb coasts on its current velocity with no homing.
        if (this.getTickCount() < 6) return;
        Vec3 diff = this.owner.getBoundingBox().getCenter().subtract(pos);
        // A squared distance of 1.25 is a reach of about 1.12 blocks. Comparing squared lengths
        // avoids a square root.
        if (diff.lengthSqr() <= 1.25) {
            // Heal and mana are granted only on the server, while removal happens on both sides.
            if (this.getLevel() != null && !this.getLevel().isClientSide()) {
                this.owner.heal(healAmount);
                MagicData data = MagicData.getPlayerMagicData(this.owner);
                if (data != null) data.addMana(manaAmount);
            }
            setRemove();
        } else {
            // Adds 0.2 of velocity toward the owner every tick, whatever the distance, and the
            // drag damps the build-up.
            addVelocity(diff.normalize().scale(0.2));
        }
    }
}
