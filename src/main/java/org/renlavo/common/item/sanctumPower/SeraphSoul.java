/*
 * Gives the player flight, airborne casting bonuses and a fall-damage shield that sends out a
 * knockback wave on landing. getAttributeModifiers returns its bonuses only while the player is
 * off the ground or gliding. canFly, getMaxFlyTime and fly grant a flight budget of 100, or 200
 * under angel wings or ascension, plus a gentle lift under those effects. hurt either cancels fall
 * damage for 30 mana or halves it, then pushes nearby enemies away, gated by a cooldown of 120
 * kept in Info.
 */
package org.renlavo.common.item.sanctumPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.item.base.ValueOperation;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.lyra.common.sound.Playable;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class SeraphSoul extends SoulItem implements ISpellSoul {

    public SeraphSoul(Item.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        // A grounded player who is not gliding gets an empty map, so every bonus below applies
        // only while airborne or gliding.
        if (player.onGround() && !player.isFallFlying()) return map;
        // The casting move speed bonus is left out while the arcane soul is equipped; the cast
        // time bonus applies either way.
        if (!SoulItemData.isEquipped(player, ItemRegister.ARCANE_SOUL.get())) {
            map.put(AttributeRegistry.CASTING_MOVESPEED, new AttributeModifier(
                    RenlaVo.rl("seraph_air_cast_move"),
                    0.8,
                    AttributeModifier.Operation.ADD_VALUE));
        }
        map.put(AttributeRegistry.CAST_TIME_REDUCTION, new AttributeModifier(
                RenlaVo.rl("seraph_air_cast_time"),
                0.2,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE));

        // Boots of speed add 20% of base movement speed, again only in the air.
        if (SpellSoulHelper.hasEquippedItem(player, ItemRegistry.BOOTS_OF_SPEED.get())) {
            map.put(Attributes.MOVEMENT_SPEED, new AttributeModifier(
                    RenlaVo.rl("seraph_boots_air"),
                    0.2,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    @Override
    public boolean canFly(Player player) {
        return true;
    }

    @Override
    public void getMaxFlyTime(Player player, List<ValueModifier> modifier) {
        // Either effect doubles the flight budget from 100 to 200.
        boolean celestial = player.hasEffect(MobEffectRegistry.ANGEL_WINGS) || player.hasEffect(MobEffectRegistry.ASCENSION);
        modifier.add(new ValueModifier(celestial ? 200 : 100, ValueOperation.ADD_VALUE));
    }

    @Override
    public int fly(Player player, int flyTime) {
        // The 0.03 lift is added per call only while vertical speed is below 0.4, which caps the
        // climb; flyTime is returned unchanged.
        if ((player.hasEffect(MobEffectRegistry.ANGEL_WINGS) || player.hasEffect(MobEffectRegistry.ASCENSION)) && player.getDeltaMovement().y < 0.4) {
            player.addDeltaMovement(new Vec3(0, 0.03, 0));
        }
        return flyTime;
    }

    @Override
    public void hurt(Entity attacker, Player player, DamageContainer damageContainer, List<ValueModifier> modifiers) {
        if (damageContainer.getSource() == null) return;
        // Only fall damage on the server is handled; other damage types pass through untouched.
        if (!damageContainer.getSource().is(DamageTypeTags.IS_FALL) || player.level().isClientSide()) return;
        MagicData data = MagicData.getPlayerMagicData(player);
        // With at least 30 mana, 30 is spent and the -1 modifier removes the fall damage entirely;
        // with less, or no magic data, the damage is only halved and no mana is spent.
        if (data != null && data.getMana() >= 30) {
            data.addMana(-30);
            modifiers.add(new ValueModifier(-1, ValueOperation.ADD_MULTIPLIED_TOTAL));
        } else {
            modifiers.add(new ValueModifier(-0.5f, ValueOperation.ADD_MULTIPLIED_TOTAL));
        }
        // fallDistance is reset whether or not mana was paid.
        player.fallDistance = 0;
        // The damage reduction above is applied even while the wave is on cooldown; only the
        // knockback is gated.
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.SERAPH_SOUL_INFO, Info::new);
        if (info.cooldown > 0) return;
        info.cooldown = 120;
        // The wave reaches 5.5 blocks around the player, and an enemy on the player's exact spot
        // gets only the upward lift.
        List<LivingEntity> enemies = SpellSoulHelper.findTargets(player, player.position(), 5.5f);
        for (LivingEntity enemy : enemies) {
            Vec3 direction = enemy.position().subtract(player.position());
            Vec3 push = direction.lengthSqr() > 0.0001 ? direction.normalize().scale(0.95) : Vec3.ZERO;
            enemy.setDeltaMovement(enemy.getDeltaMovement().add(push.add(0, 0.35, 0)));
            enemy.hurtMarked = true;
        }
        Playable.play(SoundRegistry.HOLY_CAST, player.level(), player.position(), SoundSource.PLAYERS);
    }

    /**
     * Holds the per-player cooldown for the landing knockback wave.
     */
    public static class Info extends CooldownSoulInfo {
        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.SERAPH_SOUL_INFO.get();
        }
    }
}
