/*
 * Adds soul-item drops to mob loot, to vanilla creeper, enderman and warden drops, and to loot
 * tables in the irons_spellbooks namespace. loot() pairs each target with a one-roll pool built by
 * one of three static helpers: mobPool for a fixed chance that also needs a player kill, chestPool
 * for a fixed chance with no killer check, and poweredCreeperPool for a creeper rate that depends
 * on the powered flag. issTable turns a path into a loot-table key for those tables. The helpers
 * keep no state, and each call returns a fresh builder.
 */
package org.renlavo.register;

import first.lyra.provider.LyraAbstractLootProvider;

import io.redspace.ironsspellbooks.registries.EntityRegistry;

import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.NbtPredicate;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.InvertedLootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemEntityPropertyCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemKilledByPlayerCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/**
 * register the loot to make player can collect them
 * <p>
 * 注册战利品表
 */
public class RenlaVoLootProvider extends LyraAbstractLootProvider {

    // 绑定 Mod 的命名空间
    public RenlaVoLootProvider(String modid) {
        // The modid is passed to the base provider as is; this class keeps no fields of its own.
        super(modid);
    }

    /**
     * Each call hands one target and one newly built pool to the inherited addEntityLoot or
     * addChestLoot. The float is a plain probability per roll, so 0.02f is a 2% chance per player
     * kill and 0.12f is a 12% chance each time the table is rolled.
     */
    @Override
    public void loot() {
        // PYROMANCER is also given a second, separate pool for MANAWEAVE_SOUL further down. Each
        // pool has its own roll, so the two chances are independent.
        addEntityLoot(EntityRegistry.PYROMANCER.get(), mobPool(ItemRegister.PYROMANCER_SOUL, 0.02f));
        addChestLoot(issTable("chests/pyromancer_tower/pyromancer_supplies"), chestPool(ItemRegister.PYROMANCER_SOUL, 0.12f));
        addChestLoot(issTable("chests/pyromancer_tower/burnt_chest"), chestPool(ItemRegister.PYROMANCER_SOUL, 0.12f));

        addEntityLoot(EntityRegistry.CRYOMANCER.get(), mobPool(ItemRegister.CRYOMANCER_SOUL, 0.02f));
        // ICE_SPIDER gets two pools, this one and the NATURE_SOUL pool below, each rolled on its
        // own at 1%.
        addEntityLoot(EntityRegistry.ICE_SPIDER.get(), mobPool(ItemRegister.CRYOMANCER_SOUL, 0.01f));
        addChestLoot(issTable("chests/ice_spider_den/dungeon"), chestPool(ItemRegister.CRYOMANCER_SOUL, 0.12f));
        addChestLoot(issTable("chests/impaled_icebreaker/captain_quarters"), chestPool(ItemRegister.CRYOMANCER_SOUL, 0.12f));
        addChestLoot(issTable("chests/mountain_tower/ice_barrel"), chestPool(ItemRegister.CRYOMANCER_SOUL, 0.12f));

        // Creeper drops use the dedicated helper instead of mobPool, so the rate depends on
        // whether the creeper is powered.
        addEntityLoot(EntityType.CREEPER, poweredCreeperPool(ItemRegister.ELECTROMANCER_SOUL)); // 带电苦力怕掉率更高
        // The mountain_tower table receives three separate pools, for ELECTROMANCER, CHANTING and
        // SERAPH souls, and each of them is rolled on its own.
        addChestLoot(issTable("chests/mountain_tower/mountain_tower"),chestPool(ItemRegister.ELECTROMANCER_SOUL, 0.15f));
        addChestLoot(issTable("chests/generic_magic_treasure"), chestPool(ItemRegister.ELECTROMANCER_SOUL, 0.05f));

        addEntityLoot(EntityRegistry.ICE_SPIDER.get(), mobPool(ItemRegister.NATURE_SOUL, 0.01f));
        addChestLoot(issTable("chests/mangrove_hut"), chestPool(ItemRegister.NATURE_SOUL, 0.12f));
        addChestLoot(issTable("chests/ice_spider_den/tower"), chestPool(ItemRegister.NATURE_SOUL, 0.1f));

        addEntityLoot(EntityRegistry.APOTHECARIST.get(), mobPool(ItemRegister.APOTHECARIST_SOUL, 0.05f));
        addChestLoot(issTable("chests/mangrove_hut/hidden_potion_storage"), chestPool(ItemRegister.APOTHECARIST_SOUL, 0.15f));
        addChestLoot(issTable("chests/mangrove_hut/potion_ingredient_storage"), chestPool(ItemRegister.APOTHECARIST_SOUL, 0.15f));

        // The same 0.005f rate, which is one drop in 200 player kills on average, is given to four
        // different mobs.
        addEntityLoot(EntityRegistry.PYROMANCER.get(), mobPool(ItemRegister.MANAWEAVE_SOUL, 0.005f));
        addEntityLoot(EntityRegistry.CRYOMANCER.get(), mobPool(ItemRegister.MANAWEAVE_SOUL, 0.005f));
        addEntityLoot(EntityRegistry.NECROMANCER.get(), mobPool(ItemRegister.MANAWEAVE_SOUL, 0.005f));
        addEntityLoot(EntityRegistry.PRIEST.get(), mobPool(ItemRegister.MANAWEAVE_SOUL, 0.005f));
        addChestLoot(issTable("chests/bookshelf_loot"), chestPool(ItemRegister.MANAWEAVE_SOUL, 0.08f));
        addChestLoot(issTable("chests/magic_bookshelf_loot"), chestPool(ItemRegister.MANAWEAVE_SOUL, 0.08f));

        addChestLoot(issTable("chests/additional_library_loot"), chestPool(ItemRegister.CHANTING_SOUL, 0.1f));
        addChestLoot(issTable("chests/mountain_tower/mountain_tower"), chestPool(ItemRegister.CHANTING_SOUL, 0.1f));

        addChestLoot(issTable("chests/citadel/citadel_bookshelf"), chestPool(ItemRegister.SCROLLSCRIBE_SOUL, 0.12f));
        addChestLoot(issTable("chests/citadel/citadel_tomes"), chestPool(ItemRegister.SCROLLSCRIBE_SOUL, 0.12f));
        addChestLoot(issTable("chests/magic_bookshelf_loot"), chestPool(ItemRegister.SCROLLSCRIBE_SOUL, 0.06f));

        addChestLoot(issTable("chests/catacombs/armory_loot"), chestPool(ItemRegister.ARTIFICER_SOUL, 0.12f));
        addChestLoot(issTable("chests/citadel/rampart_chest"), chestPool(ItemRegister.ARTIFICER_SOUL, 0.12f));

        addChestLoot(issTable("chests/additional_library_loot"), chestPool(ItemRegister.SPELLBOOK_SOUL, 0.1f));
        addChestLoot(issTable("chests/citadel/citadel_tomes"), chestPool(ItemRegister.SPELLBOOK_SOUL, 0.1f));
        addChestLoot(issTable("chests/catacombs/dead_king_vault"), chestPool(ItemRegister.SPELLBOOK_SOUL, 0.1f));

        addEntityLoot(EntityRegistry.PRIEST.get(), mobPool(ItemRegister.PRIEST_SOUL, 0.03f));
        addChestLoot(issTable("chests/priest_house"), chestPool(ItemRegister.PRIEST_SOUL, 0.15f));

        addChestLoot(issTable("chests/priest_house"), chestPool(ItemRegister.SERAPH_SOUL, 0.08f));
        addChestLoot(issTable("chests/impaled_icebreaker/captain_quarters"), chestPool(ItemRegister.SERAPH_SOUL, 0.1f));
        addChestLoot(issTable("chests/mountain_tower/mountain_tower"), chestPool(ItemRegister.SERAPH_SOUL, 0.1f));

        // ARCHEVOKER has two pools, 15% for its own soul and 3% for CONJURER_SOUL; a single kill
        // can drop both.
        addEntityLoot(EntityRegistry.ARCHEVOKER.get(), mobPool(ItemRegister.ARCHEVOKER_SOUL, 0.15f));
        addChestLoot(issTable("chests/evoker_fort"), chestPool(ItemRegister.ARCHEVOKER_SOUL, 0.15f));
        addChestLoot(issTable("chests/evoker_fort/guard_tower"), chestPool(ItemRegister.ARCHEVOKER_SOUL, 0.15f));

        addEntityLoot(EntityRegistry.ARCHEVOKER.get(), mobPool(ItemRegister.CONJURER_SOUL, 0.03f));
        addEntityLoot(EntityRegistry.NECROMANCER.get(), mobPool(ItemRegister.CONJURER_SOUL, 0.03f));
        addChestLoot(issTable("chests/evoker_fort"), chestPool(ItemRegister.CONJURER_SOUL, 0.1f));
        addChestLoot(issTable("chests/catacombs/coffin_loot"), chestPool(ItemRegister.CONJURER_SOUL, 0.1f));

        addEntityLoot(EntityRegistry.MAGEHUNTER_VINDICATOR.get(), mobPool(ItemRegister.MAGEHUNTER_SOUL, 0.05f));
        addChestLoot(issTable("chests/evoker_fort"), chestPool(ItemRegister.MAGEHUNTER_SOUL, 0.1f));
        addChestLoot(issTable("chests/battleground/burial_loot"), chestPool(ItemRegister.MAGEHUNTER_SOUL, 0.1f));

        addEntityLoot(EntityRegistry.CULTIST.get(), mobPool(ItemRegister.CULTIST_SOUL, 0.03f));
        addChestLoot(issTable("chests/catacombs/coffin_loot"), chestPool(ItemRegister.CULTIST_SOUL, 0.1f));

        addEntityLoot(EntityRegistry.CATACOMBS_ZOMBIE.get(), mobPool(ItemRegister.HEARTSTOP_SOUL, 0.01f));
        // NECROMANCER collects four separate soul pools in this method.
        addEntityLoot(EntityRegistry.NECROMANCER.get(), mobPool(ItemRegister.HEARTSTOP_SOUL, 0.01f));
        addChestLoot(issTable("chests/catacombs/hidden_trough_treasure"), chestPool(ItemRegister.HEARTSTOP_SOUL, 0.12f));
        addChestLoot(issTable("chests/catacombs/dead_king_vault"), chestPool(ItemRegister.HEARTSTOP_SOUL, 0.12f));

        addEntityLoot(EntityRegistry.DEAD_KING.get(), mobPool(ItemRegister.DEAD_KING_SOUL, 0.25f));
        // This table sits under entities/, but it is passed through addChestLoot with chestPool,
        // so its 50% drop has no player-kill condition.
        addChestLoot(issTable("entities/dead_king_ominous"), chestPool(ItemRegister.DEAD_KING_SOUL, 0.5f));
        addChestLoot(issTable("chests/catacombs/dead_king_vault"), chestPool(ItemRegister.DEAD_KING_SOUL, 0.1f));

        addEntityLoot(EntityRegistry.KEEPER.get(), mobPool(ItemRegister.CITADEL_KEEPER_SOUL, 0.08f));
        addChestLoot(issTable("chests/citadel/citadel_vault"), chestPool(ItemRegister.CITADEL_KEEPER_SOUL, 0.12f));
        addChestLoot(issTable("chests/battleground/burial_loot"), chestPool(ItemRegister.CITADEL_KEEPER_SOUL, 0.12f));

        addEntityLoot(EntityRegistry.NECROMANCER.get(), mobPool(ItemRegister.SACRIFICIAL_SOUL, 0.02f));
        addChestLoot(issTable("chests/catacombs/coffin_loot"), chestPool(ItemRegister.SACRIFICIAL_SOUL, 0.1f));
        addChestLoot(issTable("chests/battleground/piglin_camp"), chestPool(ItemRegister.SACRIFICIAL_SOUL, 0.1f));

        addEntityLoot(EntityType.ENDERMAN, mobPool(ItemRegister.SHADOWWALKER_SOUL, 0.01f));
        addChestLoot(issTable("chests/additional_end_city_loot"), chestPool(ItemRegister.SHADOWWALKER_SOUL, 0.12f));

        addChestLoot(issTable("chests/additional_end_city_loot"), chestPool(ItemRegister.ECHOING_SOUL, 0.1f));
        addChestLoot(issTable("chests/additional_treasure_loot"), chestPool(ItemRegister.ECHOING_SOUL, 0.1f));

        // Warden kills must be by a player, since mobPool adds the killed-by-player check.
        addEntityLoot(EntityType.WARDEN, mobPool(ItemRegister.ELDRITCH_SOUL, 0.05f));
        addChestLoot(issTable("chests/additional_ancient_city_loot"), chestPool(ItemRegister.ELDRITCH_SOUL, 0.18f));

        // Like the ominous tables, this dragon table uses chestPool, so the 25% chance applies
        // whoever made the kill.
        addChestLoot(issTable("entities/additional_dragon_loot"), chestPool(ItemRegister.DRAGON_SOUL, 0.25f));
        addChestLoot(issTable("chests/additional_end_city_loot"), chestPool(ItemRegister.DRAGON_SOUL, 0.08f));

        addEntityLoot(EntityRegistry.FIRE_BOSS.get(), mobPool(ItemRegister.TYROS_SOUL, 0.25f));
        // TYROS_SOUL drops at 25% through the boss's own entity loot and at 50% through the
        // ominous table.
        addChestLoot(issTable("entities/fire_boss_ominous"), chestPool(ItemRegister.TYROS_SOUL, 0.5f));
    }

    // ==== 辅助构造 LootTable Key（给 addChestLoot / addEntityLoot 用）====
    private static ResourceKey<LootTable> issTable(String path) {
        // For example, issTable("chests/mangrove_hut") gives the loot-table key
        // irons_spellbooks:chests/mangrove_hut. The namespace is fixed here, so tables from other
        // namespaces cannot be reached through this helper.
        return ResourceKey.create(
                Registries.LOOT_TABLE,
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path)
        );
    }

    // ==== 实体掉落：被玩家杀死 + 概率 ====
    private static LootPool.Builder mobPool(ItemLike item, float chance) {
        // Both conditions sit on the single entry, and each must pass for the item to drop. With
        // chance 0.02f, a player kill drops the item 2% of the time. A kill by any other cause
        // never drops it, because the entry stays ineligible and the pool's one roll yields
        // nothing.
        return LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1))
                .add(LootItem.lootTableItem(item)
                        .when(LootItemRandomChanceCondition.randomChance(chance))
                        .when(LootItemKilledByPlayerCondition.killedByPlayer())
                );
    }

    // ==== 箱子掉落：概率（无需 killedBy）====
    private static LootPool.Builder chestPool(ItemLike item, float chance) {
        // The only condition is the random chance, so the item drops with probability chance on
        // each generation of the table, whatever opened it or killed what.
        return LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1))
                .add(LootItem.lootTableItem(item)
                        .when(LootItemRandomChanceCondition.randomChance(chance))
                );
    }

    /**
     * Two entries share one roll. Their conditions exclude each other, so at most one is eligible
     * and is used. For a powered creeper killed by a player, the 20% entry applies. For a normal
     * one, the 1% entry applies. The pool-level player-kill condition blocks both when the creeper
     * dies any other way.
     */
    private static LootPool.Builder poweredCreeperPool(ItemLike item) {
        // powered=true 的 NBT
        CompoundTag poweredNbt = new CompoundTag();
        // NbtPredicate matches when the entity's saved data contains this tag, so this single key
        // is all that is checked and other creeper data is ignored.
        poweredNbt.putBoolean("powered", true);

        // 实体 NBT 中 powered=true（带电苦力怕）
        LootItemCondition.Builder isPowered = LootItemEntityPropertyCondition.hasProperties(
                LootContext.EntityTarget.THIS,
                EntityPredicate.Builder.entity().nbt(new NbtPredicate(poweredNbt))
        );

        // 非带电苦力怕
        LootItemCondition.Builder notPowered = InvertedLootItemCondition.invert(isPowered);

        // 整个池子都要求“被玩家杀死”
        return LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1))
                .when(LootItemKilledByPlayerCondition.killedByPlayer())
                // 带电 -> 20% 概率
                .add(LootItem.lootTableItem(item)
                        .when(isPowered)
                        .when(LootItemRandomChanceCondition.randomChance(0.20f))
                )
                // 非带电 -> 1% 概率
                .add(LootItem.lootTableItem(item)
                        .when(notPowered)
                        .when(LootItemRandomChanceCondition.randomChance(0.01f))
                );
    }

}
