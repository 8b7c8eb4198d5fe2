// Working replacement for Iron's Spells: evoker fangs that bite whatever stands on them after a delay.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ExtendedEvokerFang extends AoeEntity {
    public ExtendedEvokerFang(Level level, double x, double y, double z, float yRotRad, int delay, LivingEntity owner, float damage) {
        super(EntityRegistry.EVOKER_FANG, level, SpellRegistry.getSpell("irons_spellbooks:fang_strike"));
        setPos(x, y, z);
        setYRot((float) Math.toDegrees(yRotRad));
        setOwner(owner);
        this.warmup = delay;
        this.damage = damage;
        this.radius = 0.5f;
    }
}
