// Working replacement for Iron's Spells: an icicle (ice projectile).
package io.redspace.ironsspellbooks.entity.spells.icicle;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class IcicleProjectile extends AbstractMagicProjectile {
    public IcicleProjectile(Level level, LivingEntity owner) {
        super(EntityRegistry.ICICLE_PROJECTILE, level, owner, SpellRegistry.getSpell("irons_spellbooks:icicle"));
    }
}
