/*
 * Spell-soul item that raises mana and ender spell power while the dragonskin spell book is
 * equipped, and cancels hurt damage whose direct source is one of the player's own dragon breath
 * pools. Its spell-damage hook applies three boosts: one for a nearby breath pool, one for an
 * ender-chained victim and a ramp for piercing projectiles. Hits from breath, arrow, ray and blast
 * spells also drop a fresh breath pool on the target. The pool drop is gated by a cooldown kept in
 * a per-player Info record.
 */
package org.renlavo.common.item.voidPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.item.base.ValueOperation;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.entity.spells.dragon_breath.DragonBreathPool;
import io.redspace.ironsspellbooks.entity.spells.ender_chain.EnderChain;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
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
import org.renlavo.register.SoulInfoRegister;

public class DragonSoul extends SoulItem implements ISpellSoul {

    /**
     * Key in a projectile's persistent data that counts how many of its piercing hits have been
     * boosted; the stored value stops at 3.
     */
    private static final String TAG_PIERCE_HITS = "iss_soul_dragon_pierce";

    public DragonSoul(Item.Properties properties) {
        super(properties);
    }

    /**
     * Builds a new multimap on each call. It stays empty unless the dragonskin book is equipped;
     * then it adds 150 flat max mana and 15% of base ender spell power, as ADD_MULTIPLIED_BASE
     * scales the base value.
     */
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> multimap = HashMultimap.create();
        if (SpellSoulHelper.hasEquippedItem(player, ItemRegistry.DRAGONSKIN_SPELL_BOOK.get())) {
            multimap.put(AttributeRegistry.MAX_MANA, new AttributeModifier(RenlaVo.rl("dragon_book_mana"), 150, AttributeModifier.Operation.ADD_VALUE));
            multimap.put(AttributeRegistry.ENDER_SPELL_POWER, new AttributeModifier(RenlaVo.rl("dragon_book_ender"), 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return multimap;
    }

    /**
     * Only the damage source's direct entity is checked. A pool owned by someone else, or a hit
     * while the book is not equipped, adds no modifier.
     */
    public void hurt(Entity entity, Player player, DamageContainer container, List<ValueModifier> modifiers) {
        DamageSource source = container.getSource();
        // Own dragon breath pools deal no damage while the dragonskin book is equipped
        if (source.getDirectEntity() instanceof DragonBreathPool pool) {
            if (pool.getOwner() == player && SpellSoulHelper.hasEquippedItem(player, ItemRegistry.DRAGONSKIN_SPELL_BOOK.get())) {
                modifiers.add(new ValueModifier(-1f, ValueOperation.ADD_MULTIPLIED_TOTAL));
            }
        }
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        if (target == null) {
            return;
        }
        // Both area boosts run before the proc check, so proc damage gets them too. They stack by
        // multiplication: 10 damage with a pool within 1.2 blocks and a chained target becomes 10
        // × 1.1 × 1.25 = 13.75.
        if (!target.level().getEntitiesOfClass(DragonBreathPool.class, target.getBoundingBox().inflate(1.2D)).isEmpty()) {
            event.setAmount(event.getAmount() * 1.1f);
        }
        // Only chains whose victim is this exact target count; the 12-block box just bounds the
        // search.
        if (!target.level().getEntitiesOfClass(EnderChain.class, target.getBoundingBox().inflate(12D), chain -> chain.getVictim() == target).isEmpty()) {
            event.setAmount(event.getAmount() * 1.25f);
        }
        if (isProc || event.getSpellDamageSource() == null) {
            return;
        }
        Entity direct = event.getSpellDamageSource().getDirectEntity();
        if (direct instanceof AbstractMagicProjectile projectile && projectile.getPierceLevel() > 0) {
            // The counter is read before it is increased. The first hit stores 1 (×1.12), the
            // second stores 2 (×1.24), and the third and later stay at 3 (×1.36).
            int hits = Math.min(3, projectile.getPersistentData().getInt(TAG_PIERCE_HITS) + 1);
            projectile.getPersistentData().putInt(TAG_PIERCE_HITS, hits);
            event.setAmount(event.getAmount() * (1f + hits * 0.12f));
        }
        AbstractSpell spell = event.getSpellDamageSource().spell();
        if (spell == null || spell.getSpellResource() == null) {
            return;
        }
        // Only the path is compared, so a matching path from any namespace qualifies, as does
        // every path that starts with "ray_of_".
        String id = spell.getSpellResource().getPath();
        if (!(id.equals("dragon_breath") || id.equals("magic_arrow") || id.startsWith("ray_of_") || id.equals("eldritch_blast"))) {
            return;
        }
        // The Info record is shared across hits. The cooldown is set to 80 before the pool spawns,
        // and no further pool spawns while it stays above zero.
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.DRAGON_SOUL_INFO, Info::new);
        if (info.cooldown > 0) {
            return;
        }
        info.cooldown = 80;
        // Pool damage is 2.5 plus twice the helper's spell power, e.g. 4.5 at a spell power of 1.
        float poolDamage = 2.5f + SpellSoulHelper.getSpellPower(player) * 2f;
        SpellSoulHelper.spawnDragonBreathPool(player, target.position(), 2.8f, 80, poolDamage);
    }

    /**
     * Adds nothing to CooldownSoulInfo beyond binding itself to the DRAGON_SOUL_INFO registration.
     */
    public static class Info extends CooldownSoulInfo {
        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.DRAGON_SOUL_INFO.get();
        }
    }
}
