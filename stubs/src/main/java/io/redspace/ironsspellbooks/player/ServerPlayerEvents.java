// Working replacement for Iron's Spells: its game-bus listeners (magic ticks, cast interruption, evasion, heartstop, summons).
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = IronsSpellbooks.MODID)
public class ServerPlayerEvents {
    /** Mana regeneration, the running cast, cooldowns and recasts; Heartstop's deferred damage once it has ended. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide())
            return;
        MagicData data = MagicData.getPlayerMagicData(player);
        data.tick();
        SyncedSpellData synced = data.getSyncedData();
        if (synced.getHeartstopAccumulatedDamage() > 0 && !player.hasEffect(MobEffectRegistry.HEARTSTOP)) {
            float debt = synced.getHeartstopAccumulatedDamage();
            synced.setHeartstopAccumulatedDamage(0);
            player.hurt(player.damageSources().magic(), debt);
        }
    }

    /** Heartstop defers damage taken; Evasion dodges hits from entities by a short teleport while hits remain. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        boolean heartstop = entity.hasEffect(MobEffectRegistry.HEARTSTOP);
        if (!heartstop && !entity.hasEffect(MobEffectRegistry.EVASION))
            return;
        SyncedSpellData synced = MagicData.getPlayerMagicData(entity).getSyncedData();
        if (heartstop) {
            synced.setHeartstopAccumulatedDamage(synced.getHeartstopAccumulatedDamage() + event.getAmount());
            event.setCanceled(true);
        } else if (synced.getEvasionHitsRemaining() > 0 && event.getSource().getEntity() != null) {
            event.setCanceled(true);
            synced.setEvasionHitsRemaining(synced.getEvasionHitsRemaining() - 1);
            RandomSource random = entity.getRandom();
            Utils.handleSpellTeleport(SpellRegistry.EVASION_SPELL.get(), entity,
                    entity.position().add(random.nextDouble() * 12 - 6, 0, random.nextDouble() * 12 - 6));
            if (synced.getEvasionHitsRemaining() == 0)
                entity.removeEffect(MobEffectRegistry.EVASION);
        }
    }

    /** A hit that deals damage interrupts a LONG cast unless the cast was marked (MagicData.markPoisoned). */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamaged(LivingDamageEvent.Post event) {
        if (event.getEntity() instanceof Player player && event.getNewDamage() > 0) {
            MagicData data = MagicData.getPlayerMagicData(player);
            if (data.getCastType() == CastType.LONG && !data.isPoisoned())
                data.cancelCast();
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!event.getEntity().level().isClientSide())
            SummonManager.tick(event.getEntity());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (!event.isCanceled())
            SummonManager.forget(event.getEntity());
    }
}
