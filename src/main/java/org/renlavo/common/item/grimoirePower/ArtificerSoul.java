/*
 * Rewards a player carrying this soul for mixing spellcasting with melee. Equipped upgrade orbs
 * scale spell power and cooldown reduction. A spell cast from a sword arms a one-shot spellblade
 * flag in the per-player Info record, and the next melee hit that deals damage spends it for bonus
 * damage. Player attacks shorten imbued sword cooldowns, with an internal 10-tick cooldown.
 * Holding any staff raises spell levels by one. Info.tick counts the attack cooldown down and
 * drops the record once the soul is no longer equipped.
 */
package org.renlavo.common.item.grimoirePower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.events.ModifySpellLevelEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class ArtificerSoul extends SoulItem implements ISpellSoul {
    public ArtificerSoul(Item.Properties props) {
        super(props);
    }

    /**
     * Both bonuses scale linearly with the orb count, e.g. 3 orbs give +6% of base spell power and
     * +4.5% of base cooldown reduction. No orbs means an empty map.
     */
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        int orbs = SpellSoulHelper.countEquippedUpgradeOrbs(player);
        if (orbs > 0) {
            map.put(AttributeRegistry.SPELL_POWER, new AttributeModifier(RenlaVo.rl("artificer_orb_power"), orbs * 0.02, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            map.put(AttributeRegistry.COOLDOWN_REDUCTION, new AttributeModifier(RenlaVo.rl("artificer_orb_cdr"), orbs * 0.015, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    @Override
    public void onSpellCast(Player player, SpellOnCastEvent event) {
        // Only sword-sourced casts arm the spellblade. Re-casting while already armed just leaves
        // the flag true; it does not stack.
        if (event.getCastSource() == CastSource.SWORD) {
            Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.ARTIFICER_SOUL_INFO, Info::new);
            info.spellbladeReady = true;
        }
    }

    /**
     * Server side only, and only for the PLAYER_ATTACK damage type. After triggering, further hits
     * do nothing until Info.tick brings cooldown back to zero 10 ticks later.
     */
    public void attack(Player player, LivingEntity target, DamageContainer container, List<ValueModifier> mods) {
        if (!player.level().isClientSide() && container.getSource().is(DamageTypes.PLAYER_ATTACK)) {
            Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.ARTIFICER_SOUL_INFO, Info::new);
            if (info.cooldown <= 0) {
                info.cooldown = 10;
                SpellSoulHelper.reduceImbuedSwordCooldowns(player, 15);
            }
        }
    }

    @Override
    public void onMeleeDamage(Player player, LivingDamageEvent.Pre event) {
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.ARTIFICER_SOUL_INFO);
        if (info != null && info.spellbladeReady && event.getNewDamage() > 0.0F) {
            info.spellbladeReady = false;
            float bonus = SpellSoulHelper.getSpellPower(player) * 0.4F * DamageSources.getResist(event.getEntity(), null);
            event.setNewDamage(event.getNewDamage() + bonus);
        }
    }

    @Override
    public void onModifySpellLevel(Player caster, ModifySpellLevelEvent event) {
        // Adds exactly one level even when both hands hold a staff.
        if ((!caster.getMainHandItem().isEmpty() && caster.getMainHandItem().getItem() instanceof StaffItem)
                || (!caster.getOffhandItem().isEmpty() && caster.getOffhandItem().getItem() instanceof StaffItem)) {
            event.addLevels(1);
        }
    }

    public static class Info extends CooldownSoulInfo {
        public boolean spellbladeReady = false;

        /**
         * Unlike the Pyromancer record, this one is not removed when the cooldown ends. Removal
         * waits for the soul to be unequipped, checked only on ticks divisible by 40, so an
         * unequipped record can linger up to 39 ticks.
         */
        @Override
        public void tick(LivingEntity entity) {
            if (this.cooldown > 0) {
                this.cooldown--;
            }
            // Every 40 ticks, drop this info once the soul is no longer equipped
            if (entity.tickCount % 40 == 0 && !SoulItemData.isEquipped(entity, ItemRegister.ARTIFICER_SOUL.get())) {
                this.setRemove(true);
            }
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag nbt = super.serializeNBT(provider);
            nbt.putBoolean("spellbladeReady", spellbladeReady);
            return nbt;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            super.deserializeNBT(provider, nbt);
            spellbladeReady = nbt.getBoolean("spellbladeReady");
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.ARTIFICER_SOUL_INFO.get();
        }
    }
}
