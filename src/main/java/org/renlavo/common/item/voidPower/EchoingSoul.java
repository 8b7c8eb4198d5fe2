/*
 * Spell-soul item that refunds mana for gravity magic and adds an echo strike on repeated hits.
 * Once a second it counts the distinct targets inside the player's own black holes; gravity spell
 * hits also refund mana. Both sources go through restoreGravityMana, which shares a 20-mana cap
 * per game-second window. Non-continuous spell hits track the last target in the per-player Info.
 * A second hit on that same target spawns an echoing strike and starts a 40-count cooldown, which
 * Info.tick lowers by one per tick.
 */
package org.renlavo.common.item.voidPower;

import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.lyra.common.sound.Playable;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.spells.black_hole.BlackHole;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class EchoingSoul extends SoulItem implements ISpellSoul {

    public EchoingSoul(Item.Properties properties) {
        super(properties);
    }

    public void tick(Player player) {
        // Runs on the server only, every 20 ticks of the player's age. The 4 mana per target is
        // therefore paid at most once per second from this path.
        if (player.level().isClientSide() || player.tickCount % 20 != 0) {
            return;
        }
        List<BlackHole> holes = player.level().getEntitiesOfClass(BlackHole.class, player.getBoundingBox().inflate(24D),
                hole -> hole != null && hole.getOwner() == player);
        // A set, so an entity inside two overlapping black holes counts once. Three distinct
        // targets give 3 × 4 = 12 mana.
        Set<LivingEntity> affected = new HashSet<>();
        for (BlackHole hole : holes) {
            affected.addAll(SpellSoulHelper.findTargets(player, hole.position(), hole.getRadius()));
        }
        if (!affected.isEmpty()) {
            restoreGravityMana(player, affected.size() * 4f);
        }
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        SpellDamageSource spellSource = event.getSpellDamageSource();
        AbstractSpell spell = spellSource == null ? null : spellSource.spell();
        if (isProc || target == null || spell == null || spell.getSpellResource() == null) {
            return;
        }
        String id = spell.getSpellResource().getPath();
        // This refund comes before the continuous check, so continuous gravity spells still
        // restore 4 mana per hit.
        if (id.equals("black_hole") || id.equals("gravity_fissure") || id.equals("starfall")) {
            restoreGravityMana(player, 4f);
        }
        // Continuous spells are left out of echo tracking, so their repeated ticks neither build
        // nor reset the hit count.
        if (spell.getCastType() == CastType.CONTINUOUS) {
            return;
        }
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.ECHOING_SOUL_INFO, Info::new);
        // A repeat on the same target raises the count. While the cooldown runs the count keeps
        // climbing, so the first repeat after it ends triggers at once. A different target
        // restarts the count at 1.
        if (target.getUUID().equals(info.lastTarget)) {
            info.hitCount++;
            if (info.hitCount >= 2 && info.cooldown <= 0) {
                info.hitCount = 0;
                info.cooldown = 40;
                // The echo takes 30% of the event amount as it stands at this point: 20 gives 6,
                // or 7.5 with the amethyst rapier equipped.
                float damage = event.getAmount() * 0.3f;
                if (SpellSoulHelper.hasEquippedItem(player, ItemRegistry.AMETHYST_RAPIER.get())) {
                    damage *= 1.25f;
                }
                SpellSoulHelper.spawnEchoingStrike(player, target.position(), damage, 2.5f);
                Playable.play(SoundRegistry.ECHOING_STRIKE, player.level(), target.position(), SoundSource.PLAYERS);
            }
        } else {
            info.lastTarget = target.getUUID();
            info.hitCount = 1;
        }
    }

    // Mana restored this way is capped at 20 per game second
    private static void restoreGravityMana(Player player, float amount) {
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.ECHOING_SOUL_INFO, Info::new);
        // Game time divided by 20 indexes the window. For example, 12 from tick plus two 4-mana
        // spell refunds reaches 20. Any later gain in the same window is cut to 0 until the index
        // changes.
        long second = player.level().getGameTime() / 20L;
        if (second != info.manaSecond) {
            info.manaSecond = second;
            info.manaGainPerSec = 0f;
        }
        float gain = Math.min(amount, 20f - info.manaGainPerSec);
        if (gain > 0f) {
            info.manaGainPerSec += gain;
            MagicData.getPlayerMagicData(player).addMana(gain);
        }
    }

    public static class Info extends CooldownSoulInfo {
        /**
         * UUID rather than an entity reference, so comparison works by identity across lookups;
         * null matches no target.
         */
        public UUID lastTarget = null;
        public int hitCount = 0;
        public float manaGainPerSec = 0f;
        /**
         * -1 differs from any index made from non-negative game time, so the first call always
         * starts a fresh window.
         */
        private long manaSecond = -1L;

        @Override
        public void tick(LivingEntity entity) {
            if (cooldown > 0) {
                cooldown--;
            }
            // Removal is checked only on ticks where the entity's age is a multiple of 40, and
            // only when the soul is unequipped and idle. hitCount returns to 0 only after a
            // strike, so an Info left at 1 or more is kept.
            if (cooldown <= 0 && hitCount == 0 && entity.tickCount % 40 == 0
                    && !SoulItemData.isEquipped(entity, ItemRegister.ECHOING_SOUL.get())) {
                setRemove(true);
            }
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.ECHOING_SOUL_INFO.get();
        }
    }
}
