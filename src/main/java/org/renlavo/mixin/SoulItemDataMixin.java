/*
 * Intercepts SoulItemData.tick's write to the player's fallDistance field. The write is dropped
 * while the seraph soul is cached and no other cached soul reports that the player can fly.
 */
package org.renlavo.mixin;

import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;

import net.minecraft.world.entity.player.Player;

import org.renlavo.register.ItemRegister;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = SoulItemData.class, remap = false)
public abstract class SoulItemDataMixin {

    // The seraph soul keeps the fall distance unless another equipped soul grants flight
    @Redirect(
            method = "tick",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/world/entity/player/Player;fallDistance:F",
                    opcode = Opcodes.PUTFIELD
            )
    )
    private void renlaVo$preserveSeraphFallDistance(Player player, float fallDistance) {
        SoulItemData data = (SoulItemData) (Object) this;
        SoulItem seraphSoul = ItemRegister.SERAPH_SOUL.get();
        // When this condition holds, the fall distance that tick was about to assign is skipped.
        // If another soul grants flight, the write goes through as usual.
        if (data.getCache().contains(seraphSoul) && data.getCache().stream().noneMatch(soul -> soul != seraphSoul && soul.canFly(player))) {
            return;
        }
        player.fallDistance = fallDistance;
    }
}
