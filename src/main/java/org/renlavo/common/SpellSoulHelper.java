/*
 * Static helpers for proc effects, in four groups. First, a thread-local depth counter marks
 * nested proc execution. Second, there are null-tolerant reads of spell attributes, nearby
 * targets, equipped items and spellbook contents. Third, a set of cooldown adjusters edits the
 * server player's cooldown table and then syncs it to the client. Fourth, spawners create spell
 * entities tagged with PROC_TAG or orbs registered with the player's LyraHelper. The begin and end
 * proc calls must be paired so that isInProc reflects whether proc work is still running on this
 * thread.
 */
package org.renlavo.common;

import first.fargo_soul.common.attachment.SoulTargetCache;
import first.lyra.api.LyraHelper;
import first.lyra.common.attachmentEntity.PathNode;

import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.CooldownInstance;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.entity.spells.ChainLightning;
import io.redspace.ironsspellbooks.entity.spells.EchoingStrikeEntity;
import io.redspace.ironsspellbooks.entity.spells.ExtendedEvokerFang;
import io.redspace.ironsspellbooks.entity.spells.WitherSkullProjectile;
import io.redspace.ironsspellbooks.entity.spells.dragon_breath.DragonBreathPool;
import io.redspace.ironsspellbooks.entity.spells.fiery_dagger.FieryDaggerEntity;
import io.redspace.ironsspellbooks.entity.spells.ice_tomb.IceTombEntity;
import io.redspace.ironsspellbooks.entity.spells.icicle.IcicleProjectile;
import io.redspace.ironsspellbooks.entity.spells.poison_cloud.PoisonCloud;
import io.redspace.ironsspellbooks.entity.spells.root.RootEntity;
import io.redspace.ironsspellbooks.entity.spells.sunbeam.SunbeamEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.renlavo.common.entity.BloodOrb;
import org.renlavo.common.entity.EchoProjectionOrb;
import org.renlavo.common.entity.SingularityDecoyOrb;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class SpellSoulHelper
{
    /**
     * Tag added to each entity the spawners below put into the level with addFreshEntity; the Lyra
     * orbs (blood, echo projection, singularity decoy) are not tagged.
     */
    public static final String PROC_TAG = "iron_spell_soul_proc";
    // Nesting depth of proc-triggered effects on the current thread.
    private static final ThreadLocal<Integer> PROC_DEPTH = ThreadLocal.withInitial(() -> 0);

    /**
     * Each call raises the depth by one and needs a matching endProc, otherwise isInProc stays
     * true for every later call on this thread.
     */
    public static void beginProc() {
        PROC_DEPTH.set(PROC_DEPTH.get() + 1);
    }

    public static void endProc() {
        // Clamped at zero so an unmatched endProc cannot push the depth negative; without the
        // clamp a depth of -1 followed by beginProc would give 0 and isInProc would wrongly read
        // false.
        PROC_DEPTH.set(Math.max(0, PROC_DEPTH.get() - 1));
    }

    /**
     * True while at least one beginProc on this thread has not yet been matched by endProc.
     */
    public static boolean isInProc() {
        return PROC_DEPTH.get() > 0;
    }

    /**
     * Falls back to 1.0 when the entity is null or has no spell power attribute, so a damage value
     * multiplied by the result stays unchanged.
     */
    public static float getSpellPower(LivingEntity entity) {
        return entity != null && entity.getAttribute(AttributeRegistry.SPELL_POWER) != null ? (float) entity.getAttributeValue(AttributeRegistry.SPELL_POWER) : 1.0F;
    }

    /**
     * Falls back to 100 when the entity is null or lacks the max mana attribute.
     */
    public static float getMaxMana(LivingEntity entity) {
        return entity != null && entity.getAttribute(AttributeRegistry.MAX_MANA) != null ? (float) entity.getAttributeValue(AttributeRegistry.MAX_MANA) : 100.0F;
    }

    /**
     * Returns an empty list for null input or on the client; the radius search itself is done by
     * the player's SoulTargetCache, passing null as its third argument.
     */
    public static List<LivingEntity> findTargets(Player player, Vec3 center, float radius) {
        if (player == null || center == null || player.level().isClientSide())
            return List.of();
        return SoulTargetCache.get(player).getEntitiesInRadius(center, radius, null);
    }

    /**
     * Compares squared distances, which order the same as real distances without a square root;
     * null or dead entries are skipped, ties keep the first found, and null is returned when
     * nothing qualifies.
     */
    public static LivingEntity findNearestTarget(Player player, Vec3 center, float radius) {
        List<LivingEntity> targets = findTargets(player, center, radius);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity target : targets) {
            if (target == null || !target.isAlive())
                continue;
            double dist = target.position().distanceToSqr(center);
            if (dist < bestDist) {
                bestDist = dist;
                best = target;
            }
        }
        return best;
    }

    /**
     * Scans the vanilla equipment slots first, then the Curios equipped slots, returning on the
     * first stack matching any non-null target item; a player without a Curios inventory is
     * checked on vanilla slots only.
     */
    public static boolean hasEquippedItem(Player player, Item... targets) {
        if (player == null || targets == null || targets.length == 0)
            return false;

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty())
                continue;
            for (Item item : targets) {
                if (item != null && stack.is(item))
                    return true;
            }
        }

        // orElse(null) turns a missing Curios inventory into a skipped block rather than an error.
        ICuriosItemHandler handler = CuriosApi.getCuriosInventory(player).orElse(null);
        if (handler != null) {
            IItemHandlerModifiable curios = handler.getEquippedCurios();
            if (curios != null) {
                for (int i = 0; i < curios.getSlots(); i++) {
                    ItemStack stack = curios.getStackInSlot(i);
                    if (stack.isEmpty())
                        continue;
                    for (Item item : targets) {
                        if (item != null && stack.is(item))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sums getTotalUpgrades over every equipment slot and Curios slot that carries upgrade data;
     * for example a helmet with 2 upgrades and a ring curio with 1 gives 3.
     */
    public static int countEquippedUpgradeOrbs(Player player) {
        if (player == null)
            return 0;
        int total = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty() || !UpgradeData.hasUpgradeData(stack))
                continue;
            UpgradeData data = UpgradeData.getUpgradeData(stack);
            if (data != null)
                total += data.getTotalUpgrades();
        }
        ICuriosItemHandler handler = CuriosApi.getCuriosInventory(player).orElse(null);
        if (handler != null) {
            IItemHandlerModifiable curios = handler.getEquippedCurios();
            if (curios != null) {
                for (int i = 0; i < curios.getSlots(); i++) {
                    ItemStack stack = curios.getStackInSlot(i);
                    if (stack.isEmpty() || !UpgradeData.hasUpgradeData(stack))
                        continue;
                    UpgradeData data = UpgradeData.getUpgradeData(stack);
                    if (data != null)
                        total += data.getTotalUpgrades();
                }
            }
        }
        return total;
    }

    /**
     * Reads only the main inventory item list and only scroll items that are spell containers; for
     * example scrolls of fire, ice and fire give 2, and the result is capped at 6.
     */
    public static int countDistinctScrollSchoolsInInventory(Player player) {
        if (player == null || player.getInventory() == null)
            return 0;

        Set<ResourceLocation> schools = new HashSet<>();
        for (ItemStack stack : player.getInventory().items) {
            if (stack.isEmpty() || !(stack.getItem() instanceof IScroll) || !ISpellContainer.isSpellContainer(stack))
                continue;
            ISpellContainer container = ISpellContainer.get(stack);
            if (container == null)
                continue;
            for (SpellSlot slot : container.getActiveSpells()) {
                // Empty slots and the registry's none spell are skipped so they never add a
                // school.
                if (slot == null || slot.getSpell() == null || slot.getSpell() == SpellRegistry.none())
                    continue;
                if (slot.getSpell().getSchoolType() == null)
                    continue;
                schools.add(slot.getSpell().getSchoolType().getId());
            }
        }
        return Math.min(6, schools.size());
    }

    /**
     * Counts schools among the active spells of the player's spellbook, with no cap unlike the
     * scroll count; 0 when there is no spellbook container.
     */
    public static int countDistinctSpellbookSchools(Player player) {
        if (player == null)
            return 0;
        ItemStack book = Utils.getPlayerSpellbookStack(player);
        if (book == null || book.isEmpty() || !ISpellContainer.isSpellContainer(book))
            return 0;
        ISpellContainer container = ISpellContainer.get(book);
        if (container == null)
            return 0;
        Set<ResourceLocation> schools = new HashSet<>();
        for (SpellSlot slot : container.getActiveSpells()) {
            if (slot == null || slot.getSpell() == null || slot.getSpell() == SpellRegistry.none())
                continue;
            if (slot.getSpell().getSchoolType() == null)
                continue;
            schools.add(slot.getSpell().getSchoolType().getId());
        }
        return schools.size();
    }

    /**
     * Free capacity of the spellbook, for example 10 max minus 7 active gives 3; the max(0, ...)
     * keeps an overfull book from giving a negative count.
     */
    public static int countEmptySpellbookSlots(Player player) {
        if (player == null)
            return 0;
        ItemStack book = Utils.getPlayerSpellbookStack(player);
        if (book == null || book.isEmpty() || !ISpellContainer.isSpellContainer(book))
            return 0;
        ISpellContainer container = ISpellContainer.get(book);
        if (container == null)
            return 0;
        return Math.max(0, container.getMaxSpellCount() - container.getActiveSpellCount());
    }

    /**
     * Matches on the spell resource path only, ignoring its namespace.
     */
    public static boolean isSwordCastSourceSpell(AbstractSpell spell) {
        if (spell == null || spell.getSpellResource() == null)
            return false;
        String path = spell.getSpellResource().getPath();
        return path.equals("flaming_strike")
                || path.equals("raise_hell")
                || path.equals("shadow_slash")
                || path.equals("divine_smite")
                || path.equals("stomp");
    }

    /**
     * Server-side only; returns a fresh list of summons that are currently loaded in this level
     * and alive, and an empty list otherwise.
     */
    public static List<LivingEntity> getActiveSummons(Player player) {
        List<LivingEntity> list = new ArrayList<>();
        if (player == null || !(player.level() instanceof ServerLevel serverLevel))
            return list;
        Set<UUID> summons = SummonManager.getSummons(player);
        if (summons == null)
            return list;
        // Iterates a snapshot of the summon set so the set itself is not walked while entities are
        // being looked up.
        for (UUID id : List.copyOf(summons)) {
            if (id == null)
                continue;
            Entity e = serverLevel.getEntity(id);
            if (e instanceof LivingEntity living && living.isAlive())
                list.add(living);
        }
        return list;
    }

    /**
     * Lowers each active cooldown by the given ticks except spells whose rarity at level 1 is
     * legendary; one sync is sent after the loop even if nothing matched.
     */
    public static void reduceAllNonUltimateCooldowns(Player player, int ticks) {
        if (!(player instanceof ServerPlayer serverPlayer) || ticks <= 0)
            return;
        MagicData data = MagicData.getPlayerMagicData(serverPlayer);
        if (data == null || data.getPlayerCooldowns() == null)
            return;
        PlayerCooldowns cooldowns = data.getPlayerCooldowns();
        // Walks a copy of the entries so any change decrementCooldown makes to the table cannot
        // disturb this loop.
        for (Map.Entry<String, CooldownInstance> entry : List.copyOf(cooldowns.getSpellCooldowns().entrySet())) {
            if (entry.getKey() == null || entry.getValue() == null)
                continue;
            AbstractSpell spell = SpellRegistry.getSpell(entry.getKey());
            if (spell == null || spell == SpellRegistry.none())
                continue;
            if (spell.getRarity(1) == SpellRarity.LEGENDARY)
                continue;
            cooldowns.decrementCooldown(entry.getValue(), ticks);
        }
        cooldowns.syncToPlayer(serverPlayer);
    }

    /**
     * Lowers cooldowns only for spells stored in the main-hand item or the chest slot item as a
     * spell container; other cooldowns are untouched.
     */
    public static void reduceImbuedSwordCooldowns(Player player, int ticks) {
        if (!(player instanceof ServerPlayer serverPlayer) || ticks <= 0)
            return;
        MagicData data = MagicData.getPlayerMagicData(serverPlayer);
        if (data == null || data.getPlayerCooldowns() == null)
            return;
        PlayerCooldowns cooldowns = data.getPlayerCooldowns();
        ItemStack main = player.getMainHandItem();
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        for (Map.Entry<String, CooldownInstance> entry : List.copyOf(cooldowns.getSpellCooldowns().entrySet())) {
            if (entry.getKey() == null || entry.getValue() == null)
                continue;
            AbstractSpell spell = SpellRegistry.getSpell(entry.getKey());
            if (spell == null || spell == SpellRegistry.none())
                continue;
            if (isImbuedWith(main, spell) || isImbuedWith(chest, spell))
                cooldowns.decrementCooldown(entry.getValue(), ticks);
        }
        cooldowns.syncToPlayer(serverPlayer);
    }

    /**
     * A spell counts as imbued when the stack is a spell container whose index lookup for it is
     * non-negative.
     */
    private static boolean isImbuedWith(ItemStack stack, AbstractSpell spell) {
        if (stack == null || stack.isEmpty() || spell == null || !ISpellContainer.isSpellContainer(stack))
            return false;
        ISpellContainer container = ISpellContainer.get(stack);
        return container != null && container.getIndexForSpell(spell) >= 0;
    }

    /**
     * Finds the non-legendary cooldown with the most ticks remaining and removes it entirely; ties
     * keep the entry met first in map order, and a sync is sent only when something was removed.
     */
    public static void refreshLongestNonUltimateCooldown(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer))
            return;
        MagicData data = MagicData.getPlayerMagicData(serverPlayer);
        if (data == null || data.getPlayerCooldowns() == null)
            return;
        PlayerCooldowns cooldowns = data.getPlayerCooldowns();
        String bestId = null;
        int bestTicks = 0;
        for (Map.Entry<String, CooldownInstance> entry : cooldowns.getSpellCooldowns().entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null)
                continue;
            AbstractSpell spell = SpellRegistry.getSpell(entry.getKey());
            if (spell == null || spell == SpellRegistry.none())
                continue;
            if (spell.getRarity(1) == SpellRarity.LEGENDARY)
                continue;
            int rem = entry.getValue().getCooldownRemaining();
            // Starting bestTicks at 0 means cooldowns with 0 remaining never get picked.
            if (rem > bestTicks) {
                bestTicks = rem;
                bestId = entry.getKey();
            }
        }
        if (bestId != null) {
            cooldowns.removeCooldown(bestId);
            cooldowns.syncToPlayer(serverPlayer);
        }
    }

    /**
     * Picks one random cooldown, uniformly from those with time left whose school differs from the
     * cast school, and lowers it by the given ticks; a null castSchool makes every school
     * eligible.
     */
    public static void reduceRandomOtherSchoolCooldown(Player player, SchoolType castSchool, int ticks) {
        if (!(player instanceof ServerPlayer serverPlayer) || ticks <= 0)
            return;
        MagicData data = MagicData.getPlayerMagicData(serverPlayer);
        if (data == null || data.getPlayerCooldowns() == null)
            return;
        PlayerCooldowns cooldowns = data.getPlayerCooldowns();
        List<Map.Entry<String, CooldownInstance>> candidates = new ArrayList<>();
        for (Map.Entry<String, CooldownInstance> entry : cooldowns.getSpellCooldowns().entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null)
                continue;
            AbstractSpell spell = SpellRegistry.getSpell(entry.getKey());
            if (spell == null || spell == SpellRegistry.none())
                continue;
            if (entry.getValue().getCooldownRemaining() <= 0)
                continue;
            if (castSchool != null && spell.getSchoolType().getId().equals(castSchool.getId()))
                continue;
            candidates.add(entry);
        }
        // Nothing to reduce means no sync is sent either.
        if (candidates.isEmpty())
            return;
        Map.Entry<String, CooldownInstance> picked = candidates.get(player.getRandom().nextInt(candidates.size()));
        cooldowns.decrementCooldown(picked.getValue(), ticks);
        cooldowns.syncToPlayer(serverPlayer);
    }

    /**
     * Each cooldown of the given school loses a share of its own remaining time, truncated and at
     * least 1 tick: 45 remaining at 0.25 loses 11, and 3 remaining at 0.25 truncates to 0 and so
     * loses 1.
     */
    public static void reduceSchoolCooldownPercent(Player player, SchoolType school, float percent) {
        if (!(player instanceof ServerPlayer serverPlayer) || school == null || percent <= 0f)
            return;
        MagicData data = MagicData.getPlayerMagicData(serverPlayer);
        if (data == null || data.getPlayerCooldowns() == null)
            return;
        PlayerCooldowns cooldowns = data.getPlayerCooldowns();
        for (Map.Entry<String, CooldownInstance> entry : List.copyOf(cooldowns.getSpellCooldowns().entrySet())) {
            if (entry.getKey() == null || entry.getValue() == null)
                continue;
            AbstractSpell spell = SpellRegistry.getSpell(entry.getKey());
            if (spell == null || spell == SpellRegistry.none())
                continue;
            if (!school.getId().equals(spell.getSchoolType().getId()))
                continue;
            int reduce = Math.max(1, (int) (entry.getValue().getCooldownRemaining() * percent));
            cooldowns.decrementCooldown(entry.getValue(), reduce);
        }
        cooldowns.syncToPlayer(serverPlayer);
    }

    /**
     * Same percent rule as the school version but for one spell id; a spell without an active
     * cooldown entry causes no change and no sync.
     */
    public static void reduceSpellCooldownPercent(Player player, String spellId, float percent) {
        if (!(player instanceof ServerPlayer serverPlayer))
            return;
        if (spellId == null || spellId.isEmpty() || percent <= 0f)
            return;
        MagicData data = MagicData.getPlayerMagicData(serverPlayer);
        if (data == null || data.getPlayerCooldowns() == null)
            return;
        PlayerCooldowns cooldowns = data.getPlayerCooldowns();
        CooldownInstance inst = cooldowns.getSpellCooldowns().get(spellId);
        if (inst != null) {
            cooldowns.decrementCooldown(inst, Math.max(1, (int) (inst.getCooldownRemaining() * percent)));
            cooldowns.syncToPlayer(serverPlayer);
        }
    }

    /**
     * Fires a tagged icicle from the given point; a direction whose squared length is 1.0E-6 or
     * less cannot be normalized meaningfully, so the player's look vector is used instead.
     */
    public static void spawnIcicle(Player player, Vec3 from, Vec3 dir, float damage) {
        if (player == null || from == null || dir == null)
            return;
        Level level = player.level();
        IcicleProjectile proj = new IcicleProjectile(level, player);
        proj.addTag(PROC_TAG);
        proj.setPos(from);
        proj.setDamage(damage);
        Vec3 shootDir = dir.lengthSqr() > 1.0E-6 ? dir.normalize() : player.getLookAngle();
        proj.shoot(shootDir);
        level.addFreshEntity(proj);
    }

    /**
     * Places the tomb at the player and forces the player to ride it, so the player is mounted
     * inside the tomb for its lifetime.
     */
    public static void spawnIceTomb(Player player, int lifetime, float totalHealing) {
        if (player == null)
            return;
        Level level = player.level();
        IceTombEntity tomb = new IceTombEntity(level, player);
        tomb.addTag(PROC_TAG);
        tomb.setOwner(player);
        tomb.setLifetime(lifetime);
        tomb.setHealing(totalHealing);
        tomb.setPos(player.position());
        level.addFreshEntity(tomb);
        player.startRiding(tomb, true);
    }

    /**
     * The lightning entity starts at the target's mid-height (half its bounding box height above
     * its feet) and takes the jump count and range from the arguments.
     */
    public static void spawnChainLightning(Player player, LivingEntity target, float damage, int maxConnections, float range) {
        if (player == null || target == null)
            return;
        Level level = player.level();
        ChainLightning lightning = new ChainLightning(level, player, target);
        lightning.addTag(PROC_TAG);
        lightning.setPos(target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D));
        lightning.setDamage(damage);
        lightning.maxConnections = maxConnections;
        lightning.range = range;
        level.addFreshEntity(lightning);
    }

    /**
     * Passengers are skipped because the target is forced to ride the root, which would otherwise
     * pull it off its current mount.
     */
    public static void spawnRoot(Player caster, LivingEntity target, int duration) {
        if (caster == null || target == null || !target.isAlive() || target.isPassenger())
            return;
        Level level = caster.level();
        RootEntity root = new RootEntity(level, caster);
        root.addTag(PROC_TAG);
        root.setTarget(target);
        root.setDuration(duration);
        root.setPos(target.position());
        level.addFreshEntity(root);
        target.startRiding(root, true);
    }

    /**
     * Places count fangs evenly on a circle: for count 4 the angles are 0, pi/2, pi and 3pi/2,
     * each at radius from the center at the center's height.
     */
    public static void spawnEvokerFangRing(Player player, Vec3 center, int count, double radius, float damage) {
        if (player == null || center == null || count <= 0)
            return;
        Level level = player.level();
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2.0D * i / count;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            // The angle in radians is passed as the fang's float rotation argument, and the next
            // argument grows by 2 per fang (0, 2, 4, 6 for count 4).
            ExtendedEvokerFang fang = new ExtendedEvokerFang(level, x, center.y, z, (float) angle, i * 2, player, damage);
            fang.addTag(PROC_TAG);
            level.addFreshEntity(fang);
        }
    }

    /**
     * The sunbeam is set on the target's position with owner, damage and radius taken from the
     * arguments.
     */
    public static void spawnSunbeam(Player player, LivingEntity target, float damage, float radius) {
        if (player == null || target == null)
            return;
        Level level = player.level();
        SunbeamEntity sunbeam = new SunbeamEntity(level);
        sunbeam.addTag(PROC_TAG);
        sunbeam.setOwner(player);
        sunbeam.setTarget(target);
        sunbeam.setDamage(damage);
        sunbeam.setRadius(radius);
        sunbeam.setPos(target.position());
        level.addFreshEntity(sunbeam);
    }

    /**
     * Applies the speed field and damage before shooting; the same near-zero direction fallback to
     * the look vector as the icicle is used.
     */
    public static void spawnWitherSkull(Player player, Vec3 from, Vec3 dir, float speed, float damage) {
        if (player == null || from == null || dir == null)
            return;
        Level level = player.level();
        WitherSkullProjectile skull = new WitherSkullProjectile(level, player);
        skull.speed = speed;
        skull.setDamage(damage);
        skull.addTag(PROC_TAG);
        skull.setPos(from);
        Vec3 shootDir = dir.lengthSqr() > 1.0E-6 ? dir.normalize() : player.getLookAngle();
        skull.shoot(shootDir);
        level.addFreshEntity(skull);
    }

    /**
     * Damage and radius go through the constructor; the strike is placed at the given point.
     */
    public static void spawnEchoingStrike(Player player, Vec3 pos, float damage, float radius) {
        if (player == null || pos == null)
            return;
        Level level = player.level();
        EchoingStrikeEntity strike = new EchoingStrikeEntity(level, player, damage, radius);
        strike.addTag(PROC_TAG);
        strike.setPos(pos);
        level.addFreshEntity(strike);
    }

    /**
     * Both radius change settings are set to zero, leaving the given radius as the only size input
     * set here.
     */
    public static void spawnDragonBreathPool(Player player, Vec3 pos, float radius, int duration, float damage) {
        if (player == null || pos == null)
            return;
        Level level = player.level();
        DragonBreathPool pool = new DragonBreathPool(level);
        pool.addTag(PROC_TAG);
        pool.setOwner(player);
        pool.setRadius(radius);
        pool.setRadiusOnUse(0f);
        pool.setRadiusPerTick(0f);
        pool.setDuration(duration);
        pool.setDamage(damage);
        pool.setPos(pos);
        level.addFreshEntity(pool);
    }

    /**
     * The dagger appears 0.8 blocks ahead of the player's eyes along the look vector.
     */
    public static void spawnFieryDagger(Player player, LivingEntity target, float damage, int delay) {
        if (player == null || target == null)
            return;
        Level level = player.level();
        FieryDaggerEntity dagger = new FieryDaggerEntity(level);
        dagger.addTag(PROC_TAG);
        dagger.setOwner(player);
        dagger.setPos(player.getEyePosition().add(player.getLookAngle().scale(0.8D)));
        dagger.setTarget(target);
        dagger.setDamage(damage);
        dagger.delay = delay;
        // With no delay it is launched at once toward the centre of the target's bounding box;
        // with a positive delay it is added unlaunched with the delay field set.
        if (delay == 0)
            dagger.shoot(target.getBoundingBox().getCenter().subtract(dagger.position()).normalize());
        level.addFreshEntity(dagger);
    }

    /**
     * The blood orb is not a level entity; it is registered with the player's LyraHelper and
     * starts with a random upward burst.
     */
    public static void spawnBloodOrb(Player player, Vec3 pos, float heal, float mana) {
        if (player == null || pos == null)
            return;

        RandomSource random = player.getRandom();
        // Horizontal parts fall in -0.5 to 0.5 and the upward part in 0.35 to 0.7, so the burst
        // always rises; after normalizing and scaling the speed is 0.38, for example (0, 0.5, 0)
        // becomes (0, 0.38, 0).
        Vec3 burst = new Vec3(
                random.nextDouble() - 0.5D,
                0.35D + random.nextDouble() * 0.35D,
                random.nextDouble() - 0.5D
        ).normalize().scale(0.38D);

        BloodOrb orb = new BloodOrb();
        // The same burst vector seeds both the path node and the orb velocity so they start
        // consistent.
        orb.init(new PathNode(pos, burst));
        orb.setVelocity(burst);
        orb.setOwner(player);
        orb.configure(heal, mana);
        LyraHelper.get(player).add(orb);
    }

    /**
     * Aims at the centre of the target's bounding box, or along the player's look when there is no
     * target or the target centre coincides with from; the speed is fixed at 0.65.
     */
    public static void spawnEchoProjection(Player player, Vec3 from, LivingEntity target, AbstractSpell spellRef, float damage, int delay) {
        if (player == null || from == null)
            return;

        Vec3 diff = target != null
                ? target.getBoundingBox().getCenter().subtract(from)
                : player.getLookAngle();
        Vec3 dir = (diff.lengthSqr() > 1.0E-6 ? diff : player.getLookAngle()).normalize();
        Vec3 velocity = dir.scale(0.65D);

        EchoProjectionOrb orb = new EchoProjectionOrb();
        orb.init(new PathNode(from, velocity));
        orb.setVelocity(velocity);
        orb.setOwner(player);
        orb.configure(target, spellRef, damage, delay, velocity);
        LyraHelper.get(player).add(orb);
    }

    /**
     * The decoy is stationary, with a zero vector for both its path node and its velocity, and is
     * registered with the player's LyraHelper.
     */
    public static void spawnSingularityDecoy(Player player, Vec3 pos, float radius, float damage, boolean voidCrush, int duration) {
        if (player == null || pos == null)
            return;

        SingularityDecoyOrb orb = new SingularityDecoyOrb();
        orb.init(new PathNode(pos, Vec3.ZERO));
        orb.setVelocity(Vec3.ZERO);
        orb.setOwner(player);
        orb.configure(radius, damage, voidCrush, duration);
        LyraHelper.get(player).add(orb);
    }

    /**
     * Uses the player's bounding box grown by radius on every axis, so this is a box test rather
     * than a spherical distance check.
     */
    public static boolean isNearPoisonCloud(Player player, double radius) {
        return player != null && !player.level().getEntitiesOfClass(PoisonCloud.class, player.getBoundingBox().inflate(radius)).isEmpty();
    }
}
