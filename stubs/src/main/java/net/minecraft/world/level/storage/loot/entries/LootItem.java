// Stand-in for the Minecraft engine: a loot entry giving one of an item.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Each pick emits a stack of exactly one item, because this entry has no item functions such as a
 * set count.
 */
public class LootItem extends LootPoolEntryContainer {
    private final ItemLike item;

    private LootItem(ItemLike item, List<LootItemCondition> conditions) {
        super(conditions);
        this.item = item;
    }

    public static Builder lootTableItem(ItemLike item) { return new Builder(item); }

    public Item getItem() { return item.asItem(); }

    @Override
    public void createItemStack(Consumer<ItemStack> out, LootContext ctx) { out.accept(new ItemStack(item)); }

    @Override
    public String toString() { return "LootItem[" + getItem() + " when " + conditions + "]"; }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> {
        private final ItemLike item;

        Builder(ItemLike item) { this.item = item; }

        @Override
        protected Builder getThis() { return this; }

        @Override
        public LootItem build() { return new LootItem(item, List.copyOf(conditions)); }
    }
}
