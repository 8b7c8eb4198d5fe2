/*
 * Defines the mod's soul items through Registrate, along with their recipes, tags and JEI text.
 * There are twenty-five enchantment souls, five power items each crafted shapelessly from five of
 * those souls, and one arcane soul crafted from the five powers. Every item is a single-stack,
 * fire-resistant item carrying a rarity component. Each enchantment soul gets a rarity registered
 * under its own name in a separate deferred register, while the powers and the arcane soul reuse
 * shared rarities. Static fields are built in declaration order when the class loads, and init
 * must then be called with the mod bus to attach that rarity register and rebuild the JEI
 * description map.
 */
package org.renlavo.register;

import com.tterrag.registrate.Registrate;
import com.tterrag.registrate.builders.ItemBuilder;
import com.tterrag.registrate.util.entry.ItemEntry;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import first.fargo_soul.common.item.base.SoulItem;
import first.lyra.common.dataComponent.LyraRarity;
import first.lyra.register.LyraDataComponentRegister;
import first.lyra.register.LyraRarityRegister;
import first.lyra.register.LyraRegistries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.renlavo.RenlaVo;
import org.renlavo.common.item.ArcaneSoul;
import org.renlavo.common.item.crimsonPower.CitadelKeeperSoul;
import org.renlavo.common.item.crimsonPower.CrimsonPower;
import org.renlavo.common.item.crimsonPower.CultistSoul;
import org.renlavo.common.item.crimsonPower.DeadKingSoul;
import org.renlavo.common.item.crimsonPower.HeartstopSoul;
import org.renlavo.common.item.crimsonPower.SacrificialSoul;
import org.renlavo.common.item.elementalPower.ApothecaristSoul;
import org.renlavo.common.item.elementalPower.CryomancerSoul;
import org.renlavo.common.item.elementalPower.ElectromancerSoul;
import org.renlavo.common.item.elementalPower.ElementalPower;
import org.renlavo.common.item.elementalPower.NatureSoul;
import org.renlavo.common.item.elementalPower.PyromancerSoul;
import org.renlavo.common.item.grimoirePower.ArtificerSoul;
import org.renlavo.common.item.grimoirePower.ChantingSoul;
import org.renlavo.common.item.grimoirePower.GrimoirePower;
import org.renlavo.common.item.grimoirePower.ManaweaveSoul;
import org.renlavo.common.item.grimoirePower.ScrollscribeSoul;
import org.renlavo.common.item.grimoirePower.SpellbookSoul;
import org.renlavo.common.item.sanctumPower.ArchevokerSoul;
import org.renlavo.common.item.sanctumPower.ConjurerSoul;
import org.renlavo.common.item.sanctumPower.MagehunterSoul;
import org.renlavo.common.item.sanctumPower.PriestSoul;
import org.renlavo.common.item.sanctumPower.SanctumPower;
import org.renlavo.common.item.sanctumPower.SeraphSoul;
import org.renlavo.common.item.voidPower.DragonSoul;
import org.renlavo.common.item.voidPower.EchoingSoul;
import org.renlavo.common.item.voidPower.EldritchSoul;
import org.renlavo.common.item.voidPower.ShadowwalkerSoul;
import org.renlavo.common.item.voidPower.TyrosSoul;
import org.renlavo.common.item.voidPower.VoidPower;

public class ItemRegister {
    /**
     * Must stay declared above the item fields, because enchant reaches RARITIES.register during
     * static initialization and a later declaration would still be null at that point.
     */
    private static final DeferredRegister<LyraRarity> RARITIES =
            DeferredRegister.create(LyraRegistries.RARITIES, RenlaVo.MODID);
    /**
     * Description lines keyed by the entry object passed to jei; the LinkedHashMap keeps items in
     * the order init adds them.
     */
    public static final Map<ItemLike, List<Component>> JEI_INFO = new LinkedHashMap<>();

    /**
     * Each item here gets exactly one of the three section tags in the fargo_soul namespace,
     * always paired with CURIO.
     */
    public static final TagKey<Item> SECTION_SOUL = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("fargo_soul", "sections/soul"));
    public static final TagKey<Item> SECTION_POWER = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("fargo_soul", "sections/power"));
    public static final TagKey<Item> SECTION_ENCHANTMENT = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("fargo_soul", "sections/enchantment"));
    public static final TagKey<Item> CURIO = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("curios", "curio"));

    /**
     * Enchantment souls get no recipe here; each receives its own rarity named after its id, for
     * example a rarity called "pyromancer_soul" for this item.
     */
    public static final ItemEntry<PyromancerSoul> PYROMANCER_SOUL = enchant("pyromancer_soul", PyromancerSoul::new);
    public static final ItemEntry<CryomancerSoul> CRYOMANCER_SOUL = enchant("cryomancer_soul", CryomancerSoul::new);
    public static final ItemEntry<ElectromancerSoul> ELECTROMANCER_SOUL = enchant("electromancer_soul", ElectromancerSoul::new);
    public static final ItemEntry<NatureSoul> NATURE_SOUL = enchant("nature_soul", NatureSoul::new);
    public static final ItemEntry<ApothecaristSoul> APOTHECARIST_SOUL = enchant("apothecarist_soul", ApothecaristSoul::new);
    /**
     * Declared after its five souls because their entry objects are passed here as values; the
     * recipe crafts one ELEMENTAL_POWER from one of each soul and unlocks once the player holds
     * PYROMANCER_SOUL, the first part.
     */
    public static final ItemEntry<ElementalPower> ELEMENTAL_POWER = power(
            "elemental_power",
            ElementalPower::new,
            PYROMANCER_SOUL,
            CRYOMANCER_SOUL,
            ELECTROMANCER_SOUL,
            NATURE_SOUL,
            APOTHECARIST_SOUL
    );

    public static final ItemEntry<ManaweaveSoul> MANAWEAVE_SOUL = enchant("manaweave_soul", ManaweaveSoul::new);
    public static final ItemEntry<ChantingSoul> CHANTING_SOUL = enchant("chanting_soul", ChantingSoul::new);
    public static final ItemEntry<ScrollscribeSoul> SCROLLSCRIBE_SOUL = enchant("scrollscribe_soul", ScrollscribeSoul::new);
    public static final ItemEntry<ArtificerSoul> ARTIFICER_SOUL = enchant("artificer_soul", ArtificerSoul::new);
    public static final ItemEntry<SpellbookSoul> SPELLBOOK_SOUL = enchant("spellbook_soul", SpellbookSoul::new);
    public static final ItemEntry<GrimoirePower> GRIMOIRE_POWER = power(
            "grimoire_power",
            GrimoirePower::new,
            MANAWEAVE_SOUL,
            CHANTING_SOUL,
            SCROLLSCRIBE_SOUL,
            ARTIFICER_SOUL,
            SPELLBOOK_SOUL
    );

    public static final ItemEntry<PriestSoul> PRIEST_SOUL = enchant("priest_soul", PriestSoul::new);
    public static final ItemEntry<SeraphSoul> SERAPH_SOUL = enchant("seraph_soul", SeraphSoul::new);
    public static final ItemEntry<ArchevokerSoul> ARCHEVOKER_SOUL = enchant("archevoker_soul", ArchevokerSoul::new);
    public static final ItemEntry<ConjurerSoul> CONJURER_SOUL = enchant("conjurer_soul", ConjurerSoul::new);
    public static final ItemEntry<MagehunterSoul> MAGEHUNTER_SOUL = enchant("magehunter_soul", MagehunterSoul::new);
    public static final ItemEntry<SanctumPower> SANCTUM_POWER = power(
            "sanctum_power",
            SanctumPower::new,
            PRIEST_SOUL,
            SERAPH_SOUL,
            ARCHEVOKER_SOUL,
            CONJURER_SOUL,
            MAGEHUNTER_SOUL
    );

    public static final ItemEntry<CultistSoul> CULTIST_SOUL = enchant("cultist_soul", CultistSoul::new);
    public static final ItemEntry<HeartstopSoul> HEARTSTOP_SOUL = enchant("heartstop_soul", HeartstopSoul::new);
    public static final ItemEntry<DeadKingSoul> DEAD_KING_SOUL = enchant("dead_king_soul", DeadKingSoul::new);
    public static final ItemEntry<CitadelKeeperSoul> CITADEL_KEEPER_SOUL = enchant("citadel_keeper_soul", CitadelKeeperSoul::new);
    public static final ItemEntry<SacrificialSoul> SACRIFICIAL_SOUL = enchant("sacrificial_soul", SacrificialSoul::new);
    public static final ItemEntry<CrimsonPower> CRIMSON_POWER = power(
            "crimson_power",
            CrimsonPower::new,
            CULTIST_SOUL,
            HEARTSTOP_SOUL,
            DEAD_KING_SOUL,
            CITADEL_KEEPER_SOUL,
            SACRIFICIAL_SOUL
    );

    public static final ItemEntry<ShadowwalkerSoul> SHADOWWALKER_SOUL = enchant("shadowwalker_soul", ShadowwalkerSoul::new);
    public static final ItemEntry<EchoingSoul> ECHOING_SOUL = enchant("echoing_soul", EchoingSoul::new);
    public static final ItemEntry<EldritchSoul> ELDRITCH_SOUL = enchant("eldritch_soul", EldritchSoul::new);
    public static final ItemEntry<DragonSoul> DRAGON_SOUL = enchant("dragon_soul", DragonSoul::new);
    public static final ItemEntry<TyrosSoul> TYROS_SOUL = enchant("tyros_soul", TyrosSoul::new);
    public static final ItemEntry<VoidPower> VOID_POWER = power(
            "void_power",
            VoidPower::new,
            SHADOWWALKER_SOUL,
            ECHOING_SOUL,
            ELDRITCH_SOUL,
            DRAGON_SOUL,
            TYROS_SOUL
    );

    /**
     * Uses the shared RAINBOW rarity and a recipe needing one of each power, saved under the id
     * "arcane_soul"; the get() calls sit inside the recipe callback, so the power items are looked
     * up only when that callback runs.
     */
    public static final ItemEntry<ArcaneSoul> ARCANE_SOUL = register("arcane_soul", ArcaneSoul::new, LyraRarityRegister.RAINBOW.getId())
            .recipe((ctx, output) -> shapeless(
                    output,
                    "arcane_soul",
                    ctx.get(),
                    ELEMENTAL_POWER.get(),
                    GRIMOIRE_POWER.get(),
                    SANCTUM_POWER.get(),
                    CRIMSON_POWER.get(),
                    VOID_POWER.get()
            ))
            .tag(SECTION_SOUL, CURIO)
            .register();

    /**
     * The two-argument register gives the item its own rarity; then the enchantment section tag
     * and CURIO are added and the builder is registered, returning the entry.
     */
    private static <T extends SoulItem> ItemEntry<T> enchant(String id, NonNullFunction<Item.Properties, T> factory) {
        return register(id, factory)
                .tag(SECTION_ENCHANTMENT, CURIO)
                .register();
    }

    /**
     * Powers share the PURPLE rarity. The order of parts matters, since shapeless uses parts[0] as
     * the unlock trigger, and parts must not be empty for that index to exist.
     */
    @SafeVarargs
    private static <T extends SoulItem> ItemEntry<T> power(String id, NonNullFunction<Item.Properties, T> factory, ItemEntry<? extends Item>... parts) {
        return register(id, factory, LyraRarityRegister.PURPLE.getId())
                .recipe((ctx, output) -> {
                    // Resolving entries here rather than in power's body defers get() until the
                    // recipe callback runs; the array has one slot per part, so five souls give
                    // five ingredients.
                    ItemLike[] items = new ItemLike[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        items[i] = parts[i].get();
                    }
                    shapeless(output, id, ctx.get(), items);
                })
                .tag(SECTION_POWER, CURIO)
                .register();
    }

    /**
     * Registers a new rarity under the item's own name and forwards its id, so each call queues
     * one rarity entry and two items sharing a name would also share a rarity name.
     */
    private static <T extends SoulItem> ItemBuilder<T, Registrate> register(
            String name,
            NonNullFunction<Item.Properties, T> factory
    ) {
        return register(name, factory, RARITIES.register(name, LyraRarity::new).getId());
    }

    /**
     * Shared builder setup. It returns the builder before registration so callers can add recipes
     * and tags first, and it stores the rarity id as a data component on the item properties.
     */
    private static <T extends SoulItem> ItemBuilder<T, Registrate> register(
            String name,
            NonNullFunction<Item.Properties, T> factory,
            ResourceLocation rarity
    ) {
        return RenlaVo.REGISTRATE.item(name, factory)
                .properties(properties -> properties
                        .stacksTo(1)
                        .fireResistant()
                        .component(LyraDataComponentRegister.RARITY, rarity))
                .defaultModel();
    }

    /**
     * Adds each part as one ingredient in the given order, so a repeated part would be required
     * twice. The recipe is saved under the id RenlaVo.rl builds from id, for example from
     * "elemental_power" for the elemental power.
     */
    private static void shapeless(RecipeOutput output, String id, ItemLike result, ItemLike... parts) {
        ShapelessRecipeBuilder builder = ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, result);
        for (ItemLike part : parts) {
            builder.requires(part);
        }
        // The advancement unlocks the recipe once the player has the first part only; other parts
        // play no role in unlocking.
        builder.unlockedBy("has_component", InventoryChangeTrigger.TriggerInstance.hasItems(parts[0]));
        builder.save(output, RenlaVo.rl(id));
    }

    /**
     * Appends count translation keys numbered from 1. For example, jei(CHANTING_SOUL,
     * "chanting_soul", 1) adds item.iron_spell_soul.chanting_soul.jei.description.1, and a count
     * of 0 leaves an empty list for the item.
     */
    private static void jei(ItemLike item, String id, int count) {
        // computeIfAbsent makes a second call for the same item extend its list instead of
        // replacing it.
        List<Component> list = JEI_INFO.computeIfAbsent(item, k -> new ArrayList<>());
        for (int i = 1; i <= count; i++) {
            list.add(Component.translatable("item.iron_spell_soul." + id + ".jei.description." + i));
        }
    }

    public static void init(IEventBus modBus) {
        // Attaches the per-item rarity register to the mod bus; its entries were already queued
        // while the item fields above were initialized, which happens before this static method
        // can run.
        RARITIES.register(modBus);

        // Clearing first means a repeated init call rebuilds the lines instead of appending the
        // same keys again.
        JEI_INFO.clear();
        // Each count is how many numbered keys, starting at .1, are added for that item; below,
        // eighteen items use 2 and seven use 1.
        jei(PYROMANCER_SOUL, "pyromancer_soul", 2);
        jei(CRYOMANCER_SOUL, "cryomancer_soul", 2);
        jei(ELECTROMANCER_SOUL, "electromancer_soul", 2);
        jei(NATURE_SOUL, "nature_soul", 2);
        jei(APOTHECARIST_SOUL, "apothecarist_soul", 2);

        jei(MANAWEAVE_SOUL, "manaweave_soul", 2);
        jei(CHANTING_SOUL, "chanting_soul", 1);
        jei(SCROLLSCRIBE_SOUL, "scrollscribe_soul", 1);
        jei(ARTIFICER_SOUL, "artificer_soul", 1);
        jei(SPELLBOOK_SOUL, "spellbook_soul", 1);

        jei(PRIEST_SOUL, "priest_soul", 2);
        jei(SERAPH_SOUL, "seraph_soul", 1);
        jei(ARCHEVOKER_SOUL, "archevoker_soul", 2);
        jei(CONJURER_SOUL, "conjurer_soul", 2);
        jei(MAGEHUNTER_SOUL, "magehunter_soul", 2);

        jei(CULTIST_SOUL, "cultist_soul", 2);
        jei(HEARTSTOP_SOUL, "heartstop_soul", 2);
        jei(DEAD_KING_SOUL, "dead_king_soul", 2);
        jei(CITADEL_KEEPER_SOUL, "citadel_keeper_soul", 2);
        jei(SACRIFICIAL_SOUL, "sacrificial_soul", 2);

        jei(SHADOWWALKER_SOUL, "shadowwalker_soul", 2);
        jei(ECHOING_SOUL, "echoing_soul", 1);
        jei(ELDRITCH_SOUL, "eldritch_soul", 2);
        jei(DRAGON_SOUL, "dragon_soul", 2);
        jei(TYROS_SOUL, "tyros_soul", 1);
    }
}
