/*
 * Supports the player's summons and answers ally heals and counterspells with a sunbeam strike.
 * tick heals every active summon by 0.8 every 20 ticks, and hurt moves part of any large hit onto
 * those summons and lowers the player's damage by the amount they take. onSpellHeal, for allied or
 * summoned targets, and onCounterSpell both call triggerSunbeamSmite, which shares one cooldown of
 * 80 held in Info.
 */
package org.renlavo.common.item.sanctumPower;

import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.item.base.ValueOperation;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.lyra.common.sound.Playable;

import io.redspace.ironsspellbooks.api.events.CounterSpellEvent;
import io.redspace.ironsspellbooks.api.events.SpellHealEvent;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Set;

import net.minecraft.sounds.SoundSource;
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

public class SanctumPower extends SoulItem implements ISpellSoul {

    public SanctumPower(Item.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public Set<SoulItem> getSoulItemList() {
        // Set.of returns an immutable set and throws if two of these registry entries resolve to
        // the same item.
        return Set.of(
                ItemRegister.PRIEST_SOUL.get(),
                ItemRegister.SERAPH_SOUL.get(),
                ItemRegister.ARCHEVOKER_SOUL.get(),
                ItemRegister.CONJURER_SOUL.get(),
                ItemRegister.MAGEHUNTER_SOUL.get()
        );
    }

    @Override
    public void tick(Player player) {
        // Runs on the server once every 20 ticks, one second at the normal tick rate.
        if (player.level().isClientSide() || player.tickCount % 20 != 0) return;
        for (LivingEntity summon : SpellSoulHelper.getActiveSummons(player)) {
            summon.heal(0.8f);
        }
    }

    @Override
    public void hurt(Entity attacker, Player player, DamageContainer damageContainer, List<ValueModifier> modifiers) {
        if (player.level().isClientSide()) return;
        // Only hits larger than a quarter of current health are shared. Since health is not
        // negative here, the original damage is above zero, so the division below is safe from
        // zero.
        if (damageContainer.getOriginalDamage() <= player.getHealth() * 0.25f) return;
        List<LivingEntity> summons = SpellSoulHelper.getActiveSummons(player);
        if (summons.isEmpty()) return;
        // Example: 20 damage with 3 summons gives a share of 6 and 2 per summon; if each has 10
        // health, each loses 2, absorbed is 6 and the modifier is -0.3.
        float share = damageContainer.getOriginalDamage() * 0.3f;
        float perSummon = share / summons.size();
        float absorbed = 0;
        for (LivingEntity summon : summons) {
            // Summons are never taken below 1 health, so one at 1.5 gives at most 0.5, and what it
            // cannot take is not passed on to the others.
            float dealt = Math.min(perSummon, Math.max(0, summon.getHealth() - 1f));
            if (dealt <= 0) continue;
            summon.setHealth(summon.getHealth() - dealt);
            absorbed += dealt;
        }
        // The reduction equals only what the summons actually took; if all were at 1 health or
        // less, it is zero.
        modifiers.add(new ValueModifier(-absorbed / damageContainer.getOriginalDamage(), ValueOperation.ADD_MULTIPLIED_TOTAL));
    }

    @Override
    public void onSpellHeal(Player player, LivingEntity livingEntity, SpellHealEvent event) {
        // Self-heals and heals with no target never trigger the smite.
        if (livingEntity == null || livingEntity == player) return;
        // The healed entity must be allied to the player or be one of the player's active summons.
        if (!player.isAlliedTo(livingEntity) && !SpellSoulHelper.getActiveSummons(player).contains(livingEntity)) return;
        triggerSunbeamSmite(player);
    }

    @Override
    public void onCounterSpell(Player player, Entity entity, CounterSpellEvent event) {
        triggerSunbeamSmite(player);
    }

    private static void triggerSunbeamSmite(Player player) {
        // Both triggers read this one cooldown, so a heal and a counterspell cannot each fire a
        // sunbeam inside the same window.
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.SANCTUM_POWER_INFO, Info::new);
        if (info.cooldown > 0) return;
        // The cooldown is only started once a target within 18 blocks is found, so a failed search
        // does not use it up.
        LivingEntity target = SpellSoulHelper.findNearestTarget(player, player.position(), 18);
        if (target == null) return;
        info.cooldown = 80;
        // Example: a spell power of 1.0 gives (7 + 4.5) × 0.7 = 8.05 damage.
        float damage = (7f + SpellSoulHelper.getSpellPower(player) * 4.5f) * 0.7f;
        SpellSoulHelper.spawnSunbeam(player, target, damage, 2.5f);
        Playable.play(SoundRegistry.SUNBEAM_IMPACT, player.level(), target.position(), SoundSource.PLAYERS);
    }

    /**
     * Holds the per-player cooldown shared by both sunbeam triggers.
     */
    public static class Info extends CooldownSoulInfo {
        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.SANCTUM_POWER_INFO.get();
        }
    }
}
