// Working replacement for Iron's Spells: the effects the mod names, plus Immolate.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.effect.ImmolateEffect;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class MobEffectRegistry {
    public static final DeferredHolder<MobEffect, MobEffect> REND = effect("rend", MobEffectCategory.HARMFUL, 0x4d0000);
    public static final DeferredHolder<MobEffect, MobEffect> CHILLED = effect("chilled", MobEffectCategory.HARMFUL, 0x8fd3ff);
    public static final DeferredHolder<MobEffect, MobEffect> SOUL_BURN = effect("soul_burn", MobEffectCategory.HARMFUL, 0x2bc7c9);
    /** While active, damage taken is deferred into SyncedSpellData and paid back when it ends. */
    public static final DeferredHolder<MobEffect, MobEffect> HEARTSTOP = effect("heartstop", MobEffectCategory.BENEFICIAL, 0x8a0303);
    public static final DeferredHolder<MobEffect, MobEffect> SACRIFICIAL_MARK = effect("sacrificial_mark", MobEffectCategory.HARMFUL, 0x700000);
    public static final DeferredHolder<MobEffect, MobEffect> GLUTTONY = effect("gluttony", MobEffectCategory.BENEFICIAL, 0xd4a75a);
    public static final DeferredHolder<MobEffect, MobEffect> CHARGED = effect("charged", MobEffectCategory.BENEFICIAL, 0x3c8fff);
    public static final DeferredHolder<MobEffect, MobEffect> OAKSKIN = effect("oakskin", MobEffectCategory.BENEFICIAL, 0x6b4f2a);
    public static final DeferredHolder<MobEffect, MobEffect> TRUE_INVISIBILITY = effect("true_invisibility", MobEffectCategory.BENEFICIAL, 0x85a5c7);
    public static final DeferredHolder<MobEffect, MobEffect> GUIDING_BOLT = effect("guiding_bolt", MobEffectCategory.HARMFUL, 0xfff6a8);
    public static final DeferredHolder<MobEffect, MobEffect> ANGEL_WINGS = effect("angel_wings", MobEffectCategory.BENEFICIAL, 0xfff8e0);
    public static final DeferredHolder<MobEffect, MobEffect> ASCENSION = effect("ascension", MobEffectCategory.BENEFICIAL, 0xbbe7ff);
    /** While active and hits remain (SyncedSpellData), hits are dodged by a short teleport. */
    public static final DeferredHolder<MobEffect, MobEffect> EVASION = effect("evasion", MobEffectCategory.BENEFICIAL, 0x9f0be3);
    public static final DeferredHolder<MobEffect, MobEffect> ABYSSAL_SHROUD = effect("abyssal_shroud", MobEffectCategory.BENEFICIAL, 0x1b1740);
    public static final DeferredHolder<MobEffect, MobEffect> PLANAR_SIGHT = effect("planar_sight", MobEffectCategory.BENEFICIAL, 0x7c3fb0);
    public static final DeferredHolder<MobEffect, MobEffect> AIRBORNE = effect("airborne", MobEffectCategory.HARMFUL, 0xcccccc);
    /** Stacks (amplifier) build up; at four stacks the target explodes. */
    public static final DeferredHolder<MobEffect, MobEffect> IMMOLATE = IronsSpellbooks.register(Registries.MOB_EFFECT, "immolate", new ImmolateEffect());

    private MobEffectRegistry() {
    }

    /**
     * Each effect made here is a bare MobEffect holding only its category and color, with no
     * attribute modifiers and no per-tick behaviour of its own. The mod instead gives its effects
     * their own effect classes.
     */
    private static DeferredHolder<MobEffect, MobEffect> effect(String name, MobEffectCategory category, int color) {
        return IronsSpellbooks.register(Registries.MOB_EFFECT, name, new MobEffect(category, color));
    }
}
