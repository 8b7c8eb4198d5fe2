// Working replacement for Iron's Spells: a wither skull (blood projectile) flying at its own speed.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WitherSkullProjectile extends AbstractMagicProjectile {
    public float speed = 1f;

    public WitherSkullProjectile(Level level, LivingEntity owner) {
        super(EntityRegistry.WITHER_SKULL, level, owner, SpellRegistry.getSpell("irons_spellbooks:wither_skull"));
    }

    @Override
    public float getSpeed() { return speed; }
}
