/*
 * Gives nature-themed bonuses through the soul hooks. Poison immunity and regeneration near poison
 * clouds depend on wearing a druidic book or poisonward ring. Nature spell hits stack Rend, and
 * every spell hit gains damage per harmful effect on the target. Melee hits taken while standing
 * on natural ground, or while under Oakskin, root the attacker. The root is gated by a cooldown
 * kept in the nested Info.
 */
package org.renlavo.common.item.elementalPower;

import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import java.util.List;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.SoulInfoRegister;

public class NatureSoul extends SoulItem implements ISpellSoul {
    public NatureSoul(Properties properties) {
        super(properties);
    }

    /**
     * Refuses only Poison, and only when hasEquippedItem matches the druidic book or poisonward
     * ring. Every other effect is allowed.
     */
    public boolean effectApplicable(Player player, MobEffectInstance effectInstance) {
        if (effectInstance.getEffect().equals(MobEffects.POISON)
                && SpellSoulHelper.hasEquippedItem(player, ItemRegistry.DRUIDIC_SPELL_BOOK.get(), ItemRegistry.POISONWARD_RING.get())) {
            return false;
        }
        return true;
    }

    public void tick(Player player) {
        // Runs on the server once every 20 ticks. Each pass near a poison cloud within 6 blocks
        // heals 1 health and restores 3 mana.
        if (player.level().isClientSide() || player.tickCount % 20 != 0) return;
        // 毒云附近回复生命与法力
        if (SpellSoulHelper.hasEquippedItem(player, ItemRegistry.DRUIDIC_SPELL_BOOK.get(), ItemRegistry.POISONWARD_RING.get())
                && SpellSoulHelper.isNearPoisonCloud(player, 6.0)) {
            player.heal(1.0F);
            MagicData magicData = MagicData.getPlayerMagicData(player);
            if (magicData != null) {
                magicData.addMana(3.0F);
            }
        }
    }

    @Override
    public void onSpellDamageDealt(Player caster, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        SpellDamageSource spellSource = event.getSpellDamageSource();
        SchoolType school = spellSource == null || spellSource.spell() == null ? null : spellSource.spell().getSchoolType();
        if (target == null) return;

        // 自然魔法命中时累积撕裂层数
        if (!isProc && school != null && SchoolRegistry.NATURE_RESOURCE.equals(school.getId())) {
            MobEffectInstance currentRend = target.getEffect(MobEffectRegistry.REND);
            // Raises the Rend amplifier by one per nature hit, capped at 4, and refreshes the
            // duration to 120 ticks. For example, amplifier 2 becomes 3, and 4 stays 4.
            int nextAmp = currentRend == null ? 0 : Math.min(4, currentRend.getAmplifier() + 1);
            target.addEffect(new MobEffectInstance(MobEffectRegistry.REND, 120, nextAmp));
        }

        // 目标身上每个负面效果提高法术伤害，最多计5个
        int harmful = 0;
        // Counts after the Rend step, so a freshly applied Rend counts toward this same hit. This
        // bonus applies to every school and to proc hits.
        for (MobEffectInstance inst : target.getActiveEffects()) {
            if (inst.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                harmful++;
            }
        }
        if (harmful > 0) {
            // Adds 8% per harmful effect, capped at 5. For example, 3 effects multiply damage by
            // 1.24, and 7 effects count as 5 for 1.40.
            event.setAmount(event.getAmount()
                    * (1.F + Math.min(5, harmful) * 0.08F));
        }
    }


    // 站在自然地面上或有橡木皮肤时，被近战攻击会缠绕攻击者
    public void hurt(Entity entity, Player damaged, DamageContainer container, List<ValueModifier> modifiers) {
        DamageSource source = container.getSource();
        // Only player or mob melee damage qualifies. The direct source must be a living entity
        // other than the damaged player, and the check runs on the server only.
        if (damaged.level().isClientSide() || !(source.is(DamageTypes.PLAYER_ATTACK) || source.is(DamageTypes.MOB_ATTACK) || source.is(DamageTypes.MOB_ATTACK_NO_AGGRO)) || !(source.getDirectEntity() instanceof LivingEntity livingAttacker) || livingAttacker == damaged) {
            return;
        }
        BlockState below = damaged.level().getBlockState(damaged.blockPosition().below());
        BlockState feet = damaged.level().getBlockState(damaged.blockPosition());
        // Oakskin qualifies anywhere. Otherwise the block below must be dirt-tagged, grass, leaves
        // or moss, or the block at the feet must be leaves.
        boolean natureGround = damaged.hasEffect(MobEffectRegistry.OAKSKIN)
                || below.is(BlockTags.DIRT) || below.is(Blocks.GRASS_BLOCK)
                || below.is(BlockTags.LEAVES) || below.is(Blocks.MOSS_BLOCK) || feet.is(BlockTags.LEAVES);
        if (!natureGround) return;
        Info info = CooldownSoulInfo.getOrCreate(damaged, SoulInfoRegister.NATURE_SOUL_INFO, Info::new);
        if (info.cooldown > 0) return;
        // The cooldown is set before rooting, so hits during the 160-count cooldown root no one.
        // The base CooldownSoulInfo handles counting it down.
        info.cooldown = 160;
        SpellSoulHelper.spawnRoot(damaged, livingAttacker, 50);
    }

    public static class Info extends CooldownSoulInfo {
        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.NATURE_SOUL_INFO.get();
        }
    }
}
