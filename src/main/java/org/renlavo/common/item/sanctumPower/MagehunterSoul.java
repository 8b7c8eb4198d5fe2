/*
 * Turns the player against spellcasters. Melee and spell hits on a caster deal 30% more and
 * interrupt a cast in progress with a suppression effect. A constant spell resistance bonus rises
 * further for 100 ticks after the player counters a spell; that timer lives in the per-player Info
 * and is saved with it. Spell projectiles deal less damage while a magehunter or spellbreaker item
 * is equipped.
 */
package org.renlavo.common.item.sanctumPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.item.base.ValueOperation;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.entity.IMagicEntity;
import io.redspace.ironsspellbooks.api.events.CounterSpellEvent;
import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.EffectRegister;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class MagehunterSoul extends SoulItem implements ISpellSoul {

    public MagehunterSoul(Item.Properties properties) {
        super(properties);
    }

    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        map.put(AttributeRegistry.SPELL_RESIST, new AttributeModifier(
                RenlaVo.rl("magehunter_resist"), 0.15,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        // This reads the info without creating it, so a player who has never countered gets null
        // and only the base 15%. The two modifiers use separate ids, so during the counter window
        // resistance rises by 45% of base in total.
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.MAGEHUNTER_SOUL_INFO);
        if (info != null && info.counterResistTicks > 0) {
            map.put(AttributeRegistry.SPELL_RESIST, new AttributeModifier(
                    RenlaVo.rl("magehunter_counter_resist"), 0.30,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    public void attack(Player player, LivingEntity target, DamageContainer container, List<ValueModifier> modifiers) {
        if (player.level().isClientSide() || container.getSource() instanceof SpellDamageSource) {
            return;
        }
        // Only server-side, non-spell hits on a caster get this bonus; spell hits go through
        // onSpellDamageDealt instead.
        if (target == null || !isCasterTarget(target)) {
            return;
        }
        modifiers.add(new ValueModifier(0.3F, ValueOperation.ADD_MULTIPLIED_BASE));
        suppressCast(target);
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        if (isProc || target == null || !isCasterTarget(target)) {
            return;
        }
        // This is the same 30% as the melee modifier, applied directly: 10 spell damage becomes
        // 13. Procs are excluded above.
        event.setAmount(event.getAmount() * 1.3F);
        suppressCast(target);
    }

    @Override
    public void onCounterSpell(Player caster, Entity target, CounterSpellEvent event) {
        SpellSoulHelper.refreshLongestNonUltimateCooldown(caster);
        Info info = CooldownSoulInfo.getOrCreate(caster, SoulInfoRegister.MAGEHUNTER_SOUL_INFO, Info::new);
        // getOrCreate makes sure the info exists, so getAttributeModifiers finds the 100-tick
        // window.
        info.counterResistTicks = 100;
    }

    @Override
    public void onSpellDamageTaken(Player victim, Entity attacker, SpellDamageEvent event) {
        // Damage is cut only when its direct entity is a magic projectile and one of the two items
        // is equipped, so 10 becomes 8.
        if (event.getSpellDamageSource() != null
                && event.getSpellDamageSource().getDirectEntity() instanceof AbstractMagicProjectile
                && SpellSoulHelper.hasEquippedItem(victim, ItemRegistry.MAGEHUNTER.get(),
                ItemRegistry.SPELLBREAKER.get())) {
            event.setAmount(event.getAmount() * 0.8F);
        }
    }

    // Players, magic mobs and anything with a mana pool count as casters
    private static boolean isCasterTarget(LivingEntity target) {
        return target instanceof Player || target instanceof IMagicEntity
                || target.getAttribute(AttributeRegistry.MAX_MANA) != null;
    }

    private static void suppressCast(LivingEntity target) {
        // Only a target that is casting right now is affected, and it gets 60 ticks of suppression
        // before the cast is cancelled. Magic mobs cancel through their own method, while players
        // need the server-side cancel, so a player that is not a ServerPlayer is left alone.
        if (target instanceof IMagicEntity magic && magic.isCasting()) {
            target.addEffect(new MobEffectInstance(EffectRegister.SPELL_SUPPRESSED, 60, 0));
            magic.cancelCast();
        } else if (target instanceof ServerPlayer player && MagicData.getPlayerMagicData(player).isCasting()) {
            target.addEffect(new MobEffectInstance(EffectRegister.SPELL_SUPPRESSED, 60, 0));
            Utils.serverSideCancelCast(player);
        }
    }

    public static class Info extends CooldownSoulInfo {
        public int counterResistTicks = 0;

        @Override
        public void tick(LivingEntity entity) {
            // Removal needs the counter window to be over, a 40-tick boundary and an unequipped
            // soul, so the info stays while the soul is worn.
            if (counterResistTicks > 0) counterResistTicks--;
            if (counterResistTicks <= 0 && entity.tickCount % 40 == 0
                    && !SoulItemData.isEquipped(entity, ItemRegister.MAGEHUNTER_SOUL.get())) {
                this.setRemove(true);
            }
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag tag = super.serializeNBT(provider);
            // Saving the counter lets the resist window survive a save and reload. The key must
            // match the one in deserializeNBT, and a missing key reads back as 0, which ends the
            // window.
            tag.putInt("counterResistTicks", counterResistTicks);
            return tag;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            super.deserializeNBT(provider, nbt);
            counterResistTicks = nbt.getInt("counterResistTicks");
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.MAGEHUNTER_SOUL_INFO.get();
        }
    }
}
