/*
 * Grants overheal and cleansing perks and guides the player's magic projectiles.
 * getAttributeModifiers raises maximum absorption to 40% of max health, and onLivingHeal fills
 * that pool with healing that overflows max health. While any absorption remains, effectApplicable
 * refuses weakness and wither and tick strips them if already present. Holy spell hits in
 * onSpellDamageDealt mark targets with guiding bolt, which tick then reads to give the player's
 * unguided projectiles a homing target. onSpellHeal pushes enemies away from the heal target,
 * gated by a cooldown of 30 kept in the per-player Info.
 */
package org.renlavo.common.item.sanctumPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.lyra.common.sound.Playable;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellHealEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.SoulInfoRegister;

public class PriestSoul extends SoulItem implements ISpellSoul {

    public PriestSoul(Item.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        // The capacity is recomputed from current max health on each call, so with 20 max health
        // it adds 8; onLivingHeal uses the same 0.4 factor as its fill cap, and the two must stay
        // equal.
        map.put(Attributes.MAX_ABSORPTION, new AttributeModifier(
                RenlaVo.rl("priest_overheal_capacity"),
                player.getMaxHealth() * 0.4,
                AttributeModifier.Operation.ADD_VALUE));
        // The holy spell power bonus of 15% of base depends on hasEquippedItem's result for this
        // paladin chestplate and these priest armor pieces.
        boolean hasHolyArmor = SpellSoulHelper.hasEquippedItem(
                player,
                ItemRegistry.PALADIN_CHESTPLATE.get(),
                ItemRegistry.PRIEST_HELMET.get(),
                ItemRegistry.PRIEST_CHESTPLATE.get(),
                ItemRegistry.PRIEST_LEGGINGS.get(),
                ItemRegistry.PRIEST_BOOTS.get()
        );
        if (hasHolyArmor) {
            map.put(AttributeRegistry.HOLY_SPELL_POWER, new AttributeModifier(
                    RenlaVo.rl("priest_armor_holy"),
                    0.15,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    @Override
    public boolean effectApplicable(Player player, MobEffectInstance mobEffectInstance) {
        // Only weakness and wither are refused, and only while the player holds absorption; any
        // other effect, or these two at zero absorption, is allowed.
        if (
                player.getAbsorptionAmount() > 0
                        && (mobEffectInstance.getEffect().equals(MobEffects.WEAKNESS)
                        || mobEffectInstance.getEffect().equals(MobEffects.WITHER))) {
            return false;
        }
        return true;
    }

    @Override
    public void tick(Player player) {
        if (player.level().isClientSide()) return;
        // effectApplicable blocks new applications, while this removes weakness or wither that
        // were already active when absorption was gained.
        if (player.getAbsorptionAmount() > 0) {
            player.removeEffect(MobEffects.WEAKNESS);
            player.removeEffect(MobEffects.WITHER);
        }
        // The projectile search below runs on every fourth tick only, which limits the cost of the
        // entity scans.
        if (player.tickCount % 4 != 0) return;
        // Only projectiles owned by this player that have no homing target yet are collected, so
        // projectiles that already home keep their current target.
        List<AbstractMagicProjectile> projectiles = player.level().getEntitiesOfClass(
                AbstractMagicProjectile.class,
                player.getBoundingBox().inflate(24),
                projectile -> projectile != null && projectile.getOwner() == player && projectile.getHomingTarget() == null);
        if (projectiles.isEmpty()) return;
        LivingEntity guided = null;
        // The first marked mob that findTargets returns within 24 blocks is chosen, and every
        // collected projectile is sent to that same mob.
        for (LivingEntity mob : SpellSoulHelper.findTargets(player, player.position(), 24)) {
            if (mob.hasEffect(MobEffectRegistry.GUIDING_BOLT)) {
                guided = mob;
                break;
            }
        }
        if (guided == null) return;
        for (AbstractMagicProjectile projectile : projectiles) {
            projectile.setHomingTarget(guided);
        }
    }

    @Override
    public void onLivingHeal(Player player, LivingHealEvent event) {
        float maxHealth = player.getMaxHealth();
        float startHealth = player.getHealth();
        float healAmount = event.getAmount();
        // Only healing that would push health past the maximum counts; the heal event's own amount
        // is left unchanged.
        if (startHealth + healAmount <= maxHealth) return;
        // Nothing to do once absorption already sits at or above the 40% cap.
        if (player.getAbsorptionAmount() >= maxHealth * 0.4f) return;
        // Example: max health 20, health 18, heal 5 gives 3 overflow; with 2 absorption the target
        // is min(8, 2 + 3) = 5.
        float extraHealth = startHealth + healAmount - maxHealth;
        float maxAbsorptionAmount = maxHealth * 0.4f;
        float targetAbsorption = Math.min(
                maxAbsorptionAmount,
                player.getAbsorptionAmount() + extraHealth
        );
        player.setAbsorptionAmount(targetAbsorption);
    }

    @Override
    public void onSpellHeal(Player player, LivingEntity livingEntity, SpellHealEvent event) {
        // 强制获取治疗目标
        LivingEntity target = livingEntity != null ? livingEntity : player;
        // 恢复推开cd
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.PRIEST_SOUL_INFO, Info::new);
        // The cooldown is checked and then set before any push, so a heal that lands inside the
        // window does nothing at all.
        if (info.cooldown > 0) return;
        info.cooldown = 30;
        // Enemies are searched around the heal target, not the player, within 5 blocks.
        List<LivingEntity> enemies = SpellSoulHelper.findTargets(player, target.position(), 5);
        for (LivingEntity enemy : enemies) {
            Vec3 direction = enemy.position().subtract(target.position());
            // An enemy standing exactly on the target gets no horizontal push and only the 0.35
            // upward lift, which keeps the zero-length vector out of normalize.
            Vec3 push = direction.lengthSqr() > 0.0001 ? direction.normalize().scale(0.85) : Vec3.ZERO;
            enemy.setDeltaMovement(enemy.getDeltaMovement().add(push.add(0, 0.35, 0)));
            // Setting hurtMarked flags the changed velocity for syncing to clients so the
            // knockback is visible.
            enemy.hurtMarked = true;
        }
        Playable.play(SoundRegistry.HOLY_CAST, player.level(), target.position(), SoundSource.PLAYERS);
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        SpellDamageSource damageSource = event.getSpellDamageSource();
        // schoolType stays null when the event has no damage source or the source carries no
        // spell, and the check below then skips the mark.
        SchoolType schoolType = damageSource != null && damageSource.spell() != null ? damageSource.spell().getSchoolType() : null;
        if (!isProc && target != null && schoolType != null && SchoolRegistry.HOLY_RESOURCE.equals(schoolType.getId())) {
            // The mark lasts 100 ticks at amplifier 0, and proc hits never apply it.
            target.addEffect(new MobEffectInstance(MobEffectRegistry.GUIDING_BOLT, 100, 0));
        }
    }

    /**
     * Holds the per-player cooldown that onSpellHeal reads and sets for its push.
     */
    public static class Info extends CooldownSoulInfo {
        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.PRIEST_SOUL_INFO.get();
        }
    }
}
