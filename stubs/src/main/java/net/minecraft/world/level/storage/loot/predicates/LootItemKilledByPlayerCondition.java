// Stand-in for the Minecraft engine: passes when a player did the kill.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

public record LootItemKilledByPlayerCondition() implements LootItemCondition {
    public static LootItemCondition.Builder killedByPlayer() { return LootItemKilledByPlayerCondition::new; }

    @Override
    public boolean test(LootContext ctx) { return ctx.getKillerPlayer() != null; }
}
