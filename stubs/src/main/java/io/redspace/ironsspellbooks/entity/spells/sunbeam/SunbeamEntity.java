// Working replacement for Iron's Spells: a beam of sunlight striking around its target once.
package io.redspace.ironsspellbooks.entity.spells.sunbeam;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.entity.spells.AoeEntity;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SunbeamEntity extends AoeEntity {
    private LivingEntity target;

    public SunbeamEntity(Level level) {
        super(EntityRegistry.SUNBEAM, level, SpellRegistry.getSpell("irons_spellbooks:sunbeam"));
    }

    public void setTarget(LivingEntity target) { this.target = target; }

    @Override
    protected void pulse() {
        if (target != null && target.isAlive())
            setPos(target.position());
        super.pulse();
    }
}
