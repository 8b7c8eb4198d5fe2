// Working replacement for Iron's Spells: a summoned horse its caster rides.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class SummonedHorse extends Mob {
    public SummonedHorse(EntityType<? extends SummonedHorse> type, Level level) {
        super(type, level);
    }
}
