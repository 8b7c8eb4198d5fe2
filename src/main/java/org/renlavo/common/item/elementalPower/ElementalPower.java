/*
 * Tracks which element (fire, ice, lightning or nature) each caster last hit each target with, and
 * rewards hitting the same target with a different element within a time window.
 * onSpellDamageDealt reads and rewrites the per-target ElementHit records in Info.hits. When a
 * reaction fires, it calls triggerSymphonyReward, which sets Info.longCastShield. protectsLongCast
 * reads that flag, and onSpellCast clears it after the next long cast. Fire and ice pairs, or
 * lightning and nature pairs, can add extra effects when the target is in a matching state.
 */
package org.renlavo.common.item.elementalPower;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.lyra.common.sound.Playable;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.effect.ImmolateEffect;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.EffectRegister;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class ElementalPower extends SoulItem implements ISpellSoul {
    public ElementalPower(Properties properties) {
        super(properties);
    }

    public Set<SoulItem> getSoulItemList() {
        // Builds a new immutable set of the five elemental soul items on each call.
        return Set.of(ItemRegister.PYROMANCER_SOUL.get(),
                ItemRegister.CRYOMANCER_SOUL.get(),
                ItemRegister.ELECTROMANCER_SOUL.get(),
                ItemRegister.NATURE_SOUL.get(),
                ItemRegister.APOTHECARIST_SOUL.get());
    }

    @Override
    public boolean protectsLongCast(Player player, MagicData magicData) {
        // Only returns true while the shield flag set by a reaction is still unspent. With no Info
        // yet, it returns false.
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.ELEMENTAL_POWER_INFO);
        return info != null && info.longCastShield;
    }

    // 玩家施放一次长咏唱法术后，清除“交响护盾”不被打断的状态
    @Override
    public void onSpellCast(Player player, SpellOnCastEvent event) {
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.ELEMENTAL_POWER_INFO);
        if (info != null && info.longCastShield && event.getSpellId() != null) {
            AbstractSpell spell = SpellRegistry.getSpell(event.getSpellId());
            // The shield is consumed only by a cast whose type is LONG. Other casts leave it in
            // place.
            if (spell.getCastType() == CastType.LONG) info.longCastShield = false;
        }
    }

    @Override
    public void onSpellDamageDealt(Player caster, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        SpellDamageSource spellSource = event.getSpellDamageSource();
        SchoolType school = spellSource == null || spellSource.spell() == null ? null : spellSource.spell().getSchoolType();
        // Schools other than the four elements map to 0, so those hits, proc hits and null targets
        // are skipped without touching any stored record.
        int curIdx = elementIndex(school);
        if (isProc || target == null || curIdx == 0) return;

        Info info = CooldownSoulInfo.getOrCreate(caster, SoulInfoRegister.ELEMENTAL_POWER_INFO, Info::new);
        long now = target.level().getGameTime();
        ElementHit previous = info.hits.get(target.getUUID());
        long targetCd = previous == null ? 0L : previous.cooldownUntil();

        // 交汇时机：6秒内的不同元素
        boolean canReaction = previous != null && now >= targetCd && now < previous.expiresAt()
                && previous.element() != curIdx;
        if (canReaction) {
            int lastElement = previous.element();
            boolean meltPair = (lastElement == 1 && curIdx == 2) || (lastElement == 2 && curIdx == 1);
            boolean shockPair = (lastElement == 3 && curIdx == 4) || (lastElement == 4 && curIdx == 3);
            targetCd = now + 80L;
            // The reward fires for any element change, even when the pair is neither melt nor
            // shock or the target lacks the required state. The bonus effects below need both a
            // matching pair and a matching state.
            triggerSymphonyReward(caster, info);
            // A melt needs a fire and ice pair and a target that is chilled, freezing or burning.
            // It removes Chilled and freeze ticks, raises this hit's damage by 35%, and adds two
            // Immolate stacks.
            if (meltPair && (target.hasEffect(MobEffectRegistry.CHILLED) || target.isFreezing()
                    || target.getTicksFrozen() > 0 || target.isOnFire())) {
                target.removeEffect(MobEffectRegistry.CHILLED);
                target.setTicksFrozen(0);
                event.setAmount(event.getAmount() * 1.35F);
                ImmolateEffect.addImmolateStack(target, caster);
                ImmolateEffect.addImmolateStack(target, caster);
                Playable.play(SoundRegistry.FIRE_IMPACT, caster.level(), target.position(), SoundSource.PLAYERS);
            } else if (shockPair && (target.hasEffect(MobEffects.POISON) || target.hasEffect(MobEffectRegistry.REND)
                    || target.isInWaterOrRain())) {
                // A shock needs a lightning and nature pair and a target that is poisoned, rent,
                // or in water or rain. It deals 30% of this hit's damage as lightning-bolt damage,
                // and applies 100 ticks of Poison and Rend, to at most 3 other entities within 5
                // blocks. The beginProc/endProc calls bracket these secondary hits.
                float shockDmg = event.getAmount()
                        * 0.3F;
                int spread = 0;
                SpellSoulHelper.beginProc();
                for (LivingEntity mob : SpellSoulHelper.findTargets(caster, target.position(), 5.0F)) {
                    if (mob != target && spread < 3) {
                        spread++;
                        mob.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
                        mob.addEffect(new MobEffectInstance(MobEffectRegistry.REND, 100, 0));
                        mob.hurt(caster.damageSources().lightningBolt(), shockDmg);
                    }
                }
                SpellSoulHelper.endProc();
                Playable.play(SoundRegistry.CHAIN_LIGHTNING_CHAIN, caster.level(), target.position(), SoundSource.PLAYERS);
            }
        }

        // Always overwrites the record, so the expiry restarts 120 ticks from this hit. Without a
        // reaction, the previous cooldown carries over unchanged.
        info.hits.put(target.getUUID(), new ElementHit(curIdx, now + 120L, targetCd));
    }

    private static void triggerSymphonyReward(Player caster, Info info) {
        // Gives 120 ticks of Elemental Resonance, restores mana equal to 10% of max mana when
        // magic data exists, and arms the long-cast shield.
        caster.addEffect(new MobEffectInstance(EffectRegister.ELEMENTAL_RESONANCE, 120, 0));
        MagicData magicData = MagicData.getPlayerMagicData(caster);
        if (magicData != null) {
            magicData.addMana(SpellSoulHelper.getMaxMana(caster) * 0.1F);
        }
        // “交响护盾”：下一个长咏唱法术不会被打断
        info.longCastShield = true;
    }

    private static int elementIndex(SchoolType school) {
        if (school == null) return 0;
        ResourceLocation id = school.getId();
        if (SchoolRegistry.FIRE_RESOURCE.equals(id)) return 1;
        if (SchoolRegistry.ICE_RESOURCE.equals(id)) return 2;
        if (SchoolRegistry.LIGHTNING_RESOURCE.equals(id)) return 3;
        if (SchoolRegistry.NATURE_RESOURCE.equals(id)) return 4;
        return 0;
    }

    /**
     * element holds the index from elementIndex. expiresAt and cooldownUntil are absolute game
     * times, compared against level game time.
     */
    private record ElementHit(int element, long expiresAt, long cooldownUntil) {}

    public static class Info extends CooldownSoulInfo {
        /**
         * Keyed by target UUID. Each caster keeps one latest record per target.
         */
        private final Map<UUID, ElementHit> hits = new HashMap<>();
        public boolean longCastShield = false;

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.ELEMENTAL_POWER_INFO.get();
        }

        @Override
        public void tick(LivingEntity user) {
            // Every 40 ticks, drops records whose window has passed, so the map does not grow with
            // old targets. It also flags the Info for removal once the soul is unequipped.
            if (user.tickCount % 40 != 0) return;
            long now = user.level().getGameTime();
            hits.values().removeIf(hit -> now >= hit.expiresAt());
            if (!SoulItemData.isEquipped(user, ItemRegister.ELEMENTAL_POWER.get())) setRemove(true);
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag nbt = super.serializeNBT(provider);
            nbt.putBoolean("longCastShield", longCastShield);
            return nbt;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            super.deserializeNBT(provider, nbt);
            longCastShield = nbt.getBoolean("longCastShield");
        }
    }
}
