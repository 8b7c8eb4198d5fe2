/*
 * Declares the callbacks a spell soul can react to: cast stages, mana cost and cast time, spell
 * damage dealt and taken, healing, cooldowns, spell level, teleports, counterspells, summons, mana
 * changes, item use, effect expiry, melee hits, respawns and projectile spawns. Every method takes
 * the player involved as its first argument, followed by the other entities and the triggering
 * event, where there is one. Void hooks do nothing by default. Multipliers default to 1f and
 * boolean queries default to false, so an unimplemented hook leaves the spell's behaviour as it
 * was.
 */
package org.renlavo.common;

import io.redspace.ironsspellbooks.api.events.ChangeManaEvent;
import io.redspace.ironsspellbooks.api.events.CounterSpellEvent;
import io.redspace.ironsspellbooks.api.events.ModifySpellLevelEvent;
import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellHealEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellSummonEvent;
import io.redspace.ironsspellbooks.api.events.SpellTeleportEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Hooks for spell souls. Every hook has a no-op default; implementations override only the hooks they need.
 */
public interface ISpellSoul {
    default void onSpellPreCast(Player player, SpellPreCastEvent event) {
    }

    default void onSpellCast(Player player, SpellOnCastEvent event) {
    }

    default void onFinalSpellCost(Player player, SpellOnCastEvent event) {
    }

    /**
     * Returns 1f by default, the neutral factor, so a soul that does not override this leaves the
     * mana cost as it is.
     */
    default float spellManaCostMultiplier(Player caster, AbstractSpell spell) { return 1f; }

    /**
     * Defaults to false. An override can decide from the caster's MagicData and the given cost
     * whether to report the cost as covered.
     */
    default boolean canCoverManaCost(Player caster, MagicData data, int cost) { return false; }

    /**
     * Returns 1f by default, the neutral factor for cast time.
     */
    default float spellCastTimeMultiplier(Player caster, AbstractSpell spell) { return 1f; }

    /**
     * Defaults to false, so long casts get no protection unless a soul opts in.
     */
    default boolean protectsLongCast(Player caster, MagicData data) { return false; }

    /**
     * The isProc flag lets an override treat damage marked as a proc differently from a spell's
     * direct damage.
     */
    default void onSpellDamageDealt(Player caster, LivingEntity target, SpellDamageEvent event, boolean isProc) {
    }

    /**
     * Receives the Post phase of living damage, which fires after the damage has already been
     * applied.
     */
    default void onSpellHit(Player caster, LivingDamageEvent.Post event) {
    }

    default void onSpellDamageTaken(Player victim, Entity source, SpellDamageEvent event) {
    }

    default void onSpellHeal(Player caster, LivingEntity target, SpellHealEvent event) {
    }

    default void onLivingHeal(Player self, LivingHealEvent event) {
    }

    default void onSpellCooldown(Player player, SpellCooldownAddedEvent.Pre event) {
    }

    default void onModifySpellLevel(Player caster, ModifySpellLevelEvent event) {
    }

    default void onSpellTeleport(Player player, SpellTeleportEvent event) {
    }

    default void onCounterSpell(Player caster, Entity victim, CounterSpellEvent event) {
    }

    default void onSpellSummon(Player caster, SpellSummonEvent<?> event) {
    }

    default void onChangeMana(Player player, ChangeManaEvent event) {
    }

    default void onItemUseFinish(Player player, LivingEntityUseItemEvent.Finish event) {
    }

    default void onItemUseTick(Player player, LivingEntityUseItemEvent.Tick event) {
    }

    default void onEffectEnding(Player player, MobEffectInstance effect) {
    }

    /**
     * Receives the Pre phase, which fires before the damage is applied, so an override can still
     * change the amount.
     */
    default void onMeleeDamage(Player attacker, LivingDamageEvent.Pre event) {
    }

    default void onRespawn(Player player, PlayerEvent.PlayerRespawnEvent event) {
    }

    default void onProjectileJoin(Player owner, Entity entity, EntityJoinLevelEvent event) {
    }

    default void onSummonAttack(Player owner, Entity summon, LivingEntity target, LivingIncomingDamageEvent event) {
    }

    default void onSummonHurt(Player owner, LivingEntity summon, LivingIncomingDamageEvent event) {
    }

    /**
     * Has no event argument, so this hook can only react to the death and cannot cancel it.
     */
    default void onSummonDeath(Player owner, LivingEntity summon) {
    }
}
