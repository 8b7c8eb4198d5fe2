// Working replacement for Iron's Spells: an ice tomb whose riders are healed a share of its healing every tick.
package io.redspace.ironsspellbooks.entity.spells.ice_tomb;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.entity.spells.AoeEntity;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class IceTombEntity extends AoeEntity {
    private float healing;

    public IceTombEntity(Level level, LivingEntity owner) {
        super(EntityRegistry.ICE_TOMB, level, SpellRegistry.getSpell("irons_spellbooks:ice_tomb"));
        setOwner(owner);
        duration = 60;
    }

    public void setLifetime(int ticks) { duration = ticks; }

    /** Total healing spread over the lifetime. */
    public void setHealing(float healing) { this.healing = healing; }

    @Override
    protected void pulse() {
        for (Entity rider : getPassengers())
            if (rider instanceof LivingEntity living && healing > 0)
                getSpell().heal(getOwner() instanceof LivingEntity o ? o : living, living, healing / duration);
    }
}
