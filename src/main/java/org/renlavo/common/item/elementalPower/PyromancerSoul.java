/*
 * Grants fire-themed bonuses to a player carrying this soul item. Standing in lava, burning or
 * standing in a fire block and taking fire-tagged damage both open a 30-tick fire-walker window in
 * the per-player Info record. While that window is open, getAttributeModifiers adds fire spell
 * power. Outgoing fire-school spell hits add an immolate stack and can be amplified by gear.
 * Info.tick counts the window down and flags the record for removal once nothing is left running.
 */
package org.renlavo.common.item.elementalPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.item.base.ValueOperation;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.effect.ImmolateEffect;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.register.SoulInfoRegister;

public class PyromancerSoul extends SoulItem implements ISpellSoul {
    public PyromancerSoul(Item.Properties props) {
        super(props);
    }

    /**
     * Reads the record with getSoulInfo rather than creating it, so a player who has never been in
     * flame gets an empty map. The 0.15 ADD_MULTIPLIED_BASE modifier adds 15% of base fire spell
     * power, e.g. a base of 1.0 becomes 1.15.
     */
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.PYROMANCER_SOUL_INFO);
        if (info != null && info.fireWalkerTicks > 0) {
            map.put(AttributeRegistry.FIRE_SPELL_POWER, new AttributeModifier(RenlaVo.rl("pyromancer_walker"), 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    public boolean renderLavaFog(Player player) {
        return false;
    }

    public boolean renderFireOverlay(Player player) {
        return false;
    }

    /**
     * Server side only. Each tick spent in flame resets the window to a full 30 ticks, so the
     * bonus lasts about 1.5 seconds after leaving the fire.
     */
    public void tick(Player player) {
        if (player.level().isClientSide()) {
            return;
        }
        // Any one of the three conditions counts. The fire-block check only looks at the block at
        // the player's own position.
        boolean inFlame = player.isInLava() || player.getRemainingFireTicks() > 0 || player.level().getBlockState(player.blockPosition()).is(Blocks.FIRE);
        if (inFlame) {
            Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.PYROMANCER_SOUL_INFO, Info::new);
            info.fireWalkerTicks = 30;
            if (player.isOnFire()) {
                player.clearFire();
            }
            // Heals 1 health on ticks where tickCount is a multiple of 20, which is once a second
            // while in flame.
            if (player.tickCount % 20 == 0) {
                player.heal(1.0F);
            }
        }
    }

    /**
     * For fire-tagged damage, adds a -1.0 total-multiplied modifier to the incoming damage
     * modifiers. It also refreshes the fire-walker window and puts the victim out.
     */
    public void hurt(Entity attacker, Player victim, DamageContainer container, List<ValueModifier> mods) {
        if (container.getSource() != null && container.getSource().is(DamageTypeTags.IS_FIRE)) {
            mods.add(new ValueModifier(-1.0F, ValueOperation.ADD_MULTIPLIED_TOTAL));
            Info info = CooldownSoulInfo.getOrCreate(victim, SoulInfoRegister.PYROMANCER_SOUL_INFO, Info::new);
            info.fireWalkerTicks = 30;
            victim.clearFire();
        }
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        SpellDamageSource source = event.getSpellDamageSource();
        SchoolType school = null;
        if (source != null && source.spell() != null) {
            school = source.spell().getSchoolType();
        }
        if (!isProc && target != null && school != null && SchoolRegistry.FIRE_RESOURCE.equals(school.getId())) {
            boolean infernal = hasInfernalGear(player);
            // The 1.2x boost needs both the gear and a target already on fire, e.g. 10 damage
            // becomes 12. The immolate stack below is added whether or not the boost applied.
            if (infernal && target.isOnFire()) {
                event.setAmount(event.getAmount() * 1.2F);
            }
            ImmolateEffect.addImmolateStack(target, player);
        }
    }

    /**
     * True if the chest slot holds the infernal sorcerer chestplate or either hand holds a pyrium
     * staff; any one is enough.
     */
    public static boolean hasInfernalGear(Player player) {
        return player.getItemBySlot(EquipmentSlot.CHEST).is(ItemRegistry.INFERNAL_SORCERER_CHESTPLATE.get())
                || player.getMainHandItem().is(ItemRegistry.PYRIUM_STAFF.get())
                || player.getOffhandItem().is(ItemRegistry.PYRIUM_STAFF.get());
    }

    public static class Info extends CooldownSoulInfo {
        public int fireWalkerTicks = 0;

        /**
         * Both counters are decremented before the removal check, so the record is flagged on the
         * same tick the last active counter reaches zero.
         */
        @Override
        public void tick(LivingEntity entity) {
            if (this.cooldown > 0) {
                this.cooldown--;
            }
            if (fireWalkerTicks > 0) {
                fireWalkerTicks--;
            }
            if (this.cooldown <= 0 && fireWalkerTicks <= 0) {
                this.setRemove(true);
            }
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.PYROMANCER_SOUL_INFO.get();
        }
    }
}
