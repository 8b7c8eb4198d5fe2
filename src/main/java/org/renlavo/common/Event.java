/*
 * Routes server-side spell, damage, heal, effect, summon, item-use, mana, respawn and projectile
 * events to the ISpellSoul hooks of the player each event belongs to, and most handlers return
 * early on the client. Hooks are reached through SoulItemData.forEach, while spellManaCost and the
 * long-cast check read the SOUL_ITEM_DATA cache directly to combine results or stop at a match.
 * Both damage handlers classify proc hits the same way, through SpellSoulHelper.isInProc and
 * PROC_TAG. onProjectileJoin stores an iss_cast_consumes_mana flag on new projectiles, and
 * consumesMana reads that flag before the live casting state.
 */
package org.renlavo.common;

import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.register.FargoSoulAttachmentRegister;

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
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.renlavo.RenlaVo;
import org.renlavo.register.EffectRegister;

@EventBusSubscriber(modid = RenlaVo.MODID)
public class Event {

    /** SpellPreCastEvent — 施法准备阶段 */
    @SubscribeEvent
    public static void onSpellPreCast(SpellPreCastEvent event) {
        Player player = event.getEntity();
        // Only the server acts; on the client every soul hook is skipped.
        if (player == null || player.level().isClientSide()) return;

        // A player under SPELL_SUPPRESSED has the cast cancelled before any soul hook runs, so
        // souls never see the attempt.
        if (player.hasEffect(EffectRegister.SPELL_SUPPRESSED)) {
            event.setCanceled(true);
            return;
        }

        SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onSpellPreCast(player, event); });
    }

    /** SpellOnCastEvent — 法术施放（应用法力消耗乘数） */
    @SubscribeEvent
    public static void onSpellCast(SpellOnCastEvent event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;

        // The mana cost is rewritten before the onSpellCast hooks, so each hook sees the cost
        // after all soul multipliers.
        event.setManaCost(spellManaCost(player, SpellRegistry.getSpell(event.getSpellId()), event.getManaCost()));
        SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onSpellCast(player, event); });
    }

    /** SpellOnCastEvent — 最终法力成本拦截（LOWEST优先级） */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFinalSpellCost(SpellOnCastEvent event) {
        // LOWEST priority runs this after the normal-priority onSpellCast above and after other
        // normal listeners, so onFinalSpellCost hooks adjust the cost at or near the end.
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;
        SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onFinalSpellCost(player, event); });
    }

    /** 法力消耗乘数统一应用，遍历所有 {@link ISpellSoul} 的 {@link ISpellSoul#spellManaCostMultiplier} 并累乘 */
    public static int spellManaCost(Player player, AbstractSpell spell, int manaCost) {
        // Multipliers from every cached ISpellSoul compound. For example, 0.5 and 0.75 give 0.375,
        // so a cost of 40 becomes 15; with no spell soul the factor stays 1 and the cost is
        // unchanged.
        float multiplier = 1f;
        var data = player.getData(FargoSoulAttachmentRegister.SOUL_ITEM_DATA);
        for (SoulItem soul : data.getCache()) {
            if (soul instanceof ISpellSoul s) multiplier *= s.spellManaCostMultiplier(player, spell);
        }
        // The cast truncates toward zero, so 27 × 0.5 = 13.5 yields 13.
        return (int) (manaCost * multiplier);
    }

    /** SpellDamageEvent — 法术伤害（标记是否来自 proc） */
    @SubscribeEvent
    public static void onSpellDamage(SpellDamageEvent event) {
        LivingEntity victim = event.getEntity();
        SpellDamageSource spellSource = event.getSpellDamageSource();
        if (victim == null || spellSource == null) return;

        Entity sourceEntity = spellSource.getEntity();
        Entity directEntity = spellSource.getDirectEntity();
        // A hit counts as a proc while SpellSoulHelper reports an active proc, or when the direct
        // entity carries PROC_TAG. The tag case covers a projectile fired during a proc that lands
        // after the proc has ended.
        boolean fromProc = SpellSoulHelper.isInProc()
                || (directEntity != null && directEntity.getTags().contains(SpellSoulHelper.PROC_TAG));

        // Attacker and defender hooks run independently, so a player who is both source and victim
        // gets both.
        if (sourceEntity instanceof Player attacker && !attacker.level().isClientSide()) {
            SoulItemData.forEach(attacker, soul -> { if (soul instanceof ISpellSoul s) s.onSpellDamageDealt(attacker, victim, event, fromProc); });
        }

        if (victim instanceof Player defender && !defender.level().isClientSide()) {
            // sourceEntity is passed on unchecked and may be null.
            SoulItemData.forEach(defender, soul -> { if (soul instanceof ISpellSoul s) s.onSpellDamageTaken(defender, sourceEntity, event); });
        }
    }

    /** SpellHealEvent — 法术治疗 */
    @SubscribeEvent
    public static void onSpellHeal(SpellHealEvent event) {
        if (!(event.getEntity() instanceof Player caster) || caster.level().isClientSide()) return;
        LivingEntity target = event.getTargetEntity();
        SoulItemData.forEach(caster, soul -> { if (soul instanceof ISpellSoul s) s.onSpellHeal(caster, target, event); });
    }

    /** LivingHealEvent — 最终治疗处理（LOWEST优先级） */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHeal(LivingHealEvent event) {
        // LOWEST lets these hooks see the heal amount after normal-priority listeners have changed
        // it.
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onLivingHeal(player, event); });
    }

    /** LivingDamageEvent.Post — 法术命中（忽略 proc 造成的伤害） */
    @SubscribeEvent
    public static void onSpellHit(LivingDamageEvent.Post event) {
        // 只处理造成实际伤害的命中
        if (event.getNewDamage() <= 0) return;
        // Only spell damage from a server-side player reaches the hooks, and proc-caused damage is
        // dropped, so a proc's own damage never triggers onSpellHit again.
        if (!(event.getSource() instanceof SpellDamageSource ss)) return;
        if (!(ss.getEntity() instanceof Player attacker) || attacker.level().isClientSide()) return;
        boolean fromProc = SpellSoulHelper.isInProc()
                || (ss.getDirectEntity() != null && ss.getDirectEntity().getTags().contains(SpellSoulHelper.PROC_TAG));
        if (fromProc) return;
        SoulItemData.forEach(attacker, soul -> { if (soul instanceof ISpellSoul s) s.onSpellHit(attacker, event); });
    }

    /** SpellCooldownAddedEvent.Pre — 法术冷却添加前 */
    @SubscribeEvent
    public static void onSpellCooldown(SpellCooldownAddedEvent.Pre event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;
        SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onSpellCooldown(player, event); });
    }

    /** ModifySpellLevelEvent — 修改法术等级 */
    @SubscribeEvent
    public static void onModifySpellLevel(ModifySpellLevelEvent event) {
        // There is no side check here, so these hooks also run on the client.
        if (!(event.getEntity() instanceof Player caster)) return;
        SoulItemData.forEach(caster, soul -> { if (soul instanceof ISpellSoul s) s.onModifySpellLevel(caster, event); });
    }

    /** 法术是否应该消耗法力？ */
    public static boolean consumesMana(Player caster, SpellDamageSource ss) {
        // 优先：使用投射物上的快照标签（在投射物加入世界时记录）
        Entity direct = ss.getDirectEntity();
        // The snapshot written by onProjectileJoin takes precedence, so a projectile keeps the
        // answer from its launch even if the cast has ended by impact.
        if (direct != null && direct.getPersistentData().contains("iss_cast_consumes_mana")) {
            return direct.getPersistentData().getBoolean("iss_cast_consumes_mana");
        }
        // 回退：检查当前玩家施法状态
        var magicData = MagicData.getPlayerMagicData(caster);
        // Without a snapshot, mana counts as consumed only if the caster is still casting this
        // same spell from a source that consumes mana. A hit after the cast ends returns false.
        return magicData.isCasting()
                && ss.spell().getSpellId().equals(magicData.getCastingSpellId())
                && magicData.getCastSource().consumesMana();
    }

    /** LivingDamageEvent.Pre @ HIGH — 玩家近战伤害 */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMeleeDamage(LivingDamageEvent.Pre event) {
        // Only vanilla player-attack damage qualifies, and HIGH priority runs the hooks before
        // normal-priority listeners.
        if (!event.getSource().is(DamageTypes.PLAYER_ATTACK)) return;
        if (!(event.getSource().getEntity() instanceof Player attacker) || attacker.level().isClientSide()) return;
        SoulItemData.forEach(attacker, soul -> { if (soul instanceof ISpellSoul s) s.onMeleeDamage(attacker, event); });
    }

    /** LivingIncomingDamageEvent @ HIGH — 长施法保护、召唤物攻击与受伤 */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim == null || victim.level().isClientSide()) return;
        if (victim instanceof Player defender) {
            var magicData = MagicData.getPlayerMagicData(defender);
            // During a long cast, the first soul whose protectsLongCast returns true makes the
            // handler call markPoisoned once, and the loop stops.
            if (magicData != null && magicData.isCasting() && magicData.getCastType() == CastType.LONG) {
                var data = defender.getData(FargoSoulAttachmentRegister.SOUL_ITEM_DATA);
                for (SoulItem soul : data.getCache()) {
                    if (soul instanceof ISpellSoul s && s.protectsLongCast(defender, magicData)) {
                        magicData.markPoisoned();
                        break;
                    }
                }
            }
        }

        // Damage dealt by an entity that SummonManager ties to a player owner goes to that owner's
        // onSummonAttack hooks.
        Entity source = event.getSource() != null ? event.getSource().getEntity() : null;
        if (source != null) {
            Entity owner = SummonManager.getOwner(source);
            if (owner instanceof Player player) {
                SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onSummonAttack(player, source, victim, event); });
            }
        }

        // Likewise, a summon taking damage notifies its owner's onSummonHurt. Both can fire for
        // one event when one player's summon hits another's.
        Entity victimOwner = SummonManager.getOwner(victim);
        if (victimOwner instanceof Player player) {
            SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onSummonHurt(player, victim, event); });
        }
    }

    // Effect 过期 / 移除事件，转发给已装备的魂魄

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        // Expiry and removal both go through onEffectEnding, so souls handle them the same way;
        // events without an instance are ignored.
        onEffectEnding(event.getEntity(), event.getEffectInstance());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEffectRemoved(MobEffectEvent.Remove event) {
        onEffectEnding(event.getEntity(), event.getEffectInstance());
    }

    private static void onEffectEnding(LivingEntity entity, MobEffectInstance instance) {
        if (instance == null || !(entity instanceof Player player) || player.level().isClientSide()) return;
        SoulItemData.forEach(player, soul -> {
            if (soul instanceof ISpellSoul s) s.onEffectEnding(player, instance);
        });
    }

    @SubscribeEvent
    public static void onSummonDeath(LivingDeathEvent event) {
        LivingEntity deadEntity = event.getEntity();
        if (deadEntity == null || deadEntity.level().isClientSide()) return;
        // Only deaths of entities with a player owner reach onSummonDeath.
        Entity owner = SummonManager.getOwner(deadEntity);
        if (owner instanceof Player player) SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onSummonDeath(player, deadEntity); });
    }

    /**
     * LOWEST lets teleport hooks see the event after normal-priority listeners have changed it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onSpellTeleport(SpellTeleportEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onSpellTeleport(player, event); });
    }

    /** CounterSpellEvent — 反法术 */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCounterSpell(CounterSpellEvent event) {
        // CounterSpellEvent exposes caster and target as fields; only player casters on the server
        // proceed.
        if (!(event.caster instanceof Player player) || player.level().isClientSide()) return;
        SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onCounterSpell(player, event.target, event); });
    }

    /** LivingEntityUseItemEvent.Tick @ LOWEST — 物品使用即将结束时 */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemUseTick(LivingEntityUseItemEvent.Tick event) {
        // Passes only when at most one tick of use remains, for example a remaining duration of 1
        // or 0; longer uses are ignored until then.
        if (event.getDuration() > 1) return;
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onItemUseTick(player, event); });
    }

    /** SpellSummonEvent — 法术召唤 */
    @SubscribeEvent
    public static void onSpellSummon(SpellSummonEvent<?> event) {
        // Summon events without a created creature are skipped.
        if (event.getCreature() == null) return;
        if (!(event.getCaster() instanceof Player player) || player.level().isClientSide()) return;
        SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onSpellSummon(player, event); });
    }

    // ChangeManaEvent

    @SubscribeEvent
    public static void onChangeMana(ChangeManaEvent event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;
        SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onChangeMana(player, event); });
    }

    // LivingEntityUseItemEvent.Finish

    @SubscribeEvent
    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        // An empty finished stack is skipped.
        if (event.getItem().isEmpty()) return;
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onItemUseFinish(player, event); });
    }

    // PlayerRespawnEvent @ LOWEST

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;
        // The soul data runs update and then tick before the hooks, so onRespawn hooks run after
        // that refresh.
        SoulItemData data = player.getData(FargoSoulAttachmentRegister.SOUL_ITEM_DATA);
        data.update(player);
        data.tick(player);
        SoulItemData.forEach(player, soul -> { if (soul instanceof ISpellSoul s) s.onRespawn(player, event); });
    }

    // EntityJoinLevelEvent — 投射物追踪

    @SubscribeEvent
    public static void onProjectileJoin(EntityJoinLevelEvent event) {
        // Entities reloaded from a save are skipped, so only newly spawned projectiles are flagged
        // and dispatched.
        if (event.loadedFromDisk() || event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof Projectile proj)) return;
        if (!(proj.getOwner() instanceof Player owner)) return;
        var magicData = MagicData.getPlayerMagicData(owner);
        // The flag is written only while the owner is casting. Projectiles launched outside a cast
        // get no key, and consumesMana then falls back to the live casting state.
        if (magicData.isCasting()) proj.getPersistentData().putBoolean("iss_cast_consumes_mana", magicData.getCastSource().consumesMana());
        SoulItemData.forEach(owner, soul -> { if (soul instanceof ISpellSoul s) s.onProjectileJoin(owner, proj, event); });
    }
}
