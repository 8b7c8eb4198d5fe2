// Working replacement for Iron's Spells: a poison cloud hurting and poisoning those inside every 20 ticks.
package io.redspace.ironsspellbooks.entity.spells.poison_cloud;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.entity.spells.AoeEntity;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PoisonCloud extends AoeEntity {
    public PoisonCloud(Level level) {
        super(EntityRegistry.POISON_CLOUD, level, SpellRegistry.getSpell("irons_spellbooks:poison_splash"));
        period = 20;
        duration = 120;
        radius = 3;
    }

    @Override
    protected void pulse() {
        for (LivingEntity e : targets())
            e.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0));
        super.pulse();
    }
}
