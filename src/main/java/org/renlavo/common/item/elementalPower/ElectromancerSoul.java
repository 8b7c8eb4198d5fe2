/*
 * Turns movement and lightning casting into a stored charge (0 to 100) that the per-player Info
 * keeps, and spends that charge on lightning power, speed and chain lightning. tick samples the
 * player's position every 20 ticks to build or drain charge. onSpellCast adds charge on lightning
 * casts and can release a chain-lightning burst gated by Info.cooldown. getAttributeModifiers
 * reads the same charge to size its modifiers. The hooks also cut lightning cooldowns in rain or
 * while Charged, slow targets hit by lightning spells, and add a modifier against incoming
 * lightning-tagged damage.
 */
package org.renlavo.common.item.elementalPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.item.base.ValueOperation;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.lyra.common.sound.Playable;

import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class ElectromancerSoul extends SoulItem implements ISpellSoul {
    public ElectromancerSoul(Properties properties) {
        super(properties);
    }

    /**
     * Builds a fresh multimap on each call from the current charge, clamped to 0..100. At charge 0
     * or with no Info it returns an empty map. Both modifiers scale linearly: charge 100 gives
     * +0.25 lightning spell power and +0.2 movement speed, and charge 40 gives +0.1 and +0.08, all
     * as ADD_MULTIPLIED_BASE.
     */
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.ELECTROMANCER_SOUL_INFO);
        int charge = info == null ? 0 : Math.min(100, Math.max(0, info.charge));
        if (charge > 0) {
            map.put(AttributeRegistry.LIGHTNING_SPELL_POWER, new AttributeModifier(RenlaVo.rl("electromancer_power"),
                    charge * 0.0025,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            map.put(Attributes.MOVEMENT_SPEED, new AttributeModifier(RenlaVo.rl("electromancer_speed"),
                    charge * 0.002,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    public void tick(Player player) {
        // Runs on the server only, once every 20 ticks, so each step below happens per sample and
        // not per tick.
        if (player.level().isClientSide() || player.tickCount % 20 != 0) return;
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.ELECTROMANCER_SOUL_INFO, Info::new);
        // The first sample after the Info is created only records a position, because there is
        // nothing yet to measure against.
        if (info.lastPosition != null) {
            double movedSqr = player.position().subtract(info.lastPosition).horizontalDistanceSqr();
            // Uses the squared horizontal distance, so a jump or fall does not count. The 0.008
            // threshold is about 0.089 blocks per sample. Moving gives +12 per sample, so charge
            // goes from 0 to 100 in 9 samples (the ninth is capped). Standing still takes 5 per
            // sample, so a full charge drains in 20 samples.
            if (movedSqr > 0.008D) {
                info.charge = Math.min(100,
                        info.charge + 12);
            } else if (info.charge > 0) {
                info.charge = Math.max(0, info.charge - 5);
            }
        }
        info.lastPosition = player.position();
    }

    /**
     * Acts only when the incoming damage source is tagged as lightning. In that case it appends
     * one -1.0 ADD_MULTIPLIED_TOTAL modifier, and other damage adds nothing.
     */
    public void hurt(Entity entity, Player damaged, DamageContainer container, List<ValueModifier> modifiers) {
        if (container.getSource() != null && container.getSource().is(DamageTypeTags.IS_LIGHTNING)) {
            modifiers.add(new ValueModifier(-1.0F,
                    ValueOperation.ADD_MULTIPLIED_TOTAL));
        }
    }

    @Override // 法术施放时蓄电，并有几率获得充能状态
    public void onSpellCast(Player player, SpellOnCastEvent event) {
        // Non-lightning schools are ignored, so only lightning casts add the +20 charge and roll
        // the 25% chance of 120 ticks of Charged.
        if (!SchoolRegistry.LIGHTNING_RESOURCE.equals(event.getSchoolType().getId())) return;
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.ELECTROMANCER_SOUL_INFO, Info::new);
        info.charge = Math.min(100, info.charge + 20);
        if (player.getRandom().nextFloat() < 0.25F) {
            player.addEffect(new MobEffectInstance(MobEffectRegistry.CHARGED, 120, 0));
        }
        String spellId = event.getSpellId();
        // Matches on the end of the spell id string, so any spell id ending in one of these three
        // names counts, whatever its namespace.
        boolean isMobilityLightning = spellId != null
                && (spellId.endsWith("thunder_step") || spellId.endsWith("ascension") || spellId.endsWith("volt_strike"));
        if (isMobilityLightning) {
            // A mobility cast first fills charge to 100. If the burst is off cooldown, the charge
            // then drops to 50 and cooldown is set to 120, even when no target is found within 10
            // blocks. Info.tick counts that cooldown down.
            info.charge = 100;
            if (info.cooldown <= 0) {
                info.cooldown = 120;
                info.charge = Math.max(0, info.charge - 50);
                LivingEntity target = SpellSoulHelper.findNearestTarget(player, player.position(), 10.0F);
                if (target != null) {
                    // Damage grows with spell power. For example, spell power 1.0 gives 4.5 + 3.5
                    // = 8.0.
                    float dmg = 4.5F
                            + SpellSoulHelper.getSpellPower(player) * 3.5F;
                    SpellSoulHelper.spawnChainLightning(player, target, dmg, 3,
                            7.0F);
                    Playable.play(SoundRegistry.CHAIN_LIGHTNING_CHAIN, player.level(),
                            target.position(), SoundSource.PLAYERS);
                }
            }
        }
    }

    @Override // 雨天或充能状态下，雷系法术冷却缩短
    public void onSpellCooldown(Player player, SpellCooldownAddedEvent.Pre event) {
        if (event.getSpell() == null || !SchoolRegistry.LIGHTNING_RESOURCE.equals(event.getSpell().getSchoolType().getId())) return;
        if (player.level().isRaining() || player.hasEffect(MobEffectRegistry.CHARGED)) {
            // The cooldown is cut by 20% and truncated, with a floor of 1. For example, 100
            // becomes 80 and 3 becomes 2. A 1-tick cooldown would truncate to 0, so the max keeps
            // it at 1.
            event.setEffectiveCooldown(Math.max(1, (int) (event.getEffectiveCooldown() * 0.8F)));
        }
    }

    // 装备避雷针法杖或暮光疾风时，雷系法术命中附加缓慢
    @Override
    public void onSpellDamageDealt(Player caster, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        SpellDamageSource spellSource = event.getSpellDamageSource();
        SchoolType school = spellSource == null || spellSource.spell() == null ? null : spellSource.spell().getSchoolType();
        // Proc hits are excluded, so only direct lightning spell damage applies the 40-tick
        // Slowness I.
        if (!isProc && target != null && school != null && SchoolRegistry.LIGHTNING_RESOURCE.equals(school.getId())
                && SpellSoulHelper.hasEquippedItem(caster, ItemRegistry.LIGHTNING_ROD_STAFF.get(), ItemRegistry.TWILIGHT_GALE.get())) {
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0));
        }
    }

    /**
     * Per-player state for this soul. charge is saved to NBT. lastPosition is used only as the
     * reference point for the next movement sample in tick.
     */
    public static class Info extends CooldownSoulInfo {
        public int charge = 0;
        private Vec3 lastPosition;

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.ELECTROMANCER_SOUL_INFO.get();
        }

        @Override
        public void tick(LivingEntity user) {
            // Decrements cooldown on every Info tick, but checks equipment only every 40 ticks.
            // Once the soul is no longer equipped, the Info is flagged for removal.
            if (cooldown > 0) cooldown--;
            if (user.tickCount % 40 != 0) return;
            if (!SoulItemData.isEquipped(user, ItemRegister.ELECTROMANCER_SOUL.get())) setRemove(true);
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag nbt = super.serializeNBT(provider);
            nbt.putInt("charge", charge);
            return nbt;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            super.deserializeNBT(provider, nbt);
            charge = nbt.getInt("charge");
        }
    }
}
