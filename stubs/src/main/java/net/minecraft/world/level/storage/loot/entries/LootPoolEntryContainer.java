// Stand-in for the Minecraft engine: a loot pool entry guarded by conditions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolEntryContainer {
    protected final List<LootItemCondition> conditions;

    protected LootPoolEntryContainer(List<LootItemCondition> conditions) { this.conditions = conditions; }

    public List<LootItemCondition> getConditions() { return conditions; }

    /** Every condition passes (each is tested in order, so a failed chance stops later ones). */
    public boolean canRun(LootContext ctx) {
        for (LootItemCondition c : conditions) if (!c.test(ctx)) return false;
        return true;
    }

    public abstract void createItemStack(Consumer<ItemStack> out, LootContext ctx);

    public abstract static class Builder<T extends Builder<T>> {
        protected final List<LootItemCondition> conditions = new ArrayList<>();

        protected abstract T getThis();

        public T when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return getThis();
        }

        public abstract LootPoolEntryContainer build();
    }
}
