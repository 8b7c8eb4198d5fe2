/*
 * Hardens the wearer and builds an ash-spirit meter from incoming damage, which is later spent on
 * a fire wave around the player. hurt fills the meter in the per-player Info, capped at 100, and
 * cuts projectile damage. attack and onSpellCast both call tryTriggerAshWave, which fires only
 * when the meter holds at least 60. Holding one of three listed weapons adds attack speed and
 * boosts sword-cast spell damage. Info saves the meter to NBT and drops itself once the meter is
 * empty and the soul is unequipped.
 */
package org.renlavo.common.item.crimsonPower;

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
import first.lyra.utils.ParticleHelper;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.effect.ImmolateEffect;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class CitadelKeeperSoul extends SoulItem implements ISpellSoul {

    public CitadelKeeperSoul(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        // Armor +6 and knockback resistance +0.4 are always applied. Attack speed is added only
        // while the main hand holds a listed weapon, and this is re-checked each time modifiers
        // are requested.
        map.put(Attributes.ARMOR, new AttributeModifier(RenlaVo.rl("citadel_armor"), 6.0, AttributeModifier.Operation.ADD_VALUE));
        map.put(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(RenlaVo.rl("citadel_kb"), 0.4, AttributeModifier.Operation.ADD_VALUE));

        if (hasAncientWeapon(player)) {
            map.put(Attributes.ATTACK_SPEED, new AttributeModifier(RenlaVo.rl("citadel_weapon_speed"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    @Override
    public void hurt(Entity attacker, Player victim, DamageContainer container, List<ValueModifier> modifiers) {
        if (victim.level().isClientSide()) return;
        // Projectile hits, judged by the direct entity rather than the attacker, get a −20%
        // multiplier on total damage.
        if (container.getSource() != null && container.getSource().getDirectEntity() instanceof Projectile) {
            modifiers.add(new ValueModifier(-0.20F, ValueOperation.ADD_MULTIPLIED_TOTAL));
        }

        Info info = CooldownSoulInfo.getOrCreate(victim, SoulInfoRegister.CITADEL_KEEPER_SOUL_INFO, Info::new);
        // The meter grows by the damage before reductions and is capped at 100, so 30 plus 85
        // original damage gives 100, not 115. getOrCreate means the first hit creates the Info
        // that tryTriggerAshWave later reads.
        info.ashSpirit = Math.min(100.0F, info.ashSpirit + container.getOriginalDamage());
    }

    @Override
    public void attack(Player player, LivingEntity target, DamageContainer container, List<ValueModifier> modifiers) {
        if (player.level().isClientSide()) return;
        // Only player melee damage triggers here. The wave's own magic damage is not of this type,
        // so it cannot retrigger itself through this path.
        if (container.getSource().is(DamageTypes.PLAYER_ATTACK)) {
            tryTriggerAshWave(player);
        }
    }

    @Override
    public void onSpellCast(Player player, SpellOnCastEvent event) {
        // A missing spell id passes null to the sword-cast check.
        AbstractSpell spell = event.getSpellId() != null ? SpellRegistry.getSpell(event.getSpellId()) : null;
        if (SpellSoulHelper.isSwordCastSourceSpell(spell)) {
            tryTriggerAshWave(player);
        }
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        // Only non-proc damage from sword-cast spells, with a listed weapon held, is raised by
        // 20%, so 10 damage becomes 12.
        if (!isProc && hasAncientWeapon(player) && event.getSpellDamageSource() != null
            && event.getSpellDamageSource().spell() != null
            && SpellSoulHelper.isSwordCastSourceSpell(event.getSpellDamageSource().spell())) {
            event.setAmount(event.getAmount() * 1.20F);
        }
    }

    private static boolean hasAncientWeapon(Player player) {
        // Only the main hand is checked.
        return player.getMainHandItem().is(ItemRegistry.LEGIONNAIRE_FLAMBERGE.get())
            || player.getMainHandItem().is(ItemRegistry.KEEPER_FLAMBERGE.get())
            || player.getMainHandItem().is(ItemRegistry.DECREPIT_SCYTHE.get());
    }

    private static void tryTriggerAshWave(Player player) {
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.CITADEL_KEEPER_SOUL_INFO);
        // The wave needs 60 but spends only 50. A full meter of 100 therefore drops to 50 and
        // needs 10 more before the next wave.
        if (info == null || info.ashSpirit < 60.0F) return;
        info.ashSpirit -= 50.0F;
        // For example, spell power 1.5 gives 6 + 6 = 12 magic damage to each target within 5
        // blocks. Each target also gets Rend for 120 ticks at amplifier 1 and one immolate stack.
        float dmg = 6.0F + SpellSoulHelper.getSpellPower(player) * 4.0F;
        // The hits run between beginProc and endProc, so these two calls must stay paired around
        // the loop.
        SpellSoulHelper.beginProc();
        for (LivingEntity enemy : SpellSoulHelper.findTargets(player, player.position(), 5.0F)) {
            enemy.hurt(player.damageSources().magic(), dmg);
            enemy.addEffect(new MobEffectInstance(MobEffectRegistry.REND, 120, 1));
            ImmolateEffect.addImmolateStack(enemy, player);
        }
        SpellSoulHelper.endProc();
        ParticleHelper.create(player.level())
            .type(ParticleTypes.FLAME).pos(player.position().add(0, 0.8, 0)).count(20).spread(2.0).speed(0.12).emit();
        Playable.play(SoundRegistry.FIERY_EXPLOSION, player.level(), player.position(), SoundSource.PLAYERS);
    }

    public static class Info extends CooldownSoulInfo {
        /**
         * Ash-spirit meter, from 0 to 100. In the code here only hurt raises it and only a wave
         * lowers it.
         */
        public float ashSpirit = 0.0F;

        @Override
        public void tick(LivingEntity entity) {
            // Checked every 40 ticks. The Info is marked for removal only once the meter is empty
            // and the soul is no longer equipped, so leftover ash keeps it alive after
            // unequipping.
            if (ashSpirit <= 0.0F && entity.tickCount % 40 == 0
                && !SoulItemData.isEquipped(entity, ItemRegister.CITADEL_KEEPER_SOUL.get())) {
                setRemove(true);
            }
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            // Adds the meter to the parent's tag, so the parent's saved fields are kept.
            CompoundTag tag = super.serializeNBT(provider);
            tag.putFloat("ashSpirit", ashSpirit);
            return tag;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            super.deserializeNBT(provider, nbt);
            // A tag without the key reads as 0, which lets the removal in tick apply.
            ashSpirit = nbt.getFloat("ashSpirit");
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.CITADEL_KEEPER_SOUL_INFO.get();
        }
    }
}
