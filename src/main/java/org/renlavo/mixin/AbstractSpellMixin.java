/*
 * Changes how Iron's Spellbooks checks mana and cast time for players carrying soul items. The
 * redirect inside canBeCastedBy replaces the spell's own mana cost lookup. It passes the base cost
 * through Event.spellManaCost and reports zero when a cached ISpellSoul can pay it. The injection
 * at the return of getEffectiveCastTime scales the finished cast time by the product of every
 * spell soul's multiplier. Both hooks read the player's SOUL_ITEM_DATA attachment cache and ignore
 * any soul that does not implement ISpellSoul.
 */
package org.renlavo.mixin;

import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.register.FargoSoulAttachmentRegister;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.renlavo.common.Event;
import org.renlavo.common.ISpellSoul;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractSpell.class, remap = false)
public abstract class AbstractSpellMixin {

    // A soul that can cover the adjusted cost lets the spell be cast without a mana check
    @Redirect(
            method = "canBeCastedBy",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/redspace/ironsspellbooks/api/spells/AbstractSpell;getManaCost(I)I"
            )
    )
    private int renlaVo$checkManaCost(
            AbstractSpell instance,
            int level,
            int playerMagicLevel,
            CastSource castSource,
            MagicData magicData,
            Player player
    ) {
        int manaReq = instance.getManaCost(level);
        // Only cast sources that consume mana are adjusted; for the others the raw getManaCost
        // value passes through unchanged.
        if (castSource.consumesMana()) {
            manaReq = Event.spellManaCost(player, instance, manaReq);
            SoulItemData soulItemData = player.getData(FargoSoulAttachmentRegister.SOUL_ITEM_DATA);
            for (SoulItem item : soulItemData.getCache()) {
                if (item instanceof ISpellSoul spellSoul) {
                    if (spellSoul.canCoverManaCost(player, magicData, manaReq)) {
                        // The first soul that reports it can cover the cost ends the loop, so the
                        // souls after it are never asked.
                        return 0;
                    }
                }
            }
        }
        return manaReq;
    }

    @Inject(
            method = "getEffectiveCastTime",
            at = @At("RETURN"),
            cancellable = true
    )
    private void renlaVo$reduceCastTime(
            int spellLevel,
            LivingEntity entity,
            CallbackInfoReturnable<Integer> cir
    ) {
        if (entity instanceof Player player) {
            // Multipliers compound: two souls returning 0.8 and 0.5 give 0.4, so a 40-tick cast
            // becomes 16.
            float time = 1.0F;
            AbstractSpell spell = (AbstractSpell) (Object) this;
            SoulItemData soulItemData = player.getData(FargoSoulAttachmentRegister.SOUL_ITEM_DATA);
            for (SoulItem soulItem : soulItemData.getCache()) {
                if (soulItem instanceof ISpellSoul spellSoul) {
                    time *= spellSoul.spellCastTimeMultiplier(player, spell);
                }
            }
            // An exact product of 1 leaves the original return value alone; otherwise the result
            // is rounded, so 25 ticks times 0.9 (22.5) becomes 23.
            if (time != 1) {
                int castTime = cir.getReturnValue();
                cir.setReturnValue(Math.round(castTime * time));
            }
        }
    }
}
