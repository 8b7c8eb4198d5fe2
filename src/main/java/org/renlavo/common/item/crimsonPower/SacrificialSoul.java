/*
 * Trades health for spellcasting benefits. Cooldown reduction and casting move speed scale with
 * missing health. A bound key triggers a blood frenzy that costs a fifth of current health,
 * restores mana and shortens cooldowns; with crimson power equipped, it also starts a 160-tick
 * frenzy. During the frenzy, spell power rises and spell hits heal. keyPressed maps the key on the
 * client to FRENZY_ACTION, and keyHandle acts on it server-side. Info's frenzyTicks is shared by
 * keyHandle, the attribute modifiers and onSpellHit.
 */
package org.renlavo.common.item.crimsonPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.lyra.common.sound.Playable;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.KeyRegister;
import org.renlavo.register.SoulInfoRegister;

public class SacrificialSoul extends SoulItem implements ISpellSoul {

    public static class Info extends CooldownSoulInfo {
        /**
         * Remaining frenzy ticks; while above 0, the frenzy spell power bonus and spell-hit
         * healing apply.
         */
        public int frenzyTicks = 0;

        @Override
        public void tick(LivingEntity entity) {
            if (cooldown > 0) cooldown--;
            if (frenzyTicks > 0) {
                frenzyTicks--;
                // When the frenzy ends, the info is stored again through putSoulInfo, just as
                // keyHandle does when the frenzy starts.
                if (frenzyTicks == 0 && entity instanceof Player player) SoulInfoData.putSoulInfo(player, this);
            }
            // An active frenzy or running cooldown keeps the info alive after the soul is
            // unequipped.
            if (cooldown <= 0 && frenzyTicks <= 0 && entity.tickCount % 40 == 0 && !SoulItemData.isEquipped(entity, ItemRegister.SACRIFICIAL_SOUL.get())) setRemove(true);
        }

        @Override public CompoundTag serializeNBT(HolderLookup.Provider provider) { CompoundTag tag = super.serializeNBT(provider); tag.putInt("frenzyTicks", frenzyTicks); return tag; }
        @Override public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) { super.deserializeNBT(provider, nbt); frenzyTicks = nbt.getInt("frenzyTicks"); }
        @Override public SoulInfoType<? extends SoulInfo> getType() { return SoulInfoRegister.SACRIFICIAL_SOUL_INFO.get(); }
    }

    private static final ResourceLocation FRENZY_ACTION = RenlaVo.rl("blood_covenant_frenzy");

    public SacrificialSoul(Item.Properties properties) {
        super(properties);
    }

    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        // Fraction of health missing, clamped to [0, 1]
        float missing = Math.max(0, Math.min(1, 1 - player.getHealth() / Math.max(1, player.getMaxHealth())));
        if (missing > 0) {
            map.put(AttributeRegistry.COOLDOWN_REDUCTION, new AttributeModifier(RenlaVo.rl("sacrificial_cdr"), missing * 0.20, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            map.put(AttributeRegistry.CASTING_MOVESPEED, new AttributeModifier(RenlaVo.rl("sacrificial_cast_move"), missing * 0.30, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.SACRIFICIAL_SOUL_INFO);
        if (info != null && info.frenzyTicks > 0) {
            // The +35% of base spell power applies only during the frenzy, so it appears only when
            // crimson power was equipped at activation.
            map.put(AttributeRegistry.SPELL_POWER, new AttributeModifier(RenlaVo.rl("crimson_boiling_power"), 0.35, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    @Override
    public void onSpellHit(Player player, LivingDamageEvent.Post event) {
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.SACRIFICIAL_SOUL_INFO);
        // During the frenzy, a spell hit dealing 50 heals the caster for 4.
        if (info != null && info.frenzyTicks > 0) player.heal(event.getNewDamage() * 0.08F);
    }

    @Override
    public void onSummonDeath(Player owner, LivingEntity summon) {
        if (owner != null && summon != null && summon.hasEffect(MobEffectRegistry.SACRIFICIAL_MARK)) {
            MagicData data = MagicData.getPlayerMagicData(owner);
            // A marked summon with 40 max health refunds 6 mana to its owner when it dies.
            if (data != null) data.addMana(summon.getMaxHealth() * 0.15F);
        }
    }

    public ResourceLocation keyPressed(Player player, int key) {
        // Nothing fires while a screen is open, so typing in a menu does not trigger the frenzy.
        if (Minecraft.getInstance().screen == null && key == KeyRegister.BLOOD_FRENZY_KEY.getKey().getValue()) return FRENZY_ACTION;
        return null;
    }

    public void keyHandle(Player player, ResourceLocation key) {
        if (!FRENZY_ACTION.equals(key) || player.level().isClientSide) return;
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.SACRIFICIAL_SOUL_INFO, Info::new);
        if (info.cooldown > 0) return;
        boolean evolved = SoulItemData.isEquipped(player, ItemRegister.CRIMSON_POWER.get());
        boolean apex = SoulItemData.isEquipped(player, ItemRegister.ARCANE_SOUL.get());
        int baseCd = 15 * 60;
        // The base cooldown is 900 ticks; with the arcane soul equipped it becomes (int)(900 *
        // 0.70) = 630.
        info.cooldown = apex ? (int)(baseCd * 0.70F) : baseCd;
        // Sacrifice a fifth of current health, never dropping below 1
        player.setHealth(Math.max(1.0F, player.getHealth() - player.getHealth() * 0.20F));
        MagicData data = MagicData.getPlayerMagicData(player);
        // With 100 max mana this restores 100 when crimson power is equipped and 60 otherwise.
        if (data != null) data.addMana(SpellSoulHelper.getMaxMana(player) * (evolved ? 1.0F : 0.6F));
        SpellSoulHelper.reduceAllNonUltimateCooldowns(player, 60);
        if (evolved) info.frenzyTicks = 160;
        SoulInfoData.putSoulInfo(player, info);
        Playable.play(SoundRegistry.BLOOD_EXPLOSION, player.level(), player.position(), SoundSource.PLAYERS);
    }
}
