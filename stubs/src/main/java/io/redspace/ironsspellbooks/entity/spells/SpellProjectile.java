// Working replacement for Iron's Spells: the bolt shot by projectile spells without an entity of their own.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SpellProjectile extends AbstractMagicProjectile {
    public SpellProjectile(Level level, LivingEntity owner, AbstractSpell spell) {
        super(EntityRegistry.SPELL_PROJECTILE, level, owner, spell);
    }
}
