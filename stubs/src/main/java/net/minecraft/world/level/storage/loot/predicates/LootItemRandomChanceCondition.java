// Stand-in for the Minecraft engine: passes with the given 0..1 chance, drawn from the context's random.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

public record LootItemRandomChanceCondition(float probability) implements LootItemCondition {
    public static LootItemCondition.Builder randomChance(float probability) {
        return () -> new LootItemRandomChanceCondition(probability);
    }

    @Override
    public boolean test(LootContext ctx) { return ctx.getRandom().nextFloat() < probability; }
}
