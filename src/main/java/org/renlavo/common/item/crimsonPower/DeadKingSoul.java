/*
 * Grants an undead-themed soul's effects to the player who carries it: soul burn and wither are
 * refused and stripped, and spell power rises below half health. Every third non-movement spell
 * cast launches a volley of wither skulls at the nearest target. Kills leave soul rifts that heal
 * nearby summons and detonate when a foe comes close. The kill handler adds rifts to the shared
 * Info, the soul's tick drains them, and onSpellCast uses the same Info's counter and cooldown.
 */
package org.renlavo.common.item.crimsonPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.lyra.utils.ParticleHelper;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class DeadKingSoul extends SoulItem implements ISpellSoul {

    /**
     * Per-player state for this soul: castCounter counts qualifying casts toward the skull volley,
     * the inherited cooldown blocks volleys, and rifts holds pending rifts that kill adds and the
     * soul's tick consumes.
     */
    public static class Info extends CooldownSoulInfo {
        public int castCounter = 0;
        public final List<RiftEntry> rifts = new ArrayList<>();

        @Override
        public void tick(LivingEntity entity) {
            if (cooldown > 0) cooldown--;
            // The check runs only every 40 ticks, and the info marks itself for removal only when
            // the volley cooldown is over, no rifts remain and the soul is not equipped, so
            // pending rifts keep it alive.
            if (cooldown <= 0 && rifts.isEmpty() && entity.tickCount % 40 == 0 && !SoulItemData.isEquipped(entity, ItemRegister.DEAD_KING_SOUL.get())) setRemove(true);
        }

        /**
         * Only castCounter is added on top of the base tag.
         */
        @Override public CompoundTag serializeNBT(HolderLookup.Provider provider) { CompoundTag tag = super.serializeNBT(provider); tag.putInt("castCounter", castCounter); return tag; }
        @Override public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) { super.deserializeNBT(provider, nbt); castCounter = nbt.getInt("castCounter"); }
        @Override public SoulInfoType<? extends SoulInfo> getType() { return SoulInfoRegister.DEAD_KING_SOUL_INFO.get(); }
    }

    /**
     * A rift's position and its remaining lifetime in ticks; each processing pass in the soul's
     * tick lowers ticks by 10.
     */
    public static class RiftEntry {
        public final Vec3 pos;
        public int ticks;

        public RiftEntry(Vec3 pos, int ticks) {
            this.pos = pos;
            this.ticks = ticks;
        }
    }

    public DeadKingSoul(Item.Properties properties) {
        super(properties);
    }

    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        // The comparison is strict: with 20 max health, 9.5 health gives +20% of base spell power,
        // while exactly 10 gives nothing.
        if (player.getHealth() < player.getMaxHealth() * 0.5) {
            map.put(AttributeRegistry.SPELL_POWER, new AttributeModifier(RenlaVo.rl("dead_king_undying"), 0.20, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    public boolean effectApplicable(Player player, MobEffectInstance effect) {
        // Every effect except soul burn and wither is allowed; tick also strips both each server
        // tick in case one is already active.
        return !effect.getEffect().equals(MobEffectRegistry.SOUL_BURN) && !effect.getEffect().equals(MobEffects.WITHER);
    }

    public void tick(Player player) {
        if (player.level().isClientSide) return;
        player.removeEffect(MobEffectRegistry.SOUL_BURN);
        player.removeEffect(MobEffects.WITHER);

        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.DEAD_KING_SOUL_INFO);
        // Effect removal above runs every server tick, but rifts are processed only every 10
        // ticks, which is why each pass subtracts 10: a rift created with 80 ticks survives eight
        // passes.
        if (info == null || info.rifts.isEmpty() || player.tickCount % 10 != 0) return;

        List<LivingEntity> summons = SpellSoulHelper.getActiveSummons(player);
        // An explicit iterator lets detonated or expired rifts be removed inside the loop without
        // a ConcurrentModificationException.
        Iterator<RiftEntry> it = info.rifts.iterator();
        while (it.hasNext()) {
            RiftEntry rift = it.next();
            rift.ticks -= 10;
            ParticleHelper.create(player.level())
                    .type(ParticleTypes.SOUL_FIRE_FLAME)
                    .pos(rift.pos).count(3).spread(0.6).speed(0.02).emit();
            for (LivingEntity summon : summons) {
                // A squared distance of at most 16 means within 4 blocks; a summon standing near
                // two rifts heals 1.5 from each on every pass.
                if (summon.position().distanceToSqr(rift.pos) <= 16) summon.heal(1.5F);
            }
            // A foe stepping near the rift detonates it
            LivingEntity foe = SpellSoulHelper.findNearestTarget(player, rift.pos, 2.2F);
            if (foe != null) {
                // With spell power 1.0, dmg is 6 + 4 = 10, dealt to every target within 3 blocks
                // of the rift, which can include more entities than the foe that triggered it.
                float dmg = 6.0F + SpellSoulHelper.getSpellPower(player) * 4.0F;
                // The hurt calls sit between beginProc and endProc; keep any further rift damage
                // inside that pair.
                SpellSoulHelper.beginProc();
                for (LivingEntity nearby : SpellSoulHelper.findTargets(player, rift.pos, 3.0F)) nearby.hurt(player.damageSources().magic(), dmg);
                SpellSoulHelper.endProc();
                // A detonated rift is removed whatever lifetime it had left.
                it.remove();
            } else if (rift.ticks <= 0) it.remove();
        }
    }

    @Override
    public void onSpellCast(Player player, SpellOnCastEvent event) {
        String id = event.getSpellId();
        // Movement spells don't count towards the skull volley
        boolean isMoveSpell = id != null && (id.endsWith("teleport") || id.endsWith("frost_step") || id.endsWith("blood_step") || id.endsWith("thunder_step") || id.endsWith("burning_dash") || id.endsWith("ascension"));
        if (isMoveSpell) return;
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.DEAD_KING_SOUL_INFO, Info::new);
        // The counter is incremented before the cooldown check, so casts made during cooldown
        // still count; once it reaches 3 or more, the first cast after the cooldown ends fires at
        // once.
        if (++info.castCounter < 3 || info.cooldown > 0) return;
        info.castCounter = 0;
        LivingEntity target = SpellSoulHelper.findNearestTarget(player, player.position(), 20.0F);
        // The counter has already been reset, so when no target is within 20 blocks the charge is
        // spent without starting the 120-tick cooldown.
        if (target == null) return;
        info.cooldown = 120;
        int count = SpellSoulHelper.hasEquippedItem(player, ItemRegistry.NECRONOMICON.get(), ItemRegistry.BLOOD_STAFF.get()) ? 3 : 2;
        float dmg = 5.0F + SpellSoulHelper.getSpellPower(player) * 3.5F;
        Vec3 eye = player.getEyePosition();
        for (int i = 0; i < count; i++) {
            // Skulls are spaced 0.6 apart along the world X axis around the eye, 0.25 higher:
            // three skulls get offsets of -0.6, 0 and 0.6, two get -0.3 and 0.3. Each aims at the
            // target's bounding-box center with dmg 5 + power*3.5, for example 8.5 at power 1.0.
            Vec3 from = eye.add((i - (count - 1) * 0.5) * 0.6, 0.25, 0.0);
            Vec3 dir = target.getBoundingBox().getCenter().subtract(from);
            SpellSoulHelper.spawnWitherSkull(player, from, dir, 0.85F, dmg);
        }
    }

    @Override
    public void onSummonAttack(Player owner, Entity summon, LivingEntity target, LivingIncomingDamageEvent event) {
        // Every summon hit applies 100 ticks of soul burn at amplifier 0.
        if (target != null) target.addEffect(new MobEffectInstance(MobEffectRegistry.SOUL_BURN, 100, 0));
    }

    public void kill(Player player, LivingEntity victim, DamageSource source) {
        if (!player.level().isClientSide && victim != null) {
            Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.DEAD_KING_SOUL_INFO, Info::new);
            // Rifts are capped at 6, and later kills add nothing until one expires or detonates.
            // Each new rift sits 0.5 above the victim's position and starts at 80 ticks.
            if (info.rifts.size() < 6) info.rifts.add(new RiftEntry(victim.position().add(0, 0.5, 0), 80));
        }
    }
}
