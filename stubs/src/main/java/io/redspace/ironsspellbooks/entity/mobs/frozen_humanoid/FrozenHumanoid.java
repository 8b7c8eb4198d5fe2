// Working replacement for Iron's Spells: an ice statue left by its summoner that shatters after its lifetime, hurting those near.
package io.redspace.ironsspellbooks.entity.mobs.frozen_humanoid;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.entity.spells.AoeEntity;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class FrozenHumanoid extends AoeEntity {
    public FrozenHumanoid(Level level, LivingEntity summoner) {
        super(EntityRegistry.FROZEN_HUMANOID, level, SpellRegistry.getSpell("irons_spellbooks:frost_step"));
        setOwner(summoner);
        setPos(summoner.position());
        warmup = 100;
        radius = 3;
    }

    public Entity getSummoner() { return getOwner(); }
}
