// Working replacement for Iron's Spells: an echoing strike that hits everything within its radius once.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EchoingStrikeEntity extends AoeEntity {
    public EchoingStrikeEntity(Level level, Entity owner, float damage, float radius) {
        super(EntityRegistry.ECHOING_STRIKE, level, SpellRegistry.getSpell("irons_spellbooks:echoing_strikes"));
        setOwner(owner);
        this.damage = damage;
        this.radius = radius;
    }
}
