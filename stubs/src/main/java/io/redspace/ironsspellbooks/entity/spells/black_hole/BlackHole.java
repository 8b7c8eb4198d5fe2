// Working replacement for Iron's Spells: a black hole pulling those in its radius to its centre and hurting them every 10 ticks.
package io.redspace.ironsspellbooks.entity.spells.black_hole;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.entity.spells.AoeEntity;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BlackHole extends AoeEntity {
    public BlackHole(Level level, LivingEntity owner) {
        super(EntityRegistry.BLACK_HOLE, level, SpellRegistry.getSpell("irons_spellbooks:black_hole"));
        setOwner(owner);
        period = 10;
        duration = 200;
        radius = 6;
    }

    @Override
    public void tick() {
        if (!level().isClientSide())
            for (LivingEntity e : targets()) {
                Vec3 pull = position().subtract(e.position());
                if (pull.lengthSqr() > 0.04)
                    e.setPos(e.position().add(pull.normalize().scale(0.2)));
            }
        super.tick();
    }
}
