// Working replacement for Iron's Spells: an ender chain holding its victim in place.
package io.redspace.ironsspellbooks.entity.spells.ender_chain;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.entity.spells.AoeEntity;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EnderChain extends AoeEntity {
    private final LivingEntity victim;

    public EnderChain(Level level, LivingEntity owner, LivingEntity victim) {
        super(EntityRegistry.ENDER_CHAIN, level, SpellRegistry.getSpell("irons_spellbooks:ender_chain"));
        setOwner(owner);
        this.victim = victim;
        setPos(victim.position());
        duration = 100;
    }

    public LivingEntity getVictim() { return victim; }

    @Override
    protected void pulse() {
        victim.setPos(position());
        victim.setDeltaMovement(Vec3.ZERO);
    }
}
