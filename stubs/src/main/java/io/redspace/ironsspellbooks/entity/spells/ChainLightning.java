// Working replacement for Iron's Spells: lightning that strikes its first target, then jumps on to up to maxConnections others.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ChainLightning extends AoeEntity {
    public int maxConnections = 3;
    public float range = 4;
    private final Entity initialTarget;

    public ChainLightning(Level level, Entity caster, Entity initialTarget) {
        super(EntityRegistry.CHAIN_LIGHTNING, level, SpellRegistry.getSpell("irons_spellbooks:chain_lightning"));
        setOwner(caster);
        this.initialTarget = initialTarget;
    }

    @Override
    protected void pulse() {
        List<Entity> struck = new ArrayList<>(List.of(initialTarget));
        Entity last = initialTarget;
        initialTarget.hurt(getSpell().getDamageSource(this, getOwner()), damage);
        for (int i = 0; i < maxConnections; i++) {
            Entity from = last;
            last = level().getEntitiesOfClass(LivingEntity.class, from.getBoundingBox().inflate(range),
                    e -> e != getOwner() && e.isAlive() && !struck.contains(e) && e.distanceTo(from) <= range).stream()
                    .min((a, b) -> Double.compare(a.distanceToSqr(from), b.distanceToSqr(from))).orElse(null);
            if (last == null)
                return;
            struck.add(last);
            last.hurt(getSpell().getDamageSource(this, getOwner()), damage);
        }
    }
}
