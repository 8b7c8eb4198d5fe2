// Working replacement for Iron's Spells: the items the mod names (plus the scroll), registered under irons_spellbooks.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.item.Scroll;
import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.item.UniqueSpellBook;
import io.redspace.ironsspellbooks.item.curios.CurioBaseItem;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class ItemRegistry {
    /**
     * Each item object is built as soon as this class loads and is passed straight to
     * IronsSpellbooks.register. NeoForge's deferred registers normally take a supplier and build
     * the value during the registry event instead.
     */
    public static final DeferredHolder<Item, Scroll> SCROLL = item("scroll", new Scroll());
    // spellbooks
    public static final DeferredHolder<Item, SpellBook> ICE_SPELL_BOOK = item("ice_spell_book", new SpellBook(8));
    public static final DeferredHolder<Item, SpellBook> DRUIDIC_SPELL_BOOK = item("druidic_spell_book", new SpellBook(8));
    public static final DeferredHolder<Item, SpellBook> EVOKER_SPELL_BOOK = item("evoker_spell_book", new SpellBook(8));
    public static final DeferredHolder<Item, SpellBook> ROTTEN_SPELL_BOOK = item("rotten_spell_book", new SpellBook(8));
    public static final DeferredHolder<Item, UniqueSpellBook> NECRONOMICON = item("necronomicon_spell_book", new UniqueSpellBook(10));
    public static final DeferredHolder<Item, UniqueSpellBook> DRAGONSKIN_SPELL_BOOK = item("dragonskin_spell_book", new UniqueSpellBook(12));
    public static final DeferredHolder<Item, UniqueSpellBook> CURSED_DOLL_SPELLBOOK = item("cursed_doll_spell_book", new UniqueSpellBook(10));
    // staffs and weapons
    public static final DeferredHolder<Item, StaffItem> BLOOD_STAFF = item("blood_staff", new StaffItem());
    public static final DeferredHolder<Item, StaffItem> LIGHTNING_ROD_STAFF = item("lightning_rod", new StaffItem());
    public static final DeferredHolder<Item, StaffItem> PYRIUM_STAFF = item("pyrium_staff", new StaffItem());
    public static final DeferredHolder<Item, Item> LEGIONNAIRE_FLAMBERGE = gear("legionnaire_flamberge");
    public static final DeferredHolder<Item, Item> KEEPER_FLAMBERGE = gear("keeper_flamberge");
    public static final DeferredHolder<Item, Item> DECREPIT_SCYTHE = gear("decrepit_scythe");
    public static final DeferredHolder<Item, Item> HELLRAZOR = gear("hellrazor");
    public static final DeferredHolder<Item, Item> TWILIGHT_GALE = gear("twilight_gale");
    public static final DeferredHolder<Item, Item> ICE_GREATSWORD = gear("ice_greatsword");
    public static final DeferredHolder<Item, Item> MAGEHUNTER = gear("magehunter");
    public static final DeferredHolder<Item, Item> SPELLBREAKER = gear("spellbreaker");
    public static final DeferredHolder<Item, Item> AMETHYST_RAPIER = gear("amethyst_rapier");
    // armor
    public static final DeferredHolder<Item, Item> INFERNAL_SORCERER_CHESTPLATE = gear("infernal_sorcerer_chestplate");
    public static final DeferredHolder<Item, Item> CULTIST_HELMET = gear("cultist_helmet");
    public static final DeferredHolder<Item, Item> CULTIST_CHESTPLATE = gear("cultist_chestplate");
    public static final DeferredHolder<Item, Item> CULTIST_LEGGINGS = gear("cultist_leggings");
    public static final DeferredHolder<Item, Item> CULTIST_BOOTS = gear("cultist_boots");
    public static final DeferredHolder<Item, Item> PALADIN_CHESTPLATE = gear("paladin_chestplate");
    public static final DeferredHolder<Item, Item> PRIEST_HELMET = gear("priest_helmet");
    public static final DeferredHolder<Item, Item> PRIEST_CHESTPLATE = gear("priest_chestplate");
    public static final DeferredHolder<Item, Item> PRIEST_LEGGINGS = gear("priest_leggings");
    public static final DeferredHolder<Item, Item> PRIEST_BOOTS = gear("priest_boots");
    public static final DeferredHolder<Item, Item> BOOTS_OF_SPEED = gear("boots_of_speed");
    // curios
    public static final DeferredHolder<Item, CurioBaseItem> CONCENTRATION_AMULET = item("concentration_amulet", new CurioBaseItem());
    public static final DeferredHolder<Item, CurioBaseItem> POISONWARD_RING = item("poisonward_ring", new CurioBaseItem());
    public static final DeferredHolder<Item, CurioBaseItem> TELEPORTATION_AMULET = item("teleportation_amulet", new CurioBaseItem());

    private ItemRegistry() {
    }

    private static <T extends Item> DeferredHolder<Item, T> item(String name, T item) {
        return IronsSpellbooks.register(Registries.ITEM, name, item);
    }

    /**
     * The weapons and armor here are bare Items that only stack to one. Unlike the mod's real gear
     * classes, they have no attack damage, armor, attributes or equip-slot behaviour.
     */
    private static DeferredHolder<Item, Item> gear(String name) {
        return item(name, new Item(new Item.Properties().stacksTo(1)));
    }
}
