/*
 * Strengthens the immolate explosion for players wearing the pyromancer soul. The radius hook
 * looks up who applied the effect through the shadowed credit map and widens the blast only when
 * that player also has infernal gear. The damage hook multiplies the base damage by 1.5 for a soul
 * wearer. On top of that it refunds mana once per cooldown, using a per-player PyromancerSoul.Info
 * record kept through CooldownSoulInfo.
 */
package org.renlavo.mixin;

import first.fargo_soul.common.attachment.SoulItemData;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.effect.ImmolateEffect;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.item.elementalPower.PyromancerSoul;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ImmolateEffect.class, remap = false)
public abstract class ImmolateEffectMixin {

    /**
     * Maps each burning entity to the entity credited with the effect; the radius hook reads this
     * because applyEffectTick only receives the victim.
     */
    @Shadow
    @Final
    private static Map<LivingEntity, Entity> EFFECT_CREDIT;

    // Explosion radius grows for a credited player wearing the pyromancer soul and infernal gear
    @ModifyConstant(
            method = "applyEffectTick",
            constant = @Constant(floatValue = 6f)
    )
    private float renlaVo$increaseRadius(float original, LivingEntity livingEntity, int amplifier) {
        // With no credit entry the lookup gives null, which fails the Player test, so the radius
        // stays at its original value.
        Entity entity = EFFECT_CREDIT.get(livingEntity);
        if (entity instanceof Player player) {
            if (SoulItemData.isEquipped(player, ItemRegister.PYROMANCER_SOUL.get())) {
                if (PyromancerSoul.hasInfernalGear(player)) {
                    // The default radius of 6 becomes 8.
                    original += 2;
                }
            }
        }
        return original;
    }

    @Redirect(
            method = "applyEffectTick",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/redspace/ironsspellbooks/effect/ImmolateEffect;damageFor(Lnet/minecraft/world/entity/Entity;)D"
            )
    )
    private double renlaVo$empowerExplosion(Entity entity) {
        // The base damage is computed first for every entity, and only soul wearers have it
        // changed.
        double dmg = ImmolateEffect.damageFor(entity);
        if (entity instanceof Player player) {
            if (SoulItemData.isEquipped(player, ItemRegister.PYROMANCER_SOUL.get())) {
                // The info record is created through PyromancerSoul.Info::new the first time a
                // player has none.
                var info = CooldownSoulInfo.getOrCreate(
                        player, SoulInfoRegister.PYROMANCER_SOUL_INFO, PyromancerSoul.Info::new);
                // Only the mana refund is gated by the cooldown; the 1.5 damage multiplier below
                // applies on every explosion.
                if (info.cooldown <= 0) {
                    // The cooldown is set to 60 / 5, which is 12.
                    info.cooldown = 60 / 5;
                    MagicData magicData = MagicData.getPlayerMagicData(player);
                    magicData.addMana(10);
                }
                dmg *= 1.5D;
            }
        }
        return dmg;
    }
}
