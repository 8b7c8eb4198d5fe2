/*
 * Checks the mod's registered content against the generated data files and runtime behaviour.
 * Items are collected from the item registry under the mod namespace, and their ids drive lookups
 * into the data-generation output directory: tags, lang, recipes, advancements and models. Loot
 * tables are checked statistically by rolling them many times with a fixed seed through share.
 * Effects, orb entity types and soul infos are exercised on live players and mobs made by the
 * Souls helper. NBT round trips are compared as whole tags.
 */
package org.renlavo;

import static org.junit.jupiter.api.Assertions.*;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.register.FargoSoulRegisters;
import first.lyra.provider.LyraAbstractLootProvider;
import first.lyra.register.LyraDataComponentRegister;
import first.lyra.register.LyraRegistries;
import host.Host;
import host.Loader;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import org.junit.jupiter.api.Test;
import org.renlavo.common.entity.BloodOrb;
import org.renlavo.common.entity.EchoProjectionOrb;
import org.renlavo.common.entity.SingularityDecoyOrb;
import org.renlavo.register.AttachmentEntityRegister;
import org.renlavo.register.EffectRegister;
import org.renlavo.register.ItemRegister;

class RegistrationDataTest {
    /**
     * Boots the host before reading the registry, so a test starting here does not depend on
     * another test having booted first.
     */
    private static List<Item> items() {
        Host.boot();
        var reg = Registry.of(Registries.ITEM);
        return reg.keySet().stream().filter(id -> id.getNamespace().equals(RenlaVo.MODID)).map(reg::get).toList();
    }

    private static String id(Item item) {
        return Registry.of(Registries.ITEM).getKey(item).toString();
    }

    /**
     * Reads a file from the generated output directory, so these assertions check datagen results
     * rather than hand-written sources.
     */
    private static String gen(String path) throws Exception {
        return Files.readString(Loader.generatedDir().resolve(path));
    }

    /**
     * Rolls the table n times and divides the number of matching stacks by n. A fixed seed of 42
     * makes each run give the same estimate. Stacks are counted, not their sizes, and one roll
     * yielding two matching stacks counts twice. For example, 1000 hits in 4000 rolls gives 0.25.
     */
    private static double share(LootTable table, Entity entity, Player killer, Item item, int n) {
        RandomSource random = RandomSource.create(42);
        int hits = 0;
        for (int i = 0; i < n; i++)
            hits += table.getRandomItems(new LootContext(random, entity, killer)).stream().filter(s -> s.is(item)).count();
        return hits / (double) n;
    }

    /**
     * Builds the table under the irons_spellbooks namespace. It is also used for the ominous dead
     * king table, whose path starts with entities/.
     */
    private static LootTable chest(String path) {
        return LyraAbstractLootProvider.chestTable(ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path)));
    }

    @Test
    void itemsStackToOneResistFireAndCarryTheirRarityAndTags() throws Exception {
        String[] sections = {gen("data/fargo_soul/tags/item/sections/enchantment.json"),
                gen("data/fargo_soul/tags/item/sections/power.json"), gen("data/fargo_soul/tags/item/sections/soul.json")};
        String curio = gen("data/curios/tags/item/curio.json");
        for (Item item : items()) {
            String id = id(item);
            // kind picks both the expected rarity and the single tag section the id belongs in: 0
            // for plain souls, 1 for ids ending in _power, 2 for the arcane soul. The leading
            // colon in ":arcane_soul" stops a path that merely ends in arcane_soul from matching.
            int kind = id.endsWith("_power") ? 1 : id.endsWith(":arcane_soul") ? 2 : 0;
            assertEquals(1, item.getMaxStackSize(), id);
            assertTrue(item.isFireResistant(), id);
            ResourceLocation rarity = new ItemStack(item).get(LyraDataComponentRegister.RARITY);
            // A plain soul's rarity must be a location equal to its own item id. Powers must use
            // lyra:purple and the arcane soul lyra:rainbow. The next line requires that location
            // to exist in the rarity registry.
            assertEquals(new String[]{id, "lyra:purple", "lyra:rainbow"}[kind], String.valueOf(rarity));
            assertNotNull(LyraRegistries.RARITIES.get(rarity), id);
            for (int s = 0; s < 3; s++)
                assertEquals(s == kind, sections[s].contains('"' + id + '"'), id + " in section " + s);
            assertTrue(curio.contains('"' + id + '"'), id);
        }
    }

    @Test
    void effectsApplyTheirModifiersAndEntityTypesMakeTheirOrbs() {
        Player player = Souls.wear();
        player.addEffect(new MobEffectInstance(EffectRegister.ARCANE_FATIGUE, 100, 0));
        player.addEffect(new MobEffectInstance(EffectRegister.SPELL_SUPPRESSED, 100, 0));
        assertEquals(0.5, player.getAttributeValue(AttributeRegistry.MANA_REGEN), 1e-6);
        assertEquals(0.75, player.getAttributeValue(AttributeRegistry.SPELL_POWER), 1e-6);
        assertEquals(0.7, player.getAttributeValue(AttributeRegistry.CAST_TIME_REDUCTION), 1e-6);
        // Clears the first two effects so the resonance values below are read on their own.
        player.removeAllEffects();
        player.addEffect(new MobEffectInstance(EffectRegister.ELEMENTAL_RESONANCE, 100, 0));
        assertEquals(1.1, player.getAttributeValue(AttributeRegistry.SPELL_POWER), 1e-6);
        assertEquals(1.0, player.getAttributeValue(AttributeRegistry.MANA_REGEN), 1e-6);
        assertFalse(EffectRegister.ARCANE_FATIGUE.get().isBeneficial());
        assertTrue(EffectRegister.ELEMENTAL_RESONANCE.get().isBeneficial());
        assertInstanceOf(BloodOrb.class, AttachmentEntityRegister.BLOOD_ORB.get().create());
        assertInstanceOf(EchoProjectionOrb.class, AttachmentEntityRegister.ECHO_PROJECTION_ORB.get().create());
        assertInstanceOf(SingularityDecoyOrb.class, AttachmentEntityRegister.SINGULARITY_DECOY_ORB.get().create());
        // create() must return a new entity on every call, not a shared instance.
        assertNotSame(AttachmentEntityRegister.BLOOD_ORB.get().create(), AttachmentEntityRegister.BLOOD_ORB.get().create());
        assertEquals(RenlaVo.rl("echo_projection_orb"), AttachmentEntityRegister.ECHO_PROJECTION_ORB.get().getId());
    }

    @Test
    void soulInfosKeepWhatTheyWriteThroughNbt() throws Exception {
        Player player = Souls.wear();
        var types = FargoSoulRegisters.SOUL_INFO_TYPES;
        int n = 0;
        for (ResourceLocation key : types.keySet()) {
            if (!key.getNamespace().equals(RenlaVo.MODID)) continue;
            SoulInfo info = types.get(key).create();
            assertSame(types.get(key), info.getType(), key.toString());
            // Walks from the concrete class up to, but not including, SoulInfo, so only subclass
            // fields are filled.
            for (Class<?> c = info.getClass(); c != SoulInfo.class; c = c.getSuperclass())
                for (var f : c.getDeclaredFields()) {
                    // Skips a field if it is static or final, since either bit is enough to leave
                    // it alone.
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0) continue;
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    // n grows across all int and float fields of all infos, so every field gets a
                    // distinct value. For example, the first int gets 7 and a following float gets
                    // 3.5. Two fields read back into each other's slots would therefore break the
                    // round-trip equality. Fields of other types keep their defaults.
                    if (t == int.class) f.setInt(info, 7 + n++);
                    else if (t == float.class) f.setFloat(info, 2.5f + n++);
                    else if (t == boolean.class) f.setBoolean(info, true);
                    else if (t == ItemStack.class) f.set(info, new ItemStack(ItemRegister.CHANTING_SOUL.get()));
                }
            SoulInfoData.putSoulInfo(player, info);
        }
        CompoundTag saved = SoulInfoData.get(player).serializeNBT(HolderLookup.Provider.EMPTY);
        // One compound per soul info type, matching the 27 types HostBootTest counts for this
        // namespace.
        assertEquals(27, saved.size());
        assertTrue(saved.getCompound("iron_spell_soul:scrollscribe_soul").contains("refundScroll"));
        Mob other = Souls.mob(player, EntityType.ZOMBIE, 3);
        // Loads the player's tag into a different entity and writes it out again. Equality shows
        // that nothing written is lost or altered on read.
        SoulInfoData.get(other).deserializeNBT(HolderLookup.Provider.EMPTY, saved);
        assertEquals(saved, SoulInfoData.get(other).serializeNBT(HolderLookup.Provider.EMPTY));
    }

    @Test
    void langFilesHoldEveryKeyTheModUses() throws Exception {
        List<String> keys = new ArrayList<>();
        for (Item item : items()) {
            // An item id "ns:path" becomes "item.ns.path", and each item also needs its two lyra
            // tooltip variants, -1 and 1.
            String k = "item." + id(item).replace(':', '.');
            keys.addAll(List.of(k, k + ".lyra_tooltip.-1", k + ".lyra_tooltip.1"));
        }
        Loader.jeiInfo().values().forEach(lines -> lines.forEach(c -> keys.add(c.getString())));
        Loader.keyMappings().forEach(m -> keys.addAll(List.of(m.getName(), m.getCategory())));
        for (var e : List.of(EffectRegister.ARCANE_FATIGUE, EffectRegister.SPELL_SUPPRESSED, EffectRegister.ELEMENTAL_RESONANCE))
            keys.add(e.get().getDescriptionId());
        // 31 items times 3 keys, 6 from key mappings (a name and a category each), 3 effect ids,
        // and the remaining 43 from JEI info lines.
        assertEquals(31 * 3 + 43 + 6 + 3, keys.size());
        for (String lang : List.of("zh_cn", "en_us")) {
            String text = gen("assets/iron_spell_soul/lang/" + lang + ".json");
            // A key counts only when it starts a two-space-indented line followed by `": "`, so
            // the same text appearing as a value does not count. Collecting every miss into one
            // list makes a failure name all the absent keys at once.
            assertEquals(List.of(), keys.stream().filter(k -> !text.contains("\n  \"" + k + "\": \"")).toList(), lang);
        }
    }

    @Test
    void lootPoolsLandOnTheirTablesAtTheirChance() {
        Player player = Souls.wear();
        LootTable deadKing = LyraAbstractLootProvider.entityTable(EntityRegistry.DEAD_KING.get());
        // Tolerances are a few standard deviations for 4000 rolls. The dead king table gets the
        // player as killer, while the chest tables are rolled with neither entity nor killer.
        assertEquals(0.25, share(deadKing, null, player, ItemRegister.DEAD_KING_SOUL.get(), 4000), 0.02);
        assertEquals(0.5, share(chest("entities/dead_king_ominous"), null, null, ItemRegister.DEAD_KING_SOUL.get(), 4000), 0.03);
        LootTable tower = chest("chests/mountain_tower/mountain_tower");
        assertEquals(0.15, share(tower, null, null, ItemRegister.ELECTROMANCER_SOUL.get(), 4000), 0.02);
        assertEquals(0.10, share(tower, null, null, ItemRegister.CHANTING_SOUL.get(), 4000), 0.02);
        assertEquals(0.10, share(tower, null, null, ItemRegister.SERAPH_SOUL.get(), 4000), 0.02);
        assertEquals(0.08, share(chest("chests/priest_house"), null, null, ItemRegister.SERAPH_SOUL.get(), 4000), 0.015);
        assertEquals(0.05, share(LyraAbstractLootProvider.entityTable(EntityType.WARDEN), null, player, ItemRegister.ELDRITCH_SOUL.get(), 4000), 0.015);
        // Demands exactly zero over 500 rolls, so the eldritch soul must never come from the
        // priest house chest.
        assertEquals(0.0, share(chest("chests/priest_house"), null, null, ItemRegister.ELDRITCH_SOUL.get(), 500));
    }

    @Test
    void mobPoolsNeedAPlayerKillAndThePoweredCreeperDropsMore() {
        Player player = Souls.wear();
        Mob creeper = Souls.mob(player, EntityType.CREEPER, 3);
        // Differs from the plain creeper only in writing powered=true into its saved data, which
        // is enough to switch the table to the higher rate checked below.
        Mob powered = new Mob(EntityType.CREEPER, player.level()) {
            @Override
            protected void addAdditionalSaveData(CompoundTag tag) {
                super.addAdditionalSaveData(tag);
                tag.putBoolean("powered", true);
            }
        };
        Item soul = ItemRegister.ELECTROMANCER_SOUL.get();
        LootTable table = LyraAbstractLootProvider.entityTable(EntityType.CREEPER);
        assertEquals(0.20, share(table, powered, player, soul, 20000), 0.01);
        assertEquals(0.01, share(table, creeper, player, soul, 20000), 0.003);
        // With no killer, even the powered creeper never yields the soul.
        assertEquals(0.0, share(table, powered, null, soul, 2000));
        // Every entity pool yields nothing at all without a player killer. The same powered mob
        // stands in as the entity for every type, with 1000 rolls each at seed 7.
        for (EntityType<?> type : LyraAbstractLootProvider.ENTITY_POOLS.keySet()) {
            LootTable t = LyraAbstractLootProvider.entityTable(type);
            RandomSource random = RandomSource.create(7);
            for (int i = 0; i < 1000; i++)
                assertEquals(List.of(), t.getRandomItems(new LootContext(random, powered, null)), type.toString());
        }
    }

    @Test
    void powersAreCraftedFromTheirFiveSoulsAndTheArcaneSoulFromThePowers() throws Exception {
        // Captures the id of each {"item":"..."} ingredient in the recipe JSON.
        Pattern part = Pattern.compile("\\{\"item\":\"([^\"]+)\"}");
        for (Item item : items()) {
            String id = id(item), path = id.substring(id.indexOf(':') + 1);
            if (!id.endsWith("_power") && !path.equals("arcane_soul")) continue;
            String recipe = gen("data/iron_spell_soul/recipe/" + path + ".json");
            List<String> parts = part.matcher(recipe).results().map(m -> m.group(1)).toList();
            // Expected ingredients are the item's soul list minus the item itself. Both sides are
            // sorted, so order does not matter, but a duplicate or missing ingredient does.
            assertEquals(((SoulItem) item).getSoulItemList().stream().filter(s -> s != item).map(RegistrationDataTest::id).sorted().toList(),
                    parts.stream().sorted().toList(), id);
            assertTrue(recipe.contains("\"result\":{\"count\":1,\"id\":\"" + id + "\"}"), recipe);
            // parts keeps file order, so the recipe advancement must trigger on the first
            // ingredient listed in the recipe.
            assertTrue(gen("data/iron_spell_soul/advancement/recipes/misc/" + path + ".json")
                    .contains("\"has_component\":{\"trigger\":\"minecraft:inventory_changed\",\"items\":[\"" + parts.get(0) + "\"]}"), id);
        }
    }

    /** The texture ships in the built resources as a 16x16 image. */
    private static void assertTextureShips(String path) throws Exception {
        var url = RegistrationDataTest.class.getResource("/assets/iron_spell_soul/textures/" + path + ".png");
        assertNotNull(url, path);
        assertEquals(16, ImageIO.read(url).getWidth(), path);
    }

    @Test
    void everyItemHasADefaultModelAndEveryTextureShips() throws Exception {
        for (Item item : items()) {
            // Drops the namespace and its colon, leaving the bare path for the model file name.
            String path = id(item).substring(RenlaVo.MODID.length() + 1);
            var layer = Pattern.compile("\"layer0\": \"iron_spell_soul:(.+)\"").matcher(gen("assets/iron_spell_soul/models/item/" + path + ".json"));
            assertTrue(layer.find(), path);
            // The model's layer0 must point at item/<path>, and that texture must then ship.
            assertEquals("item/" + path, layer.group(1));
            assertTextureShips(layer.group(1));
        }
        // Effect textures live under mob_effect/ and are named by each effect's registry path.
        var effects = Registry.of(Registries.MOB_EFFECT).keySet().stream().filter(id -> id.getNamespace().equals(RenlaVo.MODID)).toList();
        assertEquals(3, effects.size());
        for (ResourceLocation effect : effects) assertTextureShips("mob_effect/" + effect.getPath());
    }
}
