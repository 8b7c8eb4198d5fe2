/*
 * Turns a player's eating and drinking into mana and buffs, and derives attribute modifiers from
 * the effects the player currently has. While a food item is in use, onItemUseTick stores the
 * current food level in the per-player Info. onItemUseFinish compares the new level with that
 * snapshot, adds mana, then resets the snapshot to -1, so a finish with no prior snapshot grants
 * nothing. Drinking extends beneficial effects and, when Info's cooldown has run out, restores
 * mana. Info counts down the cooldown and the gluttony window each tick, and getAttributeModifiers
 * reads that window to add spell power.
 */
package org.renlavo.common.item.elementalPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.consumables.DrinkableItem;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PotionItem;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

/**
 * 药剂师之魂。
 *
 * 1. 进食 → 法力回复（本次实际恢复的饥饿值 ×4；有暴食效果时 ×8）。
 *    暴食状态下法力溢出 → 160 tick 内法术强度 +15%。
 * 2. 喝药 → 已有有益药效（非无限）时长 ×1.5；冷却结束时喝药 → 回最大法力 20%（冷却 200 tick）。
 * 3. 每种有益药效 +6% 法力回复（上限 7 种）。
 *
 * 食物追踪：使用中的 Tick 记录进食前饥饿值，Finish 时按实际饥饿增量回复法力。
 */
public class ApothecaristSoul extends SoulItem implements ISpellSoul {
    public ApothecaristSoul(Item.Properties properties) {
        super(properties);
    }

    /**
     * Builds a fresh map on every call. Each beneficial effect adds 6% of base mana regen, capped
     * at 7 effects: 3 effects give 0.18, and 10 effects are capped to 7 and give 0.42.
     */
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        int beneficialEffects = 0;
        for (MobEffectInstance effect : player.getActiveEffects()) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.BENEFICIAL) {
                beneficialEffects++;
            }
        }
        if (beneficialEffects > 0) {
            beneficialEffects = Math.min(7, beneficialEffects);
            map.put(AttributeRegistry.MANA_REGEN, new AttributeModifier(
                    RenlaVo.rl("apothecarist_regen"), beneficialEffects * 0.06, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        // getSoulInfo is used here instead of getOrCreate, so reading modifiers never creates an
        // Info; it can return null when none exists.
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.APOTHECARIST_SOUL_INFO);
        if (info != null && info.gluttonyOverfillTicks > 0) {
            map.put(AttributeRegistry.SPELL_POWER, new AttributeModifier(RenlaVo.rl("apothecarist_gluttony"),
                    0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    @Override
    public void onItemUseTick(Player player, LivingEntityUseItemEvent.Tick event) {
        // Runs on every use tick, so the snapshot is overwritten each tick and holds the latest
        // food level from before the item finishes.
        if (event.getItem().getFoodProperties(player) != null) {
            Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.APOTHECARIST_SOUL_INFO, Info::new);
            info.foodBeforeUse = player.getFoodData().getFoodLevel();
        }
    }

    @Override
    public void onItemUseFinish(Player player, LivingEntityUseItemEvent.Finish event) {
        MagicData magicData = MagicData.getPlayerMagicData(player);
        if (magicData == null || event.getItem().isEmpty()) {
            return;
        }

        // ── 食物 → 法力 ──
        FoodProperties food = event.getItem().getFoodProperties(player);
        float maxMana = SpellSoulHelper.getMaxMana(player);

        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.APOTHECARIST_SOUL_INFO, Info::new);
        // A value of -1 means no snapshot was taken, so food eaten without a recorded tick
        // restores no mana.
        if (food != null && info.foodBeforeUse >= 0) {
            boolean hasGluttony = player.hasEffect(MobEffectRegistry.GLUTTONY);
            // Mana comes from the actual rise in food level, not from the food's nominal value.
            // From 14 to 20 is a rise of 6, giving 24 mana, or 48 with Gluttony. The max(0, …)
            // guard keeps a drop in food level from subtracting mana.
            int foodGain = Math.max(0, player.getFoodData().getFoodLevel() - info.foodBeforeUse);
            float gain = foodGain * (hasGluttony ? 8.0f : 4.0f);
            float manaBefore = magicData.getMana();
            magicData.addMana(gain);
            // Overflow is judged on mana before the gain plus the full gain. With max 100, mana 80
            // and gain 48, the total is 128 > 100, which opens a 160-tick spell-power window.
            if (hasGluttony && manaBefore + gain > maxMana) {
                info.gluttonyOverfillTicks = 160;
            }
        }
        // Cleared after every finish, whatever the item, so a stale snapshot cannot carry over
        // into a later use.
        info.foodBeforeUse = -1;

        // ── 药剂 → 药效 +50% ；冷却结束时 → 回复法力 ──
        boolean isDrink = event.getItem().getItem() instanceof PotionItem
                || event.getItem().getItem() instanceof DrinkableItem;
        if (isDrink) {
            // Iterates over a copy because addEffect changes the active-effect collection during
            // the loop. A 600-tick effect is re-applied at 900 ticks, keeping its amplifier and
            // display flags.
            for (MobEffectInstance effect : List.copyOf(player.getActiveEffects())) {
                if (effect.getEffect().value().getCategory() == MobEffectCategory.BENEFICIAL
                        && effect.getDuration() > 0 && !effect.isInfiniteDuration()) {
                    player.addEffect(new MobEffectInstance(effect.getEffect(), (int) (effect.getDuration() * 1.5f),
                            effect.getAmplifier(), effect.isAmbient(), effect.isVisible(), effect.showIcon()));
                }
            }
            // Restores 20% of max mana (20 for a pool of 100), then locks this bonus for 200
            // ticks.
            if (info.cooldown <= 0) {
                info.cooldown = 200; // 10 秒
                magicData.addMana(maxMana * 0.2f);
            }
        }
    }

    public static class Info extends CooldownSoulInfo {
        public int gluttonyOverfillTicks = 0;
        /** 进食前的饥饿值（-1 = 无效） */
        public int foodBeforeUse = -1;

        @Override
        public void tick(LivingEntity entity) {
            if (cooldown > 0) {
                cooldown--;
            }
            if (gluttonyOverfillTicks > 0) {
                gluttonyOverfillTicks--;
            }
            // Removal is checked only once every 40 ticks, and only when both timers have run out
            // and the soul is not equipped. foodBeforeUse is not taken into account.
            if (cooldown <= 0 && gluttonyOverfillTicks <= 0 && entity.tickCount % 40 == 0
                    && !SoulItemData.isEquipped(entity, ItemRegister.APOTHECARIST_SOUL.get())) {
                setRemove(true);
            }
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            // foodBeforeUse is not written, so after a load it starts again at -1.
            CompoundTag nbt = super.serializeNBT(provider);
            nbt.putInt("gluttonyOverfillTicks", gluttonyOverfillTicks);
            return nbt;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            super.deserializeNBT(provider, nbt);
            gluttonyOverfillTicks = nbt.getInt("gluttonyOverfillTicks");
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.APOTHECARIST_SOUL_INFO.get();
        }
    }
}
