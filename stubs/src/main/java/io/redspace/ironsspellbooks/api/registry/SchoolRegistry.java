// Working replacement for Iron's Spells: the nine schools; each has its own damage type, put in the matching engine tags.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class SchoolRegistry {
    public static final ResourceLocation FIRE_RESOURCE = IronsSpellbooks.id("fire");
    public static final ResourceLocation ICE_RESOURCE = IronsSpellbooks.id("ice");
    public static final ResourceLocation LIGHTNING_RESOURCE = IronsSpellbooks.id("lightning");
    public static final ResourceLocation HOLY_RESOURCE = IronsSpellbooks.id("holy");
    public static final ResourceLocation ENDER_RESOURCE = IronsSpellbooks.id("ender");
    public static final ResourceLocation BLOOD_RESOURCE = IronsSpellbooks.id("blood");
    public static final ResourceLocation EVOCATION_RESOURCE = IronsSpellbooks.id("evocation");
    public static final ResourceLocation NATURE_RESOURCE = IronsSpellbooks.id("nature");
    public static final ResourceLocation ELDRITCH_RESOURCE = IronsSpellbooks.id("eldritch");

    public static final SchoolType FIRE = school(FIRE_RESOURCE, AttributeRegistry.FIRE_SPELL_POWER, AttributeRegistry.FIRE_MAGIC_RESIST, DamageTypeTags.IS_FIRE);
    public static final SchoolType ICE = school(ICE_RESOURCE, AttributeRegistry.ICE_SPELL_POWER, AttributeRegistry.ICE_MAGIC_RESIST, DamageTypeTags.IS_FREEZING);
    public static final SchoolType LIGHTNING = school(LIGHTNING_RESOURCE, AttributeRegistry.LIGHTNING_SPELL_POWER, AttributeRegistry.LIGHTNING_MAGIC_RESIST, DamageTypeTags.IS_LIGHTNING);
    public static final SchoolType HOLY = school(HOLY_RESOURCE, AttributeRegistry.HOLY_SPELL_POWER, AttributeRegistry.HOLY_MAGIC_RESIST, null);
    public static final SchoolType ENDER = school(ENDER_RESOURCE, AttributeRegistry.ENDER_SPELL_POWER, AttributeRegistry.ENDER_MAGIC_RESIST, null);
    public static final SchoolType BLOOD = school(BLOOD_RESOURCE, AttributeRegistry.BLOOD_SPELL_POWER, AttributeRegistry.BLOOD_MAGIC_RESIST, null);
    public static final SchoolType EVOCATION = school(EVOCATION_RESOURCE, AttributeRegistry.EVOCATION_SPELL_POWER, AttributeRegistry.EVOCATION_MAGIC_RESIST, null);
    public static final SchoolType NATURE = school(NATURE_RESOURCE, AttributeRegistry.NATURE_SPELL_POWER, AttributeRegistry.NATURE_MAGIC_RESIST, null);
    public static final SchoolType ELDRITCH = school(ELDRITCH_RESOURCE, AttributeRegistry.ELDRITCH_SPELL_POWER, AttributeRegistry.ELDRITCH_MAGIC_RESIST, null);

    private SchoolRegistry() {
    }

    /** Spell damage ignores armor; fire/ice/lightning magic also counts as fire/freezing/lightning damage. */
    private static SchoolType school(ResourceLocation id, Holder<Attribute> power, Holder<Attribute> resist, TagKey<DamageType> tag) {
        // The damage type is built and tagged here in code, while in Minecraft, and in the mod
        // itself, damage types and their tags come from data packs.
        Holder.Reference<DamageType> type = Holder.Reference.of(Registries.DAMAGE_TYPE,
                IronsSpellbooks.id(id.getPath() + "_magic"), new DamageType(id.getPath() + "_magic", 0));
        DamageTypeTags.add(DamageTypeTags.BYPASSES_ARMOR, type.key());
        if (tag != null)
            DamageTypeTags.add(tag, type.key());
        return new SchoolType(id, power, resist, type);
    }
}
