// Working replacement for Iron's Spells: the spell attributes (defaults: 100 max mana, everything else 1).
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class AttributeRegistry {
    public static final DeferredHolder<Attribute, Attribute> MAX_MANA = attr("max_mana", 100, 1_000_000);
    public static final DeferredHolder<Attribute, Attribute> MANA_REGEN = attr("mana_regen", 1, 100);
    public static final DeferredHolder<Attribute, Attribute> SPELL_POWER = attr("spell_power", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> SPELL_RESIST = attr("spell_resist", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> COOLDOWN_REDUCTION = attr("cooldown_reduction", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> CAST_TIME_REDUCTION = attr("cast_time_reduction", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> CASTING_MOVESPEED = attr("casting_movespeed", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> FIRE_SPELL_POWER = attr("fire_spell_power", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> ICE_SPELL_POWER = attr("ice_spell_power", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> LIGHTNING_SPELL_POWER = attr("lightning_spell_power", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> HOLY_SPELL_POWER = attr("holy_spell_power", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> ENDER_SPELL_POWER = attr("ender_spell_power", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> BLOOD_SPELL_POWER = attr("blood_spell_power", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> EVOCATION_SPELL_POWER = attr("evocation_spell_power", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> NATURE_SPELL_POWER = attr("nature_spell_power", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> ELDRITCH_SPELL_POWER = attr("eldritch_spell_power", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> FIRE_MAGIC_RESIST = attr("fire_magic_resist", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> ICE_MAGIC_RESIST = attr("ice_magic_resist", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> LIGHTNING_MAGIC_RESIST = attr("lightning_magic_resist", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> HOLY_MAGIC_RESIST = attr("holy_magic_resist", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> ENDER_MAGIC_RESIST = attr("ender_magic_resist", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> BLOOD_MAGIC_RESIST = attr("blood_magic_resist", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> EVOCATION_MAGIC_RESIST = attr("evocation_magic_resist", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> NATURE_MAGIC_RESIST = attr("nature_magic_resist", 1, 10);
    public static final DeferredHolder<Attribute, Attribute> ELDRITCH_MAGIC_RESIST = attr("eldritch_magic_resist", 1, 10);

    private AttributeRegistry() {
    }

    /**
     * Each call puts its attribute into the attribute registry as soon as this class loads,
     * through IronsSpellbooks.register, and hands back a holder that is already bound. Iron's
     * Spells registers these through a DeferredRegister instead, so there they exist only once
     * registration runs on the mod event bus.
     */
    private static DeferredHolder<Attribute, Attribute> attr(String name, double def, double max) {
        return IronsSpellbooks.register(Registries.ATTRIBUTE, name,
                new RangedAttribute("attribute.irons_spellbooks." + name, def, 0, max));
    }
}
