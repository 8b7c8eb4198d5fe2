/*
 * Gives the player up to four fiery daggers and a burst attack that is triggered by repeated hits.
 * One dagger recharges every 80 server ticks, and all stored daggers are thrown at a target on a
 * player melee attack, or when a sword-cast-source spell finds a target within 14 blocks. Melee
 * attacks and non-proc spell hits also log hit times for each target, and four hits within 100
 * ticks set off a magic burst around that target, limited by a 200-tick cooldown. All of this
 * state lives in the nested Info, which is fetched through CooldownSoulInfo.getOrCreate. Holding
 * HELLRAZOR or TWILIGHT_GALE adds reach and raises sword-cast-source spell damage.
 */
package org.renlavo.common.item.voidPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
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
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class TyrosSoul extends SoulItem implements ISpellSoul {
    public TyrosSoul(Item.Properties properties) {
        super(properties);
    }

    /**
     * Returns an empty multimap unless the main hand holds one of the two ember weapons, in which
     * case interaction range gets a flat +0.75.
     */
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        if (hasEmberWeapon(player))
            map.put(Attributes.ENTITY_INTERACTION_RANGE, new AttributeModifier(RenlaVo.rl("tyros_reach"), 0.75, AttributeModifier.Operation.ADD_VALUE));
        return map;
    }

    /**
     * Recharge runs only on the server and pauses at four daggers; from zero daggers a full load
     * takes 4 × 80 = 320 ticks, and Info is written back only when a dagger is gained.
     */
    public void tick(Player player) {
        if (!player.level().isClientSide()) {
            Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.TYROS_SOUL_INFO, Info::new);
            if (info.daggerCount < 4) {
                info.rechargeTimer++;
                if (info.rechargeTimer >= 80) {
                    info.rechargeTimer = 0;
                    info.daggerCount++;
                    SoulInfoData.putSoulInfo(player, info);
                }
            }
        }
    }

    @Override
    public void onSpellCast(Player player, SpellOnCastEvent event) {
        AbstractSpell spell = event.getSpellId() != null ? SpellRegistry.getSpell(event.getSpellId()) : null;
        if (SpellSoulHelper.isSwordCastSourceSpell(spell)) {
            // Only the nearest target within 14 of the player receives the volley; if none is
            // found the stored daggers are kept.
            LivingEntity target = SpellSoulHelper.findNearestTarget(player, player.position(), 14);
            if (target != null) unleashAllDaggers(player, target);
        }
    }

    public void attack(Player player, LivingEntity target, DamageContainer container, List<ValueModifier> modifiers) {
        // Only PLAYER_ATTACK damage counts, so other damage types reaching this method neither
        // throw daggers nor count as posture hits.
        if (!player.level().isClientSide() && container.getSource().is(DamageTypes.PLAYER_ATTACK)) {
            unleashAllDaggers(player, target);
            recordPostureHit(player, target);
        }
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        // Proc damage is ignored, so it gets no boost and is not recorded as a posture hit.
        if (isProc || target == null) return;
        // With an ember weapon held, a sword-cast-source spell hit of 20 becomes 27.
        if (hasEmberWeapon(player) && event.getSpellDamageSource() != null && event.getSpellDamageSource().spell() != null && SpellSoulHelper.isSwordCastSourceSpell(event.getSpellDamageSource().spell())) event.setAmount(event.getAmount() * 1.35F);
        // Any non-proc spell hit counts toward the posture burst, not only sword-cast ones.
        recordPostureHit(player, target);
    }

    private static boolean hasEmberWeapon(Player player) {
        return player.getMainHandItem().is(ItemRegistry.HELLRAZOR.get()) || player.getMainHandItem().is(ItemRegistry.TWILIGHT_GALE.get());
    }

    private static void unleashAllDaggers(Player player, LivingEntity target) {
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.TYROS_SOUL_INFO, Info::new);
        // With no daggers stored nothing happens, not even the throw sound.
        if (info.daggerCount <= 0) return;
        int count = info.daggerCount;
        info.daggerCount = 0;
        // Resetting the timer means the next dagger takes a full 80 ticks after a throw.
        info.rechargeTimer = 0;
        SoulInfoData.putSoulInfo(player, info);
        // Every dagger in the volley uses the same damage; with spell power 1.0 each deals 6 + 4.5
        // = 10.5.
        float dmg = 6 + SpellSoulHelper.getSpellPower(player) * 4.5F;
        for (int i = 0; i < count; i++) {
            // Each dagger gets its own index-based argument (0, 2, 4, 6), and the target gains one
            // immolate stack per dagger.
            SpellSoulHelper.spawnFieryDagger(player, target, dmg, i * 2);
            ImmolateEffect.addImmolateStack(target, player);
        }
        // The throw sound plays once per volley, whatever the dagger count.
        Playable.play(SoundRegistry.FIERY_DAGGER_THROW, player.level(), player.position(), SoundSource.PLAYERS);
    }

    // Four hits on the same target within 100 ticks trigger a fiery burst around it
    private static void recordPostureHit(Player player, LivingEntity target) {
        long now = target.level().getGameTime();
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.TYROS_SOUL_INFO, Info::new);
        Deque<Long> hits = info.postureHits.computeIfAbsent(target.getUUID(), id -> new ArrayDeque<>(4));
        while (!hits.isEmpty() && now - hits.getFirst() > 100) hits.removeFirst();
        hits.addLast(now);
        // The list is cleared as soon as it reaches four, so it never grows past four, and hits
        // that complete a set during the cooldown are discarded.
        if (hits.size() == 4) {
            info.postureHits.remove(target.getUUID());
            if (info.cooldown > 0) return;
            info.cooldown = 200;
            float missingHp = Math.max(0, target.getMaxHealth() - target.getHealth());
            // Example: a target with 100 max and 40 current health is missing 60, giving 3.6; add
            // 6 and spell power 1.0 × 4 for 13.6. The missing-health part stops at 40.
            float burst = Math.min(40, missingHp * 0.06F) + 6 + SpellSoulHelper.getSpellPower(player) * 4.0F;
            // The burst is dealt between beginProc and endProc to every target findTargets returns
            // within 4.5 of the struck target, and each one also gains an immolate stack.
            SpellSoulHelper.beginProc();
            for (LivingEntity mob : SpellSoulHelper.findTargets(player, target.position(), 4.5F)) {
                mob.hurt(player.damageSources().magic(), burst);
                ImmolateEffect.addImmolateStack(mob, player);
            }
            SpellSoulHelper.endProc();
            ParticleHelper.create(player.level()).type(ParticleTypes.LAVA).pos(target.position().add(0, 1, 0)).count(16).spread(1.5).speed(0.1).emit();
            Playable.play(SoundRegistry.FIERY_EXPLOSION, player.level(), target.position(), SoundSource.PLAYERS);
        }
    }

    public static class Info extends CooldownSoulInfo {
        /**
         * Maps a target's UUID to its recent hit times; this map is not written to NBT.
         */
        private final Map<UUID, Deque<Long>> postureHits = new HashMap<>();
        public int daggerCount = 0;
        public int rechargeTimer = 0;

        @Override
        public void tick(LivingEntity entity) {
            // The posture-burst cooldown drops by one each time this Info ticks.
            if (cooldown > 0) cooldown--;
            // Every 40 ticks, deques whose latest hit is over 100 ticks old are dropped, and the
            // Info flags itself for removal if the soul is no longer equipped.
            if (entity.tickCount % 40 == 0) {
                long now = entity.level().getGameTime();
                postureHits.values().removeIf(hits -> now - hits.getLast() > 100);
                if (!SoulItemData.isEquipped(entity, ItemRegister.TYROS_SOUL.get())) setRemove(true);
            }
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            // Adds only the dagger count and recharge timer to the parent's tag.
            CompoundTag tag = super.serializeNBT(provider);
            tag.putInt("daggerCount", daggerCount);
            tag.putInt("rechargeTimer", rechargeTimer);
            return tag;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            super.deserializeNBT(provider, nbt);
            // A missing key reads as 0, so older or empty tags start with no daggers.
            daggerCount = nbt.getInt("daggerCount");
            rechargeTimer = nbt.getInt("rechargeTimer");
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.TYROS_SOUL_INFO.get();
        }
    }
}
