/*
 * Gives stealth and steed bonuses and turns the first hit out of True Invisibility into a stealth
 * strike. While the player is invisible, tick keeps refilling a grace counter in the per-player
 * Info. Both attack and onSpellDamageDealt use up that counter, remove invisibility, add 50%
 * damage and try to spawn a fang ring behind one shared cooldown. Info counts both values down.
 * Kills by fang or creeper spells explode, and an evoker spell book shortens spell cooldowns.
 */
package org.renlavo.common.item.sanctumPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.item.base.ValueOperation;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.mobs.SummonedHorse;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.SoulInfoRegister;

public class ArchevokerSoul extends SoulItem implements ISpellSoul {

    public ArchevokerSoul(Item.Properties properties) {
        super(properties);
    }

    /**
     * The map is rebuilt on every call, so each bonus follows the live state. True Invisibility
     * adds 100% of base mana regen. Riding a SummonedHorse adds 6 armor and 25% of base movement
     * speed.
     */
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        if (player.hasEffect(MobEffectRegistry.TRUE_INVISIBILITY)) {
            map.put(AttributeRegistry.MANA_REGEN, new AttributeModifier(
                    RenlaVo.rl("archevoker_stealth_regen"), 1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        if (player.getVehicle() instanceof SummonedHorse) {
            map.put(Attributes.ARMOR, new AttributeModifier(
                    RenlaVo.rl("archevoker_steed_armor"), 6.0,
                    AttributeModifier.Operation.ADD_VALUE));
            map.put(Attributes.MOVEMENT_SPEED, new AttributeModifier(
                    RenlaVo.rl("archevoker_steed_speed"), 0.25,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    public void tick(Player player) {
        // Keep a short grace window so a hit right after invisibility ends still counts as a stealth strike
        if (!player.level().isClientSide() && player.hasEffect(MobEffectRegistry.TRUE_INVISIBILITY)) {
            Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.ARCHEVOKER_SOUL_INFO, Info::new);
            info.stealthGraceTicks = 6;
        }
    }

    public void attack(Player player, LivingEntity target, DamageContainer container, List<ValueModifier> modifiers) {
        // Hits from spells are skipped here because onSpellDamageDealt handles them; otherwise one
        // spell hit could be boosted and use up the grace window on both paths.
        if (player.level().isClientSide() || container.getSource() instanceof SpellDamageSource) {
            return;
        }
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.ARCHEVOKER_SOUL_INFO, Info::new);
        if (player.hasEffect(MobEffectRegistry.TRUE_INVISIBILITY) || info.stealthGraceTicks > 0) {
            // Clearing the grace counter and removing invisibility ends stealth, so only the first
            // hit gets the bonus. A base multiplier of 0.5 turns 10 damage into 15.
            info.stealthGraceTicks = 0;
            player.removeEffect(MobEffectRegistry.TRUE_INVISIBILITY);
            modifiers.add(new ValueModifier(0.5F, ValueOperation.ADD_MULTIPLIED_BASE));
            spawnFangsAt(player, target, info);
        }
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        if (isProc || target == null) {
            return;
        }
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.ARCHEVOKER_SOUL_INFO, Info::new);
        if (player.hasEffect(MobEffectRegistry.TRUE_INVISIBILITY) || info.stealthGraceTicks > 0) {
            info.stealthGraceTicks = 0;
            player.removeEffect(MobEffectRegistry.TRUE_INVISIBILITY);
            // The spell path applies the same 50% directly, so 8 damage becomes 12. Proc damage
            // returns early above and never starts a stealth strike.
            event.setAmount(event.getAmount() * 1.5F);
            spawnFangsAt(player, target, info);
        }
    }

    private static void spawnFangsAt(Player player, LivingEntity target, Info info) {
        // The ring fires only once the shared cooldown has run out. Setting the cooldown to 200
        // ticks first blocks rings from either hit path for that long. Damage scales with spell
        // power: at power 1.0 it is 6 + 4 = 10.
        if (info.cooldown <= 0) {
            info.cooldown = 10 * 20;
            float dmg = 6F + SpellSoulHelper.getSpellPower(player) * 4F;
            SpellSoulHelper.spawnEvokerFangRing(player, target.position(), 6, 1.5, dmg);
        }
    }

    public void kill(Player player, LivingEntity victim, DamageSource source) {
        if (player.level().isClientSide() || victim == null) {
            return;
        }
        // The spell and its resource are both null-checked before the path is read. The match is a
        // substring test, and NONE interaction means the 2.2 blast at the victim breaks no blocks.
        if (source instanceof SpellDamageSource sds && sds.spell() != null
                && sds.spell().getSpellResource() != null) {
            String path = sds.spell().getSpellResource().getPath();
            if (path.contains("creeper") || path.contains("fang")) {
                player.level().explode(player, victim.getX(), victim.getY() + 0.5, victim.getZ(),
                        2.2F, Level.ExplosionInteraction.NONE);
            }
        }
    }

    @Override
    public void onSpellCooldown(Player player, SpellCooldownAddedEvent.Pre event) {
        if (SpellSoulHelper.hasEquippedItem(player, ItemRegistry.EVOKER_SPELL_BOOK.get())) {
            // The cooldown is cut by 20% and truncated, with a floor of 1. For example, 100 ticks
            // becomes 80, and 1 tick, which would truncate to 0, stays at 1.
            event.setEffectiveCooldown(Math.max(1, (int) (event.getEffectiveCooldown() * 0.8F)));
        }
    }

    public static class Info extends CooldownSoulInfo {
        public int stealthGraceTicks = 0;

        @Override
        public void tick(LivingEntity entity) {
            // The info removes itself only when both the fang cooldown and the grace window reach
            // zero. Removal is not tied to whether the soul is still equipped.
            if (cooldown > 0) cooldown--;
            if (stealthGraceTicks > 0) stealthGraceTicks--;
            if (cooldown <= 0 && stealthGraceTicks <= 0) {
                this.setRemove(true);
            }
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.ARCHEVOKER_SOUL_INFO.get();
        }
    }
}
