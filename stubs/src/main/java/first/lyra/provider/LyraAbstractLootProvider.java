// Working replacement for the utility library: collects loot pools appended to entity and chest tables, built at data generation.
package first.lyra.provider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.DataGen;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class LyraAbstractLootProvider {
    /** Every pool added by any provider, per entity type and per table key (several pools per table add up). */
    public static final Map<EntityType<?>, List<LootPool.Builder>> ENTITY_POOLS = new LinkedHashMap<>();
    public static final Map<ResourceKey<LootTable>, List<LootPool.Builder>> CHEST_POOLS = new LinkedHashMap<>();
    private static final List<LyraAbstractLootProvider> PROVIDERS = new ArrayList<>();

    protected final String modid;
    private boolean built;

    public LyraAbstractLootProvider(String modid) {
        this.modid = modid;
    }

    public abstract void loot();

    public void addEntityLoot(EntityType<?> type, LootPool.Builder pool) {
        ENTITY_POOLS.computeIfAbsent(type, k -> new ArrayList<>()).add(pool);
    }

    public void addChestLoot(ResourceKey<LootTable> table, LootPool.Builder pool) {
        CHEST_POOLS.computeIfAbsent(table, k -> new ArrayList<>()).add(pool);
    }

    /** Schedules loot() and the writing of the tables for data generation. */
    public void init() {
        synchronized (PROVIDERS) {
            PROVIDERS.add(this);
        }
        DataGen.add(modid + ":lyra_loot", out -> {
            buildAll();
            StringBuilder b = new StringBuilder();
            ENTITY_POOLS.keySet().forEach(type -> b.append("entity ").append(type).append(" += ").append(entityTable(type)).append('\n'));
            CHEST_POOLS.keySet().forEach(key -> b.append("table ").append(key.location()).append(" += ").append(chestTable(key)).append('\n'));
            DataGen.write(out.resolve("data/" + modid + "/lyra_loot.txt"), b.toString());
        });
    }

    /** Runs loot() of every provider not built yet (after registration). */
    public static void buildAll() {
        synchronized (PROVIDERS) {
            for (LyraAbstractLootProvider p : PROVIDERS) {
                if (!p.built) {
                    p.built = true;
                    p.loot();
                }
            }
        }
    }

    /** The added pools of an entity type as one table that can be rolled. */
    public static LootTable entityTable(EntityType<?> type) {
        buildAll();
        return table(ENTITY_POOLS.getOrDefault(type, List.of()));
    }

    /** The added pools of a table key as one table that can be rolled. */
    public static LootTable chestTable(ResourceKey<LootTable> key) {
        buildAll();
        return table(CHEST_POOLS.getOrDefault(key, List.of()));
    }

    private static LootTable table(List<LootPool.Builder> pools) {
        LootTable.Builder builder = LootTable.lootTable();
        pools.forEach(builder::withPool);
        return builder.build();
    }
}
