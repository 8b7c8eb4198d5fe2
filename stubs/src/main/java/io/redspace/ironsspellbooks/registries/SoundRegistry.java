// Working replacement for Iron's Spells: the sounds the mod plays.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class SoundRegistry {
    public static final DeferredHolder<SoundEvent, SoundEvent> SUNBEAM_IMPACT = sound("sunbeam_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> FIERY_EXPLOSION = sound("fiery_explosion");
    public static final DeferredHolder<SoundEvent, SoundEvent> HEARTSTOP_CAST = sound("heartstop_cast");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLOOD_EXPLOSION = sound("blood_explosion");
    public static final DeferredHolder<SoundEvent, SoundEvent> ICE_BLOCK_CAST = sound("ice_block_cast");
    public static final DeferredHolder<SoundEvent, SoundEvent> ICE_IMPACT = sound("ice_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> CHAIN_LIGHTNING_CHAIN = sound("chain_lightning_chain");
    public static final DeferredHolder<SoundEvent, SoundEvent> FIRE_IMPACT = sound("fire_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> ARCANE_IMPACT = sound("arcane_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> HOLY_CAST = sound("holy_cast");
    public static final DeferredHolder<SoundEvent, SoundEvent> ECHOING_STRIKE = sound("echoing_strike");
    public static final DeferredHolder<SoundEvent, SoundEvent> ABYSSAL_TELEPORT = sound("abyssal_teleport");
    public static final DeferredHolder<SoundEvent, SoundEvent> FIERY_DAGGER_THROW = sound("fiery_dagger_throw");

    private SoundRegistry() {
    }

    /**
     * Like the items, each SoundEvent is created when this class loads, not supplied later through
     * a deferred register.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return IronsSpellbooks.register(Registries.SOUND_EVENT, name, SoundEvent.createVariableRangeEvent(IronsSpellbooks.id(name)));
    }
}
