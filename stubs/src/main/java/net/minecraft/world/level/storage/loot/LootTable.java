// Stand-in for the Minecraft engine: a loot table; rolling it rolls each pool.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

/**
 * Concatenates each pool's picks in pool order, with no table-level item functions and no stack
 * splitting as the engine does.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<LootPool> pools;

    private LootTable(List<LootPool> pools) { this.pools = pools; }

    public static Builder lootTable() { return new Builder(); }

    public List<LootPool> getPools() { return pools; }

    public List<net.minecraft.world.item.ItemStack> getRandomItems(LootContext ctx) {
        List<net.minecraft.world.item.ItemStack> out = new ArrayList<>();
        pools.forEach(p -> p.addRandomItems(out::add, ctx));
        return out;
    }

    @Override
    public String toString() { return "LootTable" + pools; }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public LootTable build() { return new LootTable(List.copyOf(pools)); }
    }
}
