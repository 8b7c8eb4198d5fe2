/*
 * Registers three mob effects through the shared Registrate, each built with
 * SimpleMobEffectBuilder and tied to Iron's Spellbooks attributes. Every modifier uses
 * ADD_MULTIPLIED_BASE, so its value is a fraction of the attribute's base value rather than a flat
 * amount. Two effects are harmful: one cuts mana regeneration, and the other lowers spell power
 * and cast time reduction. One effect is beneficial and raises spell power. Each modifier has its
 * own id from RenlaVo.rl, so the modifiers stay separate from one another.
 */
package org.renlavo.register;

import com.tterrag.registrate.util.entry.RegistryEntry;

import first.lyra.register.SimpleMobEffectBuilder;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.renlavo.RenlaVo;

public class EffectRegister {

    /**
     * A modifier of -0.5 on the base removes half of it, so a base regen of 1.0 drops to 0.5 when
     * no other modifiers apply.
     */
    public static final RegistryEntry<MobEffect, MobEffect> ARCANE_FATIGUE = RenlaVo.REGISTRATE.simple(
                    "arcane_fatigue",
                    Registries.MOB_EFFECT,
                    () -> new SimpleMobEffectBuilder(
                            MobEffectCategory.HARMFUL,
                            0x7E57C2
                    ).addAttributeModifier(
                            AttributeRegistry.MANA_REGEN,
                            RenlaVo.rl("arcane_fatigue_regen"),
                            -0.5,
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                    ).build()
    );

    /**
     * This removes a quarter of base spell power and 30% of base cast time reduction, so a base of
     * 1.0 becomes 0.75 and 0.7 respectively.
     */
    public static final RegistryEntry<MobEffect, MobEffect> SPELL_SUPPRESSED = RenlaVo.REGISTRATE.simple(
                    "spell_suppressed",
                    Registries.MOB_EFFECT,
                    () -> new SimpleMobEffectBuilder(
                            MobEffectCategory.HARMFUL,
                            0x5C3D2E
                    ).addAttributeModifier(
                                    AttributeRegistry.SPELL_POWER,
                                    RenlaVo.rl("spell_suppressed_power"),
                                    -0.25,
                                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                            ).addAttributeModifier(
                                    AttributeRegistry.CAST_TIME_REDUCTION,
                                    RenlaVo.rl("spell_suppressed_cast"),
                                    -0.3,
                                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                            ).build()
    );

    /**
     * This adds 10% of base spell power, so a base of 1.0 becomes 1.1.
     */
    public static final RegistryEntry<MobEffect, MobEffect> ELEMENTAL_RESONANCE = RenlaVo.REGISTRATE.simple(
                    "elemental_resonance",
                    Registries.MOB_EFFECT,
                    () -> new SimpleMobEffectBuilder(
                            MobEffectCategory.BENEFICIAL,
                            0xFF9E44
                    ).addAttributeModifier(
                            AttributeRegistry.SPELL_POWER,
                            RenlaVo.rl("elemental_resonance_power"),
                            0.1,
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                    ).build()
    );

    /**
     * The body is empty; calling it loads the class so the static effect registrations run.
     */
    public static void init() {}
}
