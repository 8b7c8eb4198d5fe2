/*
 * Changes how the three spell cast types play off each other for a player carrying this soul.
 * Instant casts build up to 5 rhythm stacks, which shorten long casts while the 120-tick rhythm
 * timer runs. A long cast consumes the stacks and turns them into a 100-tick damage bonus for
 * long-cast spells. Continuous casts count up continuousTicks, which scales their damage and
 * zeroes every third mana cost. tick and onSpellPreCast reset that count, and Info.tick runs the
 * timers down. A long cast past its halfway point is protected, and long casting with the
 * concentration amulet cuts incoming damage.
 */
package org.renlavo.common.item.grimoirePower;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.item.base.ValueOperation;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class ChantingSoul extends SoulItem implements ISpellSoul {
    public ChantingSoul(Item.Properties props) {
        super(props);
    }

    /**
     * Only LONG spells are affected, and only while rhythm is active. Stacks are capped at 5, so
     * the multiplier ranges from 0.5 to 1.0, e.g. 3 stacks give 0.7.
     */
    @Override
    public float spellCastTimeMultiplier(Player player, AbstractSpell spell) {
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.CHANTING_SOUL_INFO);
        return spell.getCastType() == CastType.LONG && info != null && info.rhythmTicks > 0 ? 1.0F - info.rhythmStacks * 0.1F : 1.0F;
    }

    @Override
    public boolean protectsLongCast(Player player, MagicData data) {
        return data.getCastCompletionPercent() > 0.5F;
    }

    /**
     * Server side only. Any tick where the player is not casting zeroes the continuous counter, so
     * only an unbroken continuous cast builds the damage bonus.
     */
    public void tick(Player player) {
        if (player.level().isClientSide()) {
            return;
        }
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.CHANTING_SOUL_INFO);
        MagicData data = MagicData.getPlayerMagicData(player);
        if (info != null && (data == null || !data.isCasting())) {
            info.continuousTicks = 0;
        }
    }

    @Override
    public void onSpellPreCast(Player player, SpellPreCastEvent event) {
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.CHANTING_SOUL_INFO);
        if (info != null) {
            info.continuousTicks = 0;
        }
    }

    @Override
    public void onSpellCast(Player player, SpellOnCastEvent event) {
        if (event.getSpellId() == null) {
            return;
        }
        AbstractSpell spell = SpellRegistry.getSpell(event.getSpellId());
        if (spell == null || spell == SpellRegistry.none()) {
            return;
        }
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.CHANTING_SOUL_INFO, Info::new);
        CastType castType = spell.getCastType();
        // Each instant cast adds one stack up to 5 and restarts the full 120-tick rhythm timer.
        if (castType == CastType.INSTANT) {
            info.rhythmStacks = Math.min(5, info.rhythmStacks + 1);
            info.rhythmTicks = 120;
        } else if (castType == CastType.LONG) {
            // A long cast with no stacks leaves any existing empowered bonus untouched. With
            // stacks, it replaces the bonus, e.g. 5 stacks give 0.4 for 100 ticks, and spends all
            // stacks.
            if (info.rhythmStacks > 0) {
                info.empoweredLongBonus = info.rhythmStacks * 0.08F;
                info.empoweredLongTicks = 100;
                info.rhythmStacks = 0;
                info.rhythmTicks = 0;
            }
        } else if (castType == CastType.CONTINUOUS) {
            // continuousTicks counts onSpellCast calls, not game ticks. The 3rd, 6th, 9th and
            // later calls cost no mana, but only when the cast source uses mana.
            info.continuousTicks++;
            if (info.continuousTicks % 3 == 0 && event.getCastSource().consumesMana()) {
                event.setManaCost(0);
            }
        }
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        SpellDamageSource source = event.getSpellDamageSource();
        AbstractSpell spell = source != null ? source.spell() : null;
        if (isProc || spell == null) {
            return;
        }
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.CHANTING_SOUL_INFO);
        if (info == null) {
            return;
        }
        if (spell.getCastType() == CastType.LONG && info.empoweredLongBonus > 0.0F && info.empoweredLongTicks > 0) {
            // E.g. a 0.4 bonus turns 10 damage into 14.
            event.setAmount(event.getAmount() * (1.0F + info.empoweredLongBonus));
        } else if (spell.getCastType() == CastType.CONTINUOUS && info.continuousTicks > 0) {
            // The bonus is 10% per continuous count, capped at 5, so 2 counts give 1.2x and
            // anything from 5 up gives 1.5x.
            event.setAmount(event.getAmount() * (1.0F + Math.min(5, info.continuousTicks) * 0.1F));
        }
    }

    /**
     * Adds a -0.25 total-multiplied modifier to incoming damage. This happens only while the
     * victim is mid long cast and has the concentration amulet equipped.
     */
    public void hurt(Entity attacker, Player victim, DamageContainer container, List<ValueModifier> mods) {
        if (victim.level().isClientSide()) {
            return;
        }
        MagicData data = MagicData.getPlayerMagicData(victim);
        if (data != null && data.isCasting() && data.getCastType() == CastType.LONG && SpellSoulHelper.hasEquippedItem(victim, ItemRegistry.CONCENTRATION_AMULET.get())) {
            mods.add(new ValueModifier(-0.25F, ValueOperation.ADD_MULTIPLIED_TOTAL));
        }
    }

    public static class Info extends CooldownSoulInfo {
        public int rhythmStacks = 0;
        public int rhythmTicks = 0;
        public float empoweredLongBonus = 0.0F;
        public int empoweredLongTicks = 0;
        public int continuousTicks = 0;

        @Override
        public void tick(LivingEntity entity) {
            // When rhythm expires, the stacks are cleared with it, so stale stacks can never
            // shorten a later long cast.
            if (rhythmTicks > 0) {
                rhythmTicks--;
                if (rhythmTicks == 0) {
                    rhythmStacks = 0;
                }
            }
            if (empoweredLongTicks > 0) {
                empoweredLongTicks--;
                if (empoweredLongTicks == 0) {
                    empoweredLongBonus = 0.0F;
                }
            }
            // Every 40 ticks, drop this info once the soul is no longer equipped
            if (entity.tickCount % 40 == 0 && !SoulItemData.isEquipped(entity, ItemRegister.CHANTING_SOUL.get())) {
                this.setRemove(true);
            }
        }

        /**
         * Only the rhythm fields are written. After loading, the empowered bonus and continuous
         * counter start at their defaults.
         */
        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag nbt = super.serializeNBT(provider);
            nbt.putInt("rhythmStacks", rhythmStacks);
            nbt.putInt("rhythmTicks", rhythmTicks);
            return nbt;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            super.deserializeNBT(provider, nbt);
            rhythmStacks = nbt.getInt("rhythmStacks");
            rhythmTicks = nbt.getInt("rhythmTicks");
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.CHANTING_SOUL_INFO.get();
        }
    }
}
