// Stand-in for the Minecraft engine: a loot pool; each roll picks one entry among those whose conditions pass.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/**
 * Rolls the pool its rolls count of times, and each roll picks uniformly among the passing
 * entries, whereas the engine weights that pick by each entry's weight and quality.
 */
public record LootPool(NumberProvider rolls, List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions) {
    public static Builder lootPool() { return new Builder(); }

    public void addRandomItems(Consumer<ItemStack> out, LootContext ctx) {
        for (LootItemCondition c : conditions) if (!c.test(ctx)) return;
        for (int i = rolls.getInt(ctx); i > 0; i--) {
            List<LootPoolEntryContainer> ok = new ArrayList<>();
            for (LootPoolEntryContainer e : entries) if (e.canRun(ctx)) ok.add(e);
            if (!ok.isEmpty()) ok.get(ok.size() == 1 ? 0 : ctx.getRandom().nextInt(ok.size())).createItemStack(out, ctx);
        }
    }

    public static class Builder {
        private NumberProvider rolls = ConstantValue.exactly(1);
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public LootPool build() { return new LootPool(rolls, List.copyOf(entries), List.copyOf(conditions)); }
    }
}
