// Working replacement for the soul framework: calls the soul hooks from the engine's game events.
package first.fargo_soul.common.event;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "fargo_soul")
public class SoulEvents {
    /** Server players by UUID, so a client key press reaches the server player. */
    private static final Map<UUID, Player> SERVER_PLAYERS = new ConcurrentHashMap<>();

    /** The client player standing for this server entity, or null. */
    public static Player clientCopy(Entity entity) {
        Minecraft mc = Minecraft.getInstance();
        Player client = mc == null ? null : mc.player;
        return client != null && client != entity && client.getUUID().equals(entity.getUUID()) ? client : null;
    }

    /** The server player for a (client or server) player, or null. */
    public static Player serverPlayer(Player player) {
        return player.level().isClientSide() ? SERVER_PLAYERS.get(player.getUUID()) : player;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        SoulItemData data = SoulItemData.get(player);
        if (!player.level().isClientSide()) {
            SERVER_PLAYERS.put(player.getUUID(), player);
            data.update(player);
        }
        data.tick(player);
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        SoulInfoData.tick(event.getEntity());
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();
        if (victim.level().isClientSide()) return;
        Entity attacker = source == null ? null : source.getEntity();
        if (victim instanceof Player player && !SoulItemData.get(player).getCache().isEmpty()) {
            DamageContainer container = event.getContainer();
            List<ValueModifier> modifiers = new ArrayList<>();
            SoulItemData.forEach(player, soul -> soul.hurt(attacker, player, container, modifiers));
            event.setAmount(ValueModifier.apply(event.getAmount(), modifiers));
        }
        if (attacker instanceof Player player && attacker != victim && !SoulItemData.get(player).getCache().isEmpty()) {
            DamageContainer container = event.getContainer();
            List<ValueModifier> modifiers = new ArrayList<>();
            SoulItemData.forEach(player, soul -> soul.attack(player, victim, container, modifiers));
            event.setAmount(ValueModifier.apply(event.getAmount(), modifiers));
        }
    }

    /** A lethal hit: any soul answering false cancels the death. */
    @SubscribeEvent(priority = EventPriority.LOW, receiveCanceled = true)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        boolean canceled = event.isCanceled();
        for (SoulItem soul : List.copyOf(SoulItemData.get(player).getCache())) {
            if (!soul.death(player, event.getSource(), canceled)) canceled = true;
        }
        event.setCanceled(canceled);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onKill(LivingDeathEvent event) {
        DamageSource source = event.getSource();
        LivingEntity victim = event.getEntity();
        if (source != null && source.getEntity() instanceof Player player && player != victim && !player.level().isClientSide()) {
            SoulItemData.forEach(player, soul -> soul.kill(player, victim, source));
        }
    }

    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player) || event.getEffectInstance() == null) return;
        for (SoulItem soul : List.copyOf(SoulItemData.get(player).getCache())) {
            if (!soul.effectApplicable(player, event.getEffectInstance())) {
                event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
                return;
            }
        }
    }
}
