/*
 * Grants fixed mana, regeneration, spell power, resistance and casting-speed bonuses. It also
 * shares half of the player's strongest spell-school power above 1.0 with the other eight schools.
 * getAttributeModifiers reads each school through readExternalSchoolPower, which leaves out the
 * sharing modifiers, so the bonus this item adds never feeds into its own next reading.
 * onSpellCast trims another school's cooldown on every cast, and now and then makes the cast free
 * and adds an echo projection.
 */
package org.renlavo.common.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class ArcaneSoul extends SoulItem implements ISpellSoul {

    /**
     * Path prefix of every sharing modifier id. readExternalSchoolPower uses the same prefix to
     * recognise and skip those modifiers, so any change here affects both sides.
     */
    private static final String SYNC_PREFIX = "arcane_soul_sync_";

    /**
     * The nine school power attributes that are compared and synced. The generic SPELL_POWER is
     * not among them.
     */
    private static final List<Holder<Attribute>> SCHOOL_POWERS = List.of(
        AttributeRegistry.FIRE_SPELL_POWER,
        AttributeRegistry.ICE_SPELL_POWER,
        AttributeRegistry.LIGHTNING_SPELL_POWER,
        AttributeRegistry.HOLY_SPELL_POWER,
        AttributeRegistry.ENDER_SPELL_POWER,
        AttributeRegistry.BLOOD_SPELL_POWER,
        AttributeRegistry.EVOCATION_SPELL_POWER,
        AttributeRegistry.NATURE_SPELL_POWER,
        AttributeRegistry.ELDRITCH_SPELL_POWER
    );

    public ArcaneSoul(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Set<SoulItem> getSoulItemList() {
        return Set.of(
            ItemRegister.ELEMENTAL_POWER.get(),
            ItemRegister.GRIMOIRE_POWER.get(),
            ItemRegister.SANCTUM_POWER.get(),
            ItemRegister.CRIMSON_POWER.get(),
            ItemRegister.VOID_POWER.get()
        );
    }

    @Override
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        // Mana and cast move speed add raw values. Regen, power and resist use
        // ADD_MULTIPLIED_BASE, so 0.5 means +50% of the base value.
        map.put(AttributeRegistry.MAX_MANA, new AttributeModifier(RenlaVo.rl("arcane_mana"), 500.0, AttributeModifier.Operation.ADD_VALUE));
        map.put(AttributeRegistry.MANA_REGEN, new AttributeModifier(RenlaVo.rl("arcane_regen"), 0.5, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        map.put(AttributeRegistry.SPELL_POWER, new AttributeModifier(RenlaVo.rl("arcane_power"), 0.35, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        map.put(AttributeRegistry.SPELL_RESIST, new AttributeModifier(RenlaVo.rl("arcane_resist"), 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        map.put(AttributeRegistry.CASTING_MOVESPEED, new AttributeModifier(RenlaVo.rl("arcane_cast_move"), 0.8, AttributeModifier.Operation.ADD_VALUE));

        // Starts at 1.0, so a school only counts once it exceeds the default. The strict
        // comparison keeps the earliest school in list order on ties, and highestSchool stays null
        // when no school exceeds 1.0.
        double maxExternal = 1.0;
        Holder<Attribute> highestSchool = null;
        for (Holder<Attribute> attr : SCHOOL_POWERS) {
            double ext = readExternalSchoolPower(player, attr);
            if (ext > maxExternal) {
                maxExternal = ext;
                highestSchool = attr;
            }
        }

        // Half of the strongest school's bonus is shared with every other school
        double excess = maxExternal - 1.0;
        if (excess > 0.0) {
            // For example, fire at 1.6 with all others lower gives an excess of 0.6 and a shared
            // value of 0.3, added as a flat +0.3 to each of the other eight schools.
            double shared = excess * 0.5;
            for (Holder<Attribute> attr : SCHOOL_POWERS) {
                if (attr != highestSchool) {
                    // Each school gets its own modifier id, built from its registry path, with
                    // "school" used when the holder carries no key.
                    String path = attr.unwrapKey().map(k -> k.location().getPath()).orElse("school");
                    map.put(attr, new AttributeModifier(RenlaVo.rl(SYNC_PREFIX + path), shared, AttributeModifier.Operation.ADD_VALUE));
                }
            }
        }

        return map;
    }

    // Attribute value computed without this soul's own sync modifiers
    private static double readExternalSchoolPower(Player player, Holder<Attribute> attr) {
        // A player without this attribute reads as 1.0, which can never win the strongest-school
        // comparison.
        var inst = player.getAttribute(attr);
        if (inst == null) return 1.0;
        double base = inst.getBaseValue();
        double add = 0.0;
        double multBase = 0.0;
        double multTotal = 1.0;
        for (AttributeModifier mod : inst.getModifiers()) {
            // Skips modifiers in this mod's namespace whose path starts with SYNC_PREFIX, which is
            // the shape of the sharing ids.
            if (mod.id().getNamespace().equals(RenlaVo.MODID) && mod.id().getPath().startsWith(SYNC_PREFIX)) continue;
            if (mod.operation() == AttributeModifier.Operation.ADD_VALUE) add += mod.amount();
            else if (mod.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) multBase += mod.amount();
            else if (mod.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) multTotal *= (1.0 + mod.amount());
        }
        // Stacks in attribute-modifier order. For example, base 1.0 with +0.2 add, +0.5
        // multiplied-base and one 0.1 multiplied-total gives 1.2 × 1.5 × 1.1 = 1.98.
        return (base + add) * (1.0 + multBase) * multTotal;
    }

    @Override
    public void onSpellCast(Player player, SpellOnCastEvent event) {
        // Runs on every cast, before and regardless of the chance roll, passing the cast's own
        // school and an amount of 40.
        SpellSoulHelper.reduceRandomOtherSchoolCooldown(player, event.getSchoolType(), 40);

        // There is a 15% chance per cast with a known spell id. The mana cost is zeroed even if
        // the spell lookup below fails.
        if (event.getSpellId() != null && player.getRandom().nextFloat() < 0.15F) {
            event.setManaCost(0);
            AbstractSpell spell = SpellRegistry.getSpell(event.getSpellId());
            if (spell != null && spell != SpellRegistry.none()) {
                LivingEntity target = SpellSoulHelper.findNearestTarget(player, player.position(), 22.0F);
                // For example, spell level 3 with spell power 1.0 gives 6 + 7.5 + 4 = 17.5. The
                // echo starts 0.3 blocks above eye height and aims at the nearest target within 22
                // blocks.
                float dmg = 6.0F + event.getSpellLevel() * 2.5F + SpellSoulHelper.getSpellPower(player) * 4.0F;
                SpellSoulHelper.spawnEchoProjection(player, player.getEyePosition().add(0, 0.3, 0), target, spell, dmg, 4);
            }
        }
    }

    /**
     * Per-player cooldown info for this item; it only reports its registered type.
     */
    public static class Info extends CooldownSoulInfo {
        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.ARCANE_SOUL_INFO.get();
        }
    }
}
