/*
 * Spell-soul item built around teleportation. Any spell teleport grants evasion hits and, with
 * enough ender power, damages mobs at the departure point. It then records the spell id and game
 * tick so that the cooldown that spell receives in the same tick is cut by 20%. Non-piercing magic
 * projectiles gain one ricochet. A keybind blink runs in two halves: keyPressed on the client maps
 * the key to an action id, and keyHandle on the server performs a raycast teleport. keyHandle sets
 * the blinking flag around the teleport so onSpellTeleport skips it, then finishes in
 * completeBlink, which spawns decoys.
 */
package org.renlavo.common.item.voidPower;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.lyra.common.sound.Playable;

import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.events.SpellTeleportEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.KeyRegister;
import org.renlavo.register.SoulInfoRegister;

public class ShadowwalkerSoul extends SoulItem implements ISpellSoul {

    private static final ResourceLocation BLINK_ACTION = RenlaVo.rl("singularity_blink");

    public ShadowwalkerSoul(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void onSpellTeleport(Player player, SpellTeleportEvent event) {
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.SHADOWWALKER_SOUL_INFO, Info::new);
        // Teleports made while blinking, and those from the evasion spell, get none of these
        // bonuses.
        if (info.blinking || event.getSpell() == SpellRegistry.EVASION_SPELL.get()) {
            return;
        }
        grantEvasion(player, 2);
        // The damage burst needs either the teleportation amulet or an ender spell power attribute
        // above 1.25.
        boolean ender = ItemRegistry.TELEPORTATION_AMULET.get().isEquippedBy(player)
                || player.getAttributeValue(AttributeRegistry.ENDER_SPELL_POWER) > 1.25;
        if (ender && event.getSpell() != null) {
            // Burst damage is 5 plus 3.5 × spell power, e.g. 8.5 at a power of 1, dealt as magic
            // damage within 4.5 blocks of the position before the teleport.
            float damage = 5f + SpellSoulHelper.getSpellPower(player) * 3.5f;
            // The hurt calls are bracketed by the helper's beginProc and endProc markers.
            SpellSoulHelper.beginProc();
            for (LivingEntity mob : SpellSoulHelper.findTargets(player, new Vec3(event.getPrevX(), event.getPrevY(), event.getPrevZ()), 4.5f)) {
                mob.hurt(player.damageSources().magic(), damage);
            }
            SpellSoulHelper.endProc();
            // These two fields let onSpellCooldown recognise the cooldown for this same spell in
            // this same game tick.
            info.teleportSpellId = event.getSpell().getSpellId();
            info.teleportTick = player.level().getGameTime();
        }
    }

    @Override
    public void onSpellCooldown(Player player, SpellCooldownAddedEvent.Pre event) {
        // Fetched without creating, so a player who has not teleported has no Info and the check
        // is skipped.
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.SHADOWWALKER_SOUL_INFO);
        if (info != null && player.level().getGameTime() == info.teleportTick && event.getSpell().getSpellId().equals(info.teleportSpellId)) {
            // Rounded up: 100 becomes 80, and 7 becomes 5.6, which rounds to 6. Clearing the id
            // means only one cooldown per recorded teleport is reduced.
            event.setEffectiveCooldown((int) Math.ceil(event.getEffectiveCooldown() * 0.8));
            info.teleportSpellId = null;
        }
    }

    @Override
    public void onProjectileJoin(Player owner, Entity entity, EntityJoinLevelEvent event) {
        // Only projectiles with no pierce level gain a ricochet, so pierce and this bonus are not
        // combined.
        if (entity instanceof AbstractMagicProjectile projectile && projectile.getPierceLevel() == 0) {
            projectile.setRicochetLevel(projectile.getRicochetLevel() + 1);
        }
    }

    public ResourceLocation keyPressed(Player player, int key) {
        // Reads client-only state, so this must run on the client. It returns null while any
        // screen is open or for any other key.
        return Minecraft.getInstance().screen == null
                && key == KeyRegister.SINGULARITY_BLINK_KEY.getKey().getValue() ? BLINK_ACTION : null;
    }

    public void keyHandle(Player player, ResourceLocation actionId) {
        if (!BLINK_ACTION.equals(actionId) || player.level().isClientSide()) {
            return;
        }
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.SHADOWWALKER_SOUL_INFO, Info::new);
        if (info.cooldown > 0) {
            return;
        }
        // The evolved blink (void power equipped) reaches 24 blocks, costs no mana and has a
        // shorter cooldown. The basic blink needs and spends 30 mana.
        boolean evolved = SoulItemData.isEquipped(player, ItemRegister.VOID_POWER.get());
        boolean apex = SoulItemData.isEquipped(player, ItemRegister.ARCANE_SOUL.get());
        MagicData data = MagicData.getPlayerMagicData(player);
        if (data == null || !evolved && data.getMana() < 30f) {
            return;
        }
        Vec3 start = player.position();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        BlockHitResult hit = Utils.raycastForBlock(player.level(), eye, eye.add(look.scale(evolved ? 24D : 16D)), ClipContext.Fluid.NONE);
        // When a block is hit, 0.6 is taken off so the player stops short of the surface; e.g. a
        // wall 10 blocks off gives 9.4. The offset is applied from the feet position, not the eye.
        double distance = Math.max(0D, eye.distanceTo(hit.getLocation()) - (hit.getType() == HitResult.Type.MISS ? 0D : 0.6D));
        Vec3 target = start.add(look.scale(distance));
        // Step back until the player's hitbox fits at the destination
        while (distance > 0D && !player.level().noCollision(player, player.getBoundingBox().move(target.subtract(start)))) {
            // The distance shrinks in 0.5 steps: 9.4, 8.9, 8.4 and so on, bottoming out at 0.
            distance = Math.max(0D, distance - 0.5D);
            target = start.add(look.scale(distance));
        }
        // Nothing is charged or put on cooldown when there is no room to move.
        if (distance <= 0D) {
            return;
        }
        // While the flag is set, onSpellTeleport returns early, so a teleport event raised inside
        // this call grants no bonuses. The flag is cleared straight after.
        info.blinking = true;
        boolean denied = Utils.handleSpellTeleport(SpellRegistry.TELEPORT_SPELL.get(), player, target);
        info.blinking = false;
        // A denied teleport returns before mana or cooldown is charged.
        if (denied) {
            return;
        }
        if (!evolved) {
            data.addMana(-30f);
        }
        int baseCd = evolved ? 360 : 480;
        // With the arcane soul, cooldowns become 360 × 0.7 = 252 evolved or 480 × 0.7 = 336 basic.
        info.cooldown = apex ? (int) (baseCd * 0.7f) : baseCd;
        completeBlink(player, start, evolved);
    }

    private static void grantEvasion(Player player, int hits) {
        // Evasion lasts 60 ticks at amplifier 0.
        player.addEffect(new MobEffectInstance(MobEffectRegistry.EVASION, 60, 0));
        SyncedSpellData synced = MagicData.getPlayerMagicData(player).getSyncedData();
        // The remaining hit count is only ever raised, never lowered, and synced only when it
        // changes. The blink's 1 hit therefore leaves an existing 2 intact.
        if (synced.getEvasionHitsRemaining() < hits) {
            synced.setEvasionHitsRemaining(hits);
            synced.doSync();
        }
    }

    private static void completeBlink(Player player, Vec3 start, boolean evolved) {
        grantEvasion(player, 1);
        // Decoy damage is 5.5 plus 4 × spell power, e.g. 9.5 at a power of 1. Decoys spawn 1 block
        // above the given position.
        float damage = 5.5f + SpellSoulHelper.getSpellPower(player) * 4f;
        SpellSoulHelper.spawnSingularityDecoy(player, start.add(0D, 1D, 0D), evolved ? 7.5f : 6f, damage, evolved, 40);
        if (evolved) {
            // The evolved blink adds a second decoy at the arrival point and 40 ticks of abyssal
            // shroud, which also triggers EldritchSoul's damage boost.
            SpellSoulHelper.spawnSingularityDecoy(player, player.position().add(0D, 1D, 0D), 7.5f, damage, true, 40);
            player.addEffect(new MobEffectInstance(MobEffectRegistry.ABYSSAL_SHROUD, 40, 0));
            if (SoulItemData.isEquipped(player, ItemRegister.TYROS_SOUL.get())) {
                // With the Tyros soul, daggers refill to 4 and the recharge timer resets;
                // putSoulInfo stores the updated record back on the player.
                TyrosSoul.Info tyros = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.TYROS_SOUL_INFO, TyrosSoul.Info::new);
                tyros.daggerCount = 4;
                tyros.rechargeTimer = 0;
                SoulInfoData.putSoulInfo(player, tyros);
            }
        }
        // Plays at the player's current position, which is the arrival point after the teleport.
        Playable.play(SoundRegistry.ABYSSAL_TELEPORT, player.level(), player.position(), SoundSource.PLAYERS);
    }

    /**
     * Holds the blink cooldown inherited from CooldownSoulInfo, the re-entry flag for blinks, and
     * the spell id and game tick of the last qualifying teleport for the cooldown cut.
     */
    public static class Info extends CooldownSoulInfo {
        private boolean blinking;
        private String teleportSpellId;
        private long teleportTick;

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.SHADOWWALKER_SOUL_INFO.get();
        }
    }
}
