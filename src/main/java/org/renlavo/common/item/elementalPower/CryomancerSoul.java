/*
 * Gives a player ice-themed behaviour through hooks for ticking, spell damage dealt, kills and
 * damage taken. A per-player Info holds three timers: the tomb cooldown, the icicle cooldown and
 * the remaining tomb time. hurt starts an ice tomb and sets tombActiveTicks; tick counts that down
 * and fires burstIcicles when it reaches zero or the player leaves the tomb.
 * countNearbyIceSculptures feeds both the mana gain in tick and the damage reduction in hurt. Most
 * hooks return early on the client, so Info and spawned entities change only on the server.
 */
package org.renlavo.common.item.elementalPower;

import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.item.base.ValueOperation;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.lyra.common.sound.Playable;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.mobs.frozen_humanoid.FrozenHumanoid;
import io.redspace.ironsspellbooks.entity.spells.ice_tomb.IceTombEntity;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.SoulInfoRegister;

/**
 * 冰霜术士之魂。
 *
 * 1. 每 10 tick：周围 8 格内每个自己的"冰雕"（冰封人偶 FrozenHumanoid / 冰冢 IceTombEntity）+2 法力。
 * 2. 冰系法术伤害对寒冷或冻结目标 ×1.3，并在目标上方 1.5 格朝下生成一根
 *    威力 3+2×SP 的冰锥（20 tick 冷却）；装备冰系装备时寒冷时长 ×2。
 * 3. 杀死完全冻结的目标 → 水平向八个方向发射 8 枚冰锥，威力 4+3×SP。
 * 4. 免疫冻结伤害；周围每个冰雕 -15% 受伤（上限 30%）。
 * 5. 生命 <30%：900 tick 一次，生成持续 50 tick、25% 最大生命的冰冢；
 *    冰冢结束或离开冰冢时向六个方向爆发冰锥，威力 4.5+3×SP。
 */
public class CryomancerSoul extends SoulItem implements ISpellSoul {
    public CryomancerSoul(Item.Properties properties) {
        super(properties);
    }

    /**
     * Clears the player's freeze ticks on every server tick, so freezing never builds up.
     */
    public void tick(Player player) {
        if (player.level().isClientSide()) {
            return;
        }
        if (player.getTicksFrozen() > 0) {
            player.setTicksFrozen(0);
        }
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.CRYOMANCER_SOUL_INFO, Info::new);

        // 冰冢结束或离开冰冢时爆冰锥
        if (info.tombActiveTicks > 0) {
            info.tombActiveTicks--;
            // tombActiveTicks is decremented only here, not in Info.tick. It is set to 0 after the
            // burst so the burst fires once, whether the tomb expired or the player left it early.
            if (info.tombActiveTicks == 0 || !(player.getVehicle() instanceof IceTombEntity)) {
                info.tombActiveTicks = 0;
                burstIcicles(player);
            }
        }

        // 冰雕 +2 法力 / 10 tick
        if (player.tickCount % 10 == 0) {
            int sculptures = countNearbyIceSculptures(player);
            if (sculptures > 0) {
                MagicData magicData = MagicData.getPlayerMagicData(player);
                if (magicData != null) {
                    magicData.addMana(sculptures * 2.0f);
                }
            }
        }
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        SpellDamageSource spellSource = event.getSpellDamageSource();
        SchoolType school = (spellSource == null || spellSource.spell() == null) ? null : spellSource.spell().getSchoolType();

        // Returns early for proc hits, a missing target, or any school other than ice. A missing
        // spell source leaves the school null, which also returns here.
        if (isProc || target == null || school == null || !SchoolRegistry.ICE_RESOURCE.equals(school.getId())) {
            return;
        }
        // Any one of the three conditions counts. A hit of 10 becomes 13.
        boolean chilledOrFrozen = target.hasEffect(MobEffectRegistry.CHILLED)
                || target.isFreezing() || target.getTicksFrozen() > 0;
        if (chilledOrFrozen) {
            event.setAmount(event.getAmount() * 1.3f);
            Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.CRYOMANCER_SOUL_INFO, Info::new);
            // The icicle starts 1.5 blocks above the top of the target's box and points straight
            // down. With spell power 1.0 it deals 5 damage, and it can fire at most once every 20
            // ticks.
            if (info.icicleCd <= 0) {
                info.icicleCd = 20;
                Vec3 above = target.position().add(0, target.getBbHeight() + 1.5, 0);
                SpellSoulHelper.spawnIcicle(player, above, new Vec3(0, -1, 0),
                        3.0f + SpellSoulHelper.getSpellPower(player) * 2.0f);
            }
        }
        // 冰系装备 → 寒冷时长 ×2
        boolean hasIceGear = SpellSoulHelper.hasEquippedItem(player, ItemRegistry.ICE_SPELL_BOOK.get(), ItemRegistry.ICE_GREATSWORD.get());
        // This runs on every ice hit, whether or not the target was chilled, and doubles the
        // remaining duration each time. 150 remaining becomes 300, and a later hit at 250
        // remaining gives 500. The new instance uses the short constructor and keeps only the
        // amplifier.
        MobEffectInstance chilled = target.getEffect(MobEffectRegistry.CHILLED);
        if (hasIceGear && chilled != null && chilled.getDuration() > 0 && !chilled.isInfiniteDuration()) {
            target.addEffect(new MobEffectInstance(MobEffectRegistry.CHILLED,
                    chilled.getDuration() * 2, chilled.getAmplifier()));
        }
    }

    public void kill(Player player, LivingEntity target, DamageSource source) {
        if (player.level().isClientSide()) {
            return;
        }
        // Eight icicles are spread 45° apart from the centre of the target's box, aimed slightly
        // upward. With spell power 2 each deals 10 damage.
        if (target != null && target.isFullyFrozen()) {
            float damage = 4.0f + SpellSoulHelper.getSpellPower(player) * 3.0f;
            Vec3 origin = target.getBoundingBox().getCenter();
            for (int i = 0; i < 8; i++) {
                double angle = Math.PI * 2 * i / 8.0;
                SpellSoulHelper.spawnIcicle(player, origin, new Vec3(Math.cos(angle), 0.15, Math.sin(angle)), damage);
            }
        }
    }

    public void hurt(Entity attacker, Player player, DamageContainer container, List<ValueModifier> damages) {
        // 免疫冻结伤害
        if (container.getSource() != null && container.getSource().is(DamageTypeTags.IS_FREEZING)) {
            // A -1.0 total multiplier cancels freezing damage. The early return skips the client
            // check, the sculpture reduction and the tomb trigger for this hit.
            damages.add(new ValueModifier(-1.0f, ValueOperation.ADD_MULTIPLIED_TOTAL));
            player.setTicksFrozen(0);
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }
        int sculptures = countNearbyIceSculptures(player);
        if (sculptures > 0) {
            // One sculpture gives -15%; two or more are capped at -30%.
            damages.add(new ValueModifier(-Math.min(0.3f, sculptures * 0.15f), ValueOperation.ADD_MULTIPLIED_TOTAL));
        }
        // Below 30% health, and only when not already inside a tomb, this triggers at most once
        // per 900 ticks. It spawns a 50-tick tomb with a quarter of max health (10 for 40 max
        // health). tombActiveTicks is set to the same 50 so that tick fires the burst when the
        // tomb ends.
        if (player.getHealth() < player.getMaxHealth() * 0.3f) {
            Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.CRYOMANCER_SOUL_INFO, Info::new);
            if (info.cooldown <= 0 && !(player.getVehicle() instanceof IceTombEntity)) {
                info.cooldown = 900;
                info.tombActiveTicks = 50;
                SpellSoulHelper.spawnIceTomb(player, 50, player.getMaxHealth() * 0.25f);
                Playable.play(SoundRegistry.ICE_BLOCK_CAST, player.level(), player.position(), SoundSource.PLAYERS);
            }
        }
    }

    /**
     * Counts only entities owned by this player, compared by reference, whose boxes meet the
     * player's box grown by 8 blocks on every side.
     */
    private static int countNearbyIceSculptures(Player player) {
        AABB box = player.getBoundingBox().inflate(8.0);
        int count = 0;
        for (FrozenHumanoid frozen : player.level().getEntitiesOfClass(FrozenHumanoid.class, box)) {
            if (frozen != null && frozen.getSummoner() == player) {
                count++;
            }
        }
        for (IceTombEntity tomb : player.level().getEntitiesOfClass(IceTombEntity.class, box)) {
            if (tomb != null && tomb.getOwner() == player) {
                count++;
            }
        }
        return count;
    }

    private static void burstIcicles(Player player) {
        float damage = 4.5f + SpellSoulHelper.getSpellPower(player) * 3.0f;
        Vec3 center = player.getEyePosition();
        // Six icicles are spread 60° apart from eye height, aimed slightly upward, each dealing
        // 4.5 + 3 × spell power.
        for (int i = 0; i < 6; i++) {
            double angle = Math.PI * 2 * i / 6.0;
            SpellSoulHelper.spawnIcicle(player, center, new Vec3(Math.cos(angle), 0.1, Math.sin(angle)), damage);
        }
        Playable.play(SoundRegistry.ICE_IMPACT, player.level(), center, SoundSource.PLAYERS);
    }

    public static class Info extends CooldownSoulInfo {
        /** 寒冷/冻结触发的冰锥冷却 */
        public int icicleCd = 0;
        /** 冰冢剩余时间 */
        public int tombActiveTicks = 0;

        @Override
        public void tick(LivingEntity entity) {
            if (cooldown > 0) {
                cooldown--;
            }
            if (icicleCd > 0) {
                icicleCd--;
            }
            // Removed only when all three timers are zero. tombActiveTicks is counted down by the
            // soul's tick, not here.
            if (cooldown <= 0 && icicleCd <= 0 && tombActiveTicks <= 0) {
                setRemove(true);
            }
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag nbt = super.serializeNBT(provider);
            // Both timers are saved next to the base cooldown, so cooldowns and an active tomb
            // survive a save and reload.
            nbt.putInt("icicleCd", icicleCd);
            nbt.putInt("tombActiveTicks", tombActiveTicks);
            return nbt;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            super.deserializeNBT(provider, nbt);
            icicleCd = nbt.getInt("icicleCd");
            tombActiveTicks = nbt.getInt("tombActiveTicks");
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.CRYOMANCER_SOUL_INFO.get();
        }
    }
}
