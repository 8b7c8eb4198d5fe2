/*
 * Gives the player a lethal-damage save with a 3600-tick cooldown, and that save leaves a damage
 * debt. When death would occur, health is set to 1, a heartstop effect is applied for 80 ticks,
 * and half of the last incoming damage is added to the synced heartstop accumulated damage. Spell
 * hits during heartstop reduce that debt. When the effect ends, onEffectEnding may shift debt to
 * summons and records whether it reached zero, and the next server tick grants the reward. hurt,
 * death, onSpellHit, onEffectEnding and tick all share one Info and run in that order.
 */
package org.renlavo.common.item.crimsonPower;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.lyra.common.sound.Playable;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class HeartstopSoul extends SoulItem implements ISpellSoul {

    /**
     * lastIncomingDamage is written by hurt and read by death. wasHeartstop marks a heartstop
     * started by this soul, and debtCleared carries the outcome from onEffectEnding to tick.
     */
    public static class Info extends CooldownSoulInfo {
        public float lastIncomingDamage = 0;
        public boolean wasHeartstop = false;
        public boolean debtCleared = false;

        @Override
        public void tick(LivingEntity entity) {
            if (cooldown > 0) cooldown--;
            // While wasHeartstop is set, the info is never removed, so a pending reward still
            // resolves even if the soul was unequipped meanwhile.
            if (cooldown <= 0 && !wasHeartstop && entity.tickCount % 40 == 0 && !SoulItemData.isEquipped(entity, ItemRegister.HEARTSTOP_SOUL.get())) setRemove(true);
        }

        @Override public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag tag = super.serializeNBT(provider);
            tag.putBoolean("wasHeartstop", wasHeartstop);
            tag.putBoolean("debtCleared", debtCleared);
            return tag;
        }
        @Override public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            super.deserializeNBT(provider, nbt); wasHeartstop = nbt.getBoolean("wasHeartstop"); debtCleared = nbt.getBoolean("debtCleared");
        }
        @Override public SoulInfoType<? extends SoulInfo> getType() { return SoulInfoRegister.HEARTSTOP_SOUL_INFO.get(); }
    }

    public HeartstopSoul(Item.Properties properties) {
        super(properties);
    }

    public void tick(Player player) {
        if (player.level().isClientSide) return;
        // Run every server tick, this creates the info if it is missing.
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.HEARTSTOP_SOUL_INFO, Info::new);
        MobEffectInstance heartstop = player.getEffect(MobEffectRegistry.HEARTSTOP);
        MagicData magicData = MagicData.getPlayerMagicData(player);
        SyncedSpellData synced = magicData != null ? magicData.getSyncedData() : null;
        // Heartstop has just ended: reward the player if the debt was paid off
        if (synced != null && heartstop == null && info.wasHeartstop) {
            info.wasHeartstop = false;
            if (info.debtCleared && player.isAlive()) {
                // With 20 max health this heals 4, and only when onEffectEnding found the debt
                // fully paid.
                player.heal(player.getMaxHealth() * 0.20F);
                SpellSoulHelper.reduceAllNonUltimateCooldowns(player, 100);
            }
            // Both flags are reset whatever the outcome, so a failed heartstop cannot pay out
            // later.
            info.debtCleared = false;
        }
    }

    @Override
    public void onEffectEnding(Player player, MobEffectInstance effect) {
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.HEARTSTOP_SOUL_INFO);
        if (effect.getEffect().equals(MobEffectRegistry.HEARTSTOP) && info != null && info.wasHeartstop) {
            SyncedSpellData synced = MagicData.getPlayerMagicData(player).getSyncedData();
            // The debt is read from the synced spell data, which death and onSpellHit both update.
            float debt = synced.getHeartstopAccumulatedDamage();
            if (debt > 0 && SoulItemData.isEquipped(player, ItemRegister.CRIMSON_POWER.get())) {
                // Summons take over part of the accumulated damage, never dropping below 1 health
                List<LivingEntity> summons = SpellSoulHelper.getActiveSummons(player);
                if (!summons.isEmpty()) {
                    // Summons take 15% of the debt each, with the total capped at 60% and split
                    // evenly. For example, a debt of 20 with two summons gives a total of 0.3 * 20
                    // = 6, so 3 each. A summon with 2.5 health absorbs only 1.5, and the rest
                    // stays as debt.
                    float share = debt * Math.min(0.60F, summons.size() * 0.15F) / summons.size();
                    for (LivingEntity summon : summons) {
                        float absorbed = Math.min(share, Math.max(0, summon.getHealth() - 1));
                        summon.setHealth(summon.getHealth() - absorbed);
                        debt -= absorbed;
                    }
                    synced.setHeartstopAccumulatedDamage(debt);
                    synced.doSync();
                }
            }
            // Without crimson power or summons, the debt is only tested, so the reward then
            // depends entirely on spell hits having brought it to zero.
            info.debtCleared = debt <= 0;
        }
    }

    public void hurt(Entity attacker, Player victim, DamageContainer container, List<ValueModifier> modifiers) {
        if (!victim.level().isClientSide) {
            Info info = CooldownSoulInfo.getOrCreate(victim, SoulInfoRegister.HEARTSTOP_SOUL_INFO, Info::new);
            // The damage after modifiers is stored on each server-side hit; death turns it into
            // debt.
            info.lastIncomingDamage = container.getNewDamage();
        }
    }

    @Override
    public boolean death(Player player, DamageSource damageSource, boolean canceled) {
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.HEARTSTOP_SOUL_INFO, Info::new);
        // A save on cooldown, a death already canceled, or client-side execution all defer to the
        // base behaviour.
        if (player.level().isClientSide || canceled || info.cooldown > 0) return super.death(player, damageSource, canceled);
        MagicData magicData = MagicData.getPlayerMagicData(player);
        SyncedSpellData synced = magicData != null ? magicData.getSyncedData() : null;
        if (synced == null) return super.death(player, damageSource, canceled);
        // 3600 ticks must pass before another save; the info's tick counts them down.
        info.cooldown = 3600;
        info.wasHeartstop = true;
        info.debtCleared = false;
        player.setHealth(1.0F);
        player.addEffect(new MobEffectInstance(MobEffectRegistry.HEARTSTOP, 80, 0));
        // If the killing hit dealt 30, a debt of 15 is added on top of any remaining accumulated
        // damage.
        float debt = info.lastIncomingDamage * 0.50F;
        synced.setHeartstopAccumulatedDamage(synced.getHeartstopAccumulatedDamage() + debt);
        synced.doSync();
        Playable.play(SoundRegistry.HEARTSTOP_CAST, player.level(), player.position(), SoundSource.PLAYERS);
        // Returns false here rather than the base result.
        return false;
    }

    @Override
    public void onSpellHit(Player player, LivingDamageEvent.Post event) {
        if (!player.hasEffect(MobEffectRegistry.HEARTSTOP)) return;
        MagicData magicData = MagicData.getPlayerMagicData(player);
        SyncedSpellData synced = magicData != null ? magicData.getSyncedData() : null;
        if (synced == null) return;
        float acc = synced.getHeartstopAccumulatedDamage();
        if (acc <= 0) return;
        // Each spell hit during heartstop removes 30% of the damage dealt: a hit of 20 lowers a
        // debt of 15 to 9, and the value never drops below 0.
        float reduction = event.getNewDamage() * 0.30F;
        synced.setHeartstopAccumulatedDamage(Math.max(0, acc - reduction));
        synced.doSync();
    }
}
