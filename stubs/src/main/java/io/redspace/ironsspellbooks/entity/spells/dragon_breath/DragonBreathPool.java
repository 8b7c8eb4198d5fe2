// Working replacement for Iron's Spells: a lingering pool of dragon breath hurting those inside every 10 ticks.
package io.redspace.ironsspellbooks.entity.spells.dragon_breath;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.entity.spells.AoeEntity;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.level.Level;

public class DragonBreathPool extends AoeEntity {
    private float radiusOnUse, radiusPerTick;

    public DragonBreathPool(Level level) {
        super(EntityRegistry.DRAGON_BREATH_POOL, level, SpellRegistry.getSpell("irons_spellbooks:dragon_breath"));
        period = 10;
        duration = 200;
        radius = 3;
    }

    /** Radius change after each pulse that hit something. */
    public void setRadiusOnUse(float radiusOnUse) { this.radiusOnUse = radiusOnUse; }

    public void setRadiusPerTick(float radiusPerTick) { this.radiusPerTick = radiusPerTick; }

    @Override
    public void tick() {
        radius += radiusPerTick;
        if (radius <= 0)
            discard();
        super.tick();
    }

    @Override
    protected void pulse() {
        boolean used = !targets().isEmpty();
        super.pulse();
        if (used)
            radius += radiusOnUse;
    }
}
