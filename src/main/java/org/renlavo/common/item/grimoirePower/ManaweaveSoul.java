/*
 * Ties spellcasting to how full the player's mana is. getAttributeModifiers grants a flat 100 max
 * mana and adds mana regen in proportion to the share of mana missing. onFinalSpellCost lets a
 * nearly empty caster pay for a spell they can't afford with 8% of max health, and starts a
 * 200-tick cooldown in the player's Info. canCoverManaCost reads that same cooldown to decide
 * whether the health payment applies. Mana-consuming spell hits gain 15% damage while mana is
 * above 85% of max, and respawning restores half of max mana.
 */
package org.renlavo.common.item.grimoirePower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.config.ServerConfigs;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.Event;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.SoulInfoRegister;

public class ManaweaveSoul extends SoulItem implements ISpellSoul {
    public ManaweaveSoul(Item.Properties properties) {
        super(properties);
    }

    /**
     * Builds a fresh multimap on each call, so the regen bonus follows current mana. Example: max
     * 200 and mana 50 give a missing ratio of 0.75, which adds 75% of base regen.
     */
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> modifiers = HashMultimap.create();
        modifiers.put(
                AttributeRegistry.MAX_MANA,
                new AttributeModifier(RenlaVo.rl("manaweave_max"), 100.0D, AttributeModifier.Operation.ADD_VALUE)
        );

        MagicData magicData = MagicData.getPlayerMagicData(player);
        // Clamping to at least 1 keeps the division below from dividing by zero.
        float maxMana = Math.max(1.0F, SpellSoulHelper.getMaxMana(player));
        // Missing MagicData counts as empty mana, giving the full ratio of 1.
        float mana = magicData != null ? magicData.getMana() : 0.0F;
        float missingRatio = Math.max(0.0F, Math.min(1.0F, 1.0F - mana / maxMana));
        // At full mana the ratio is 0 and no regen modifier is added.
        if (missingRatio > 0.0F) {
            modifiers.put(
                    AttributeRegistry.MANA_REGEN,
                    new AttributeModifier(RenlaVo.rl("manaweave_tide"), missingRatio, AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
            );
        }
        return modifiers;
    }

    @Override
    public void onRespawn(Player player, PlayerEvent.PlayerRespawnEvent event) {
        MagicData magicData = MagicData.getPlayerMagicData(player);
        if (magicData != null) {
            // Sets mana to half of max no matter how much mana the player had before dying.
            magicData.setMana(SpellSoulHelper.getMaxMana(player) * 0.5F);
        }
    }

    @Override
    public boolean canCoverManaCost(Player player, MagicData magicData, int manaCost) {
        // A null Info means the health payment has never fired, so it is allowed.
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.MANAWEAVE_SOUL_INFO);
        // All four conditions must hold. The cost exceeds current mana, mana is below 15% of max
        // (below 30 for max 200), health is above 1, and the cooldown has run out. A true result
        // means the health payment applies.
        return magicData.getMana() < manaCost
               && magicData.getMana() < SpellSoulHelper.getMaxMana(player) * 0.15F
               && player.getHealth() > 1.0F
               && (info == null || info.cooldown <= 0);
    }

    @Override
    public void onFinalSpellCost(Player player, SpellOnCastEvent event) {
        MagicData magicData = MagicData.getPlayerMagicData(player);
        // Skips casts that spend no mana: cast sources that don't consume mana, recasts already in
        // progress, and creative players unless the server config charges them.
        if (event.getCastSource().consumesMana()
            && !magicData.getPlayerRecasts().hasRecastForSpell(event.getSpellId())
            && (!player.isCreative() || ServerConfigs.CREATIVE_MANA_COST.get())) {
            if (!canCoverManaCost(player, magicData, event.getManaCost())) {
                return;
            }

            // Pay the missing mana with health and drain what is left
            Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.MANAWEAVE_SOUL_INFO, Info::new);
            // Blocks another health payment for 200 ticks.
            info.cooldown = 200;
            // With max health 20 this costs 1.6 health. The floor of 1 means the payment never
            // kills.
            player.setHealth(Math.max(1.0F, player.getHealth() - player.getMaxHealth() * 0.08F));
            // Replaces the cost with current mana rounded up, so 12.3 mana gives a cost of 13.
            event.setManaCost((int) Math.ceil(magicData.getMana()));
        }
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        // Proc damage is skipped, so only direct spell hits get the boost.
        if (!isProc) {
            MagicData magicData = MagicData.getPlayerMagicData(player);
            float maxMana = SpellSoulHelper.getMaxMana(player);
            // With max 200, mana must exceed 170. The maxMana check skips the bonus when max mana
            // is zero.
            if (magicData != null && maxMana > 0.0F && magicData.getMana() > maxMana * 0.85F
                && Event.consumesMana(player, event.getSpellDamageSource())) {
                event.setAmount(event.getAmount() * 1.15F);
            }
        }
    }

    /**
     * Holds only the inherited cooldown. getType links it to the registered soul info type.
     */
    public static class Info extends CooldownSoulInfo {
        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.MANAWEAVE_SOUL_INFO.get();
        }
    }
}
