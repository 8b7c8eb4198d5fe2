// Working replacement for Iron's Spells: roots holding their target (who rides them) until they wither.
package io.redspace.ironsspellbooks.entity.spells.root;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.entity.spells.AoeEntity;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class RootEntity extends AoeEntity {
    private LivingEntity target;

    public RootEntity(Level level, LivingEntity owner) {
        super(EntityRegistry.ROOT, level, SpellRegistry.getSpell("irons_spellbooks:root"));
        setOwner(owner);
        duration = 100;
    }

    public void setTarget(LivingEntity target) { this.target = target; }

    /** Pulls the target back onto the roots if it got off. */
    @Override
    protected void pulse() {
        if (target != null && target.isAlive() && target.getVehicle() != this)
            target.startRiding(this, true);
    }
}
