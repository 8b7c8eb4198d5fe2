// Working replacement for Iron's Spells: a fiery dagger that waits `delay` ticks, then flies at its target.
package io.redspace.ironsspellbooks.entity.spells.fiery_dagger;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class FieryDaggerEntity extends AbstractMagicProjectile {
    public int delay;
    private LivingEntity target;

    public FieryDaggerEntity(Level level) {
        super(EntityRegistry.FIERY_DAGGER, level, null, SpellRegistry.getSpell("irons_spellbooks:fiery_daggers"));
    }

    public void setTarget(LivingEntity target) { this.target = target; }

    @Override
    public void tick() {
        if (!level().isClientSide() && getDeltaMovement().lengthSqr() == 0 && --delay <= 0 && target != null && target.isAlive())
            shoot(target.getBoundingBox().getCenter().subtract(position()));
        super.tick();
    }
}
