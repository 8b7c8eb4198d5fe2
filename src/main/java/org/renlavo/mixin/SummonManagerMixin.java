/*
 * Lengthens summons created through SummonManager.initSummon when the caster is a player wearing
 * the conjurer soul.
 */
package org.renlavo.mixin;

import first.fargo_soul.common.attachment.SoulItemData;

import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.renlavo.register.ItemRegister;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = SummonManager.class, remap = false)
public abstract class SummonManagerMixin {

    /**
     * The first int parameter is rewritten at the method head, so all of initSummon sees the
     * extended lifespan.
     */
    @ModifyVariable(
            method = "initSummon",
            at = @At("HEAD"),
            ordinal = 0,
            argsOnly = true
    )
    private static int renlaVo$extendSummonDuration(int lifespanInTicks, Entity caster) {
        if (caster instanceof Player player) {
            if (SoulItemData.isEquipped(player, ItemRegister.CONJURER_SOUL.get())) {
                // For example, 600 ticks becomes 780.
                return Math.round(lifespanInTicks * 1.3f);
            }
        }
        return lifespanInTicks;
    }
}
