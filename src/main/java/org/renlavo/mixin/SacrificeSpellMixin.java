/*
 * Reworks the blood sacrifice spell for players wearing the sacrificial soul. The first redirect
 * replaces the explosion call in onCast: a wearer gets more damage, a larger radius and a mana
 * refund, and everyone else gets the original explosion. The second redirect runs inside
 * doSacrificeExplosion and widens the box used to find damage targets. It applies only when the
 * damage source belongs to this spell and comes from a soul wearer. The two hooks have to agree so
 * that the enlarged radius actually reaches the entities inside it.
 */
package org.renlavo.mixin;

import first.fargo_soul.common.attachment.SoulItemData;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.spells.blood.SacrificeSpell;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.renlavo.register.ItemRegister;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = SacrificeSpell.class, remap = false)
public abstract class SacrificeSpellMixin {

    @Redirect(
            method = "onCast",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/redspace/ironsspellbooks/spells/blood/SacrificeSpell;doSacrificeExplosion(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/damagesource/DamageSource;FFLnet/minecraft/world/phys/Vec3;)V"

            )
    )
    private void renlaVo$empowerSacrifice(
            Level level,
            DamageSource source,
            float explosionDamage,
            float explosionRadius,
            Vec3 explosionPos
    ) {
        if (source.getEntity() instanceof Player player) {
            if (SoulItemData.isEquipped(player, ItemRegister.SACRIFICIAL_SOUL.get())) {
                // For example, 10 damage at radius 3 becomes 13.5 damage at radius 5.
                SacrificeSpell.doSacrificeExplosion(level, source, explosionDamage * 1.35F, explosionRadius + 2F, explosionPos);
                // Refund mana based on the sacrificed summon's max health
                Entity entity = source.getDirectEntity();
                if (entity instanceof LivingEntity livingEntity) {
                    MagicData magicData = MagicData.getPlayerMagicData(player);
                    // The refund is 15% of the direct entity's max health, so a 40-health summon
                    // returns 6 mana; a non-living direct entity gives no refund.
                    magicData.addMana(livingEntity.getMaxHealth() * 0.15F);
                }
                // Returning here stops the unmodified explosion below from firing as well.
                return;
            }
        }
        SacrificeSpell.doSacrificeExplosion(level, source, explosionDamage, explosionRadius, explosionPos);
    }

    // Doubles the damage search box so it matches the enlarged explosion radius
    @Redirect(
            method = "doSacrificeExplosion",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/phys/AABB;ofSize(Lnet/minecraft/world/phys/Vec3;DDD)Lnet/minecraft/world/phys/AABB;"
            )
    )
    private static AABB renlaVo$coverExplosionRadius(
            Vec3 pos,
            double x,
            double y,
            double z,
            Level level,
            DamageSource damageSource
    ) {
        // Each failed check falls through to the original box, so any other damage source keeps
        // its normal search size.
        if (damageSource instanceof SpellDamageSource spellDamageSource) {
            if (spellDamageSource.spell() instanceof SacrificeSpell) {
                if (damageSource.getEntity() instanceof Player player) {
                    if (SoulItemData.isEquipped(player, ItemRegister.SACRIFICIAL_SOUL.get())) {
                        return AABB.ofSize(pos, x * 2, y * 2, z * 2);
                    }
                }
            }
        }
        return AABB.ofSize(pos, x, y, z);
    }
}
