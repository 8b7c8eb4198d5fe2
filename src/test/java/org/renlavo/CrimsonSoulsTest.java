/*
 * Exercises the crimson souls: Cultist blood orbs, the siphon window and blood power; the
 * Heartstop debt; Dead King skull volleys and rifts; Citadel Keeper armour and resolve waves;
 * Sacrificial's empowered sacrifice and the Blood Frenzy key; and Crimson Power, which carries
 * several of these together. The hit helper damages a target with a spell's damage source
 * directly, so soul hooks see spell damage without any cast. castFresh clears spell cooldowns and
 * refills mana so repeated casts go through. Raised dead are fetched from the server by UUID once
 * the summon has had time to finish.
 */
package org.renlavo;

import static org.junit.jupiter.api.Assertions.*;
import static org.renlavo.register.ItemRegister.*;

import first.fargo_soul.client.SoulClient;
import first.fargo_soul.common.attachment.SoulInfoData;
import first.lyra.api.LyraHelper;
import host.Host;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.entity.spells.WitherSkullProjectile;
import io.redspace.ironsspellbooks.entity.spells.icicle.IcicleProjectile;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.renlavo.common.entity.BloodOrb;
import org.renlavo.common.item.crimsonPower.SacrificialSoul;
import org.renlavo.register.SoulInfoRegister;

class CrimsonSoulsTest {
    @BeforeAll
    static void boot() {
        Host.boot();
    }

    static MagicData md(Player p) {
        return MagicData.getPlayerMagicData(p);
    }

    static long orbs(Player p) {
        // Counts blood orbs attached to the player, leaving out any already marked removed.
        return LyraHelper.get(p).getEntities().stream().filter(e -> e instanceof BloodOrb && !e.isRemoved()).count();
    }

    static long skulls(Player p) {
        // Scans every entity in the level, so skulls from earlier volleys stay in the total and
        // tests compare against a count taken before.
        return p.level().getAllEntities().stream().filter(e -> e instanceof WitherSkullProjectile).count();
    }

    static void hit(Player p, LivingEntity target, String spell, float amount) {
        // Uses the named spell's damage source from p, so hooks that check for spell damage treat
        // this as a hit from that spell, with no cast and no mana spent.
        target.hurt(SpellRegistry.getSpell("irons_spellbooks:" + spell).getDamageSource(p), amount);
    }

    static void castFresh(Player p, String spell) {
        // Clearing all spell cooldowns and setting mana to 100 lets the same spell be cast back to
        // back. Dead King's volley cooldown survives this, as the volley cooldown test shows.
        md(p).getPlayerCooldowns().getSpellCooldowns().clear();
        md(p).setMana(100);
        assertTrue(Souls.cast(p, spell, 1));
    }

    static ServerPlayer wearTicked(ItemLike... items) {
        ServerPlayer p = Souls.wear(items);
        Souls.tick(1);
        return p;
    }

    static void press(int key) {
        SoulClient.press(Host.localPlayer(), key);
    }

    static List<LivingEntity> summons(Player p) {
        assertTrue(Souls.cast(p, "raise_dead", 1));
        // 31 ticks pass after raise_dead before its summons are looked up by UUID on the server;
        // callers rely on the list's order.
        Souls.tick(31);
        return SummonManager.getSummons(p).stream().map(id -> (LivingEntity) Host.server().getEntity(id)).toList();
    }

    @Test
    void cultistBloodSpellBurstsOrbsThatFlyBackHealAndRestoreMana() {
        ServerPlayer p = Souls.wear(CULTIST_SOUL.get());
        // Mana regen is zeroed so that any mana gained comes from the orbs alone.
        p.getAttribute(AttributeRegistry.MANA_REGEN).setBaseValue(0);
        Mob zombie = Souls.mob(p, EntityType.ZOMBIE, 3);
        assertTrue(Souls.cast(p, "wither_skull", 1));
        md(p).setMana(0);
        p.setHealth(10);
        Souls.tick(40);
        assertTrue(zombie.getHealth() < 20);
        // No orbs remain after 40 ticks, so every burst orb has flown back and been absorbed.
        assertEquals(0, orbs(p));
        assertTrue(p.getHealth() >= 14, "2-3 orbs heal 2 each: " + p.getHealth());
        assertTrue(md(p).getMana() >= 6, "2-3 orbs restore 3 each: " + md(p).getMana());
    }

    @Test
    void cultistOrbCooldownIsPerTargetAndOnlyBloodSpellsBurst() {
        ServerPlayer p = Souls.wear(CULTIST_SOUL.get());
        Mob a = Souls.mob(p, EntityType.ZOMBIE, 3), b = Souls.mob(p, EntityType.ZOMBIE, 5);
        // Fireball is not a blood spell, so no orbs burst.
        hit(p, a, "fireball", 2);
        assertEquals(0, orbs(p));
        hit(p, a, "wither_skull", 2);
        long first = orbs(p);
        assertTrue(first >= 2 && first <= 3, "orbs " + first);
        // A second hit on the same target adds nothing, while target b still bursts its own orbs,
        // so the orb cooldown is kept per target.
        hit(p, a, "wither_skull", 2);
        assertEquals(first, orbs(p));
        hit(p, b, "wither_skull", 2);
        assertTrue(orbs(p) > first);
        // Orbs are removed so the later counts start from 0. After 19 more ticks target a is still
        // on cooldown, and after the 20th it bursts again, which makes the cooldown 20 ticks from
        // its first burst.
        LyraHelper.get(p).getEntities().forEach(e -> e.setRemove());
        Souls.tick(19);
        hit(p, a, "wither_skull", 2);
        assertEquals(0, orbs(p));
        Souls.tick(1);
        hit(p, a, "wither_skull", 2);
        assertTrue(orbs(p) >= 2);
        p = Souls.wear(CRIMSON_POWER.get());
        Mob zombie = Souls.mob(p, EntityType.ZOMBIE, 4);
        // Under Crimson Power the third of these casts fires skulls. Those proc hits burst no orbs
        // even though they come from a blood spell.
        for (String spell : List.of("heal", "charge", "oakskin")) castFresh(p, spell);
        Souls.tick(5);
        assertTrue(zombie.getHealth() < 20, "Dead King skulls hit");
        assertEquals(0, orbs(p), "proc hits burst no orbs");
    }

    @Test
    void cultistSiphonWindowTurnsHealingIntoManaCappedByMissingHealth() {
        ServerPlayer p = Souls.wear(CULTIST_SOUL.get());
        p.getAttribute(AttributeRegistry.MANA_REGEN).setBaseValue(0);
        Mob zombie = Souls.mob(p, EntityType.ZOMBIE, 3);
        md(p).setMana(0);
        p.setHealth(16);
        // Healing before any spell hit gives no mana, because the siphon window is not open yet.
        p.heal(2);
        assertEquals(0, md(p).getMana(), 1e-4);
        hit(p, zombie, "wither_skull", 2);
        LyraHelper.get(p).getEntities().forEach(e -> e.setRemove());
        // The spell hit opens the window, and removing the orbs leaves healing as the only mana
        // source. At 18 of 20 health only 2 of the 10 healing counts, giving 1 mana at a rate of 2
        // health per mana.
        p.heal(10);
        assertEquals(1, md(p).getMana(), 1e-4, "only the 2 missing health counts");
        p.setHealth(10);
        Souls.tick(9);
        // Nine ticks after the hit the window is still open, so healing 4 from 10 health gives 2
        // more mana, 3 in total. After a tenth tick the same heal gives none.
        p.heal(4);
        assertEquals(3, md(p).getMana(), 1e-4);
        Souls.tick(1);
        p.heal(4);
        assertEquals(3, md(p).getMana(), 1e-4, "window is over");
    }

    @Test
    void cultistBloodPowerBelowHalfHealthAndLifestealWithCultistGear() {
        ServerPlayer p = Souls.wear(CULTIST_SOUL.get());
        Mob zombie = Souls.mob(p, EntityType.ZOMBIE, 3);
        p.setHealth(10);
        Souls.tick(1);
        // At exactly half health (10 of 20) blood power stays at 1.0; just below, at 9.5, it rises
        // to 1.25.
        assertEquals(1.0, p.getAttributeValue(AttributeRegistry.BLOOD_SPELL_POWER), 1e-6);
        p.setHealth(9.5f);
        Souls.tick(1);
        assertEquals(1.25, p.getAttributeValue(AttributeRegistry.BLOOD_SPELL_POWER), 1e-6);
        hit(p, zombie, "wither_skull", 10);
        // Without Cultist gear the blood spell hit heals nothing. With the Cultist helmet, a hit
        // of 10 heals 0.5.
        assertEquals(9.5f, p.getHealth(), 1e-4);
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ItemRegistry.CULTIST_HELMET.get()));
        Mob other = Souls.mob(p, EntityType.ZOMBIE, 4);
        hit(p, other, "wither_skull", 10);
        assertEquals(10f, p.getHealth(), 1e-4);
    }

    @Test
    void heartstopSurvivesLethalHitSpellsPayTheDebtAndClearingItRewards() {
        ServerPlayer p = Souls.wear(HEARTSTOP_SOUL.get());
        Mob zombie = Souls.mob(p, EntityType.ZOMBIE, 3);
        p.setHealth(2);
        // The 4-damage hit would kill from 2 health. Instead Heartstop leaves the player at 1 and
        // records half the hit, 2, as debt.
        p.hurt(p.damageSources().mobAttack(zombie), 4);
        assertTrue(p.isAlive());
        assertEquals(1f, p.getHealth());
        assertTrue(p.hasEffect(MobEffectRegistry.HEARTSTOP));
        assertEquals(2f, md(p).getSyncedData().getHeartstopAccumulatedDamage(), 1e-4);
        assertTrue(Souls.cast(p, "eldritch_blast", 1));
        // The eldritch blast's hit pays off the whole 2 debt.
        assertEquals(0f, md(p).getSyncedData().getHeartstopAccumulatedDamage(), 1e-4);
        // After 81 ticks Heartstop has ended with no debt left. That rewards 4 health (1 → 5) and
        // cuts the blast's cooldown to at most 300 − 81 − 100 = 119.
        Souls.tick(81);
        assertFalse(p.hasEffect(MobEffectRegistry.HEARTSTOP));
        assertEquals(5f, p.getHealth(), 1e-4);
        assertTrue(Souls.cooldown(p, "eldritch_blast") <= 300 - 81 - 100);
        // A second lethal hit kills, because the save is still on cooldown.
        p.hurt(p.damageSources().mobAttack(zombie), 10);
        assertFalse(p.isAlive(), "saved only once per cooldown");
    }

    @Test
    void heartstopDebtIsHalfTheHitSpellHitsPayThirtyPercentAndUnpaidDebtComesBack() {
        ServerPlayer p = Souls.wear(HEARTSTOP_SOUL.get());
        Mob zombie = Souls.mob(p, EntityType.ZOMBIE, 3);
        p.hurt(p.damageSources().mobAttack(zombie), 30);
        // Half of the 30 hit, 15, becomes debt.
        assertEquals(15f, md(p).getSyncedData().getHeartstopAccumulatedDamage(), 1e-4);
        p.attack(zombie);
        // A melee hit pays none of the debt.
        assertEquals(15f, md(p).getSyncedData().getHeartstopAccumulatedDamage(), 1e-4);
        assertTrue(Souls.cast(p, "eldritch_blast", 1));
        // The blast pays 30% of the damage it dealt. The punch had already left the zombie at 19,
        // so 19 minus its current health is the blast's damage.
        assertEquals(15f - 0.3f * (19 - zombie.getHealth()), md(p).getSyncedData().getHeartstopAccumulatedDamage(), 1e-3);
        Souls.tick(81);
        assertFalse(p.isAlive(), "the unpaid debt is paid back, no reward");
    }

    @Test
    void deadKingEveryThirdCastFiresSkullsAtTheNearestFoe() {
        ServerPlayer p = Souls.wear(DEAD_KING_SOUL.get());
        Souls.mob(p, EntityType.ZOMBIE, 6);
        // Only the third counted cast fires, sending 2 skulls at the zombie 6 away.
        castFresh(p, "heal");
        castFresh(p, "charge");
        assertEquals(0, skulls(p));
        castFresh(p, "oakskin");
        assertEquals(2, skulls(p));
    }

    @Test
    void deadKingVolleyCountsOnlyNonMovementCastsHasACooldownAndMoreSkullsWithGear() {
        ServerPlayer p = Souls.wear(DEAD_KING_SOUL.get());
        for (int i = 0; i < 3; i++) castFresh(p, "heal");
        // With no foe around, the third cast spends the count without starting the volley
        // cooldown, so the next three counted casts can fire.
        assertEquals(0, skulls(p), "no foe: the count is spent, no cooldown");
        Mob zombie = Souls.mob(p, EntityType.ZOMBIE, 6);
        castFresh(p, "teleport");
        castFresh(p, "heal");
        castFresh(p, "heal");
        // teleport does not count, so the volley waits for the third heal after it.
        assertEquals(0, skulls(p), "teleport does not count");
        castFresh(p, "heal");
        assertEquals(2, skulls(p));
        for (int i = 0; i < 3; i++) castFresh(p, "heal");
        // Inside the volley cooldown, three more heals fire nothing, but they still raise the
        // count.
        assertEquals(2, skulls(p), "volley cooldown");
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.NECRONOMICON.get()));
        Souls.tick(120);
        // The 120 ticks let the volley cooldown run out. Because the count is already past three,
        // a single heal fires at once, and the Necronomicon in hand makes it 3 skulls instead of
        // 2.
        long before = skulls(p);
        castFresh(p, "heal");
        assertEquals(before + 3, skulls(p), "the count kept rising; gear adds a skull");
        assertTrue(zombie.getHealth() < 20);
    }

    @Test
    void deadKingRiftsSoulBurnPowerAndImmunities() {
        ServerPlayer p = Souls.wear(DEAD_KING_SOUL.get());
        List<LivingEntity> mine = summons(p);
        Mob victim = Souls.mob(p, EntityType.ZOMBIE, 6);
        victim.hurt(p.damageSources().playerAttack(p), 100);
        Mob foe = Souls.mob(p, EntityType.ZOMBIE, 6);
        Souls.tick(10);
        // The victim dies to the player's attack and leaves a rift. Ten ticks later the rift
        // blasts the foe for 6 + 4 × 1.0 = 10, taking it from 20 to 10.
        assertEquals(10f, foe.getHealth(), 1e-4, "the rift blasts for 6 + 4 x spell power");
        ((Mob) mine.get(0)).doHurtTarget(foe);
        // A hit from the player's own summon applies Soul Burn.
        assertTrue(foe.hasEffect(MobEffectRegistry.SOUL_BURN));
        p.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 0));
        p.addEffect(new MobEffectInstance(MobEffectRegistry.SOUL_BURN, 100, 0));
        // With the Dead King soul, neither Wither nor Soul Burn takes hold on the player.
        assertFalse(p.hasEffect(MobEffects.WITHER) || p.hasEffect(MobEffectRegistry.SOUL_BURN));
        p.setHealth(9.5f);
        Souls.tick(1);
        // Below half health, spell power becomes 1.2.
        assertEquals(1.2, p.getAttributeValue(AttributeRegistry.SPELL_POWER), 1e-6);
    }

    @Test
    void citadelKeeperArmourProjectilesAndResolveWave() {
        ServerPlayer p = Souls.wear(CITADEL_KEEPER_SOUL.get());
        Mob zombie = Souls.mob(p, EntityType.ZOMBIE, 3);
        // Raising the player to 200 health keeps the 30-damage hits below from killing.
        tough(p);
        Souls.tick(1);
        assertEquals(6, p.getAttributeValue(Attributes.ARMOR), 1e-6);
        assertEquals(0.4, p.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-6);
        p.hurt(p.damageSources().indirectMagic(new IcicleProjectile(p.level(), zombie), zombie), 30);
        // A projectile's 30 magic damage costs the player only 24 of 200, leaving 176.
        assertEquals(176f, p.getHealth(), 1e-4);
        p.hurt(p.damageSources().indirectMagic(zombie, zombie), 30);
        p.attack(zombie);
        // After both 30-damage magic hits, the punch releases a resolve wave that also applies
        // Rend and Immolate.
        assertEquals(9f, zombie.getHealth(), 1e-4, "wave 10 + punch 1");
        assertTrue(zombie.hasEffect(MobEffectRegistry.REND) && zombie.hasEffect(MobEffectRegistry.IMMOLATE));
    }

    @Test
    void citadelResolveThresholdSpendSwordSpellsAndAncientWeapons() {
        ServerPlayer p = Souls.wear(CITADEL_KEEPER_SOUL.get());
        Mob zombie = tough(Souls.mob(p, EntityType.ZOMBIE, 3));
        tough(p);
        p.hurt(p.damageSources().indirectMagic(zombie, zombie), 59);
        p.attack(zombie);
        // Resolve must reach 60: at 59 the punch deals only its own 1, leaving the zombie at 199.
        assertEquals(199f, zombie.getHealth(), 1e-4, "59 resolve is not enough");
        p.hurt(p.damageSources().indirectMagic(zombie, zombie), 1);
        castFresh(p, "flaming_strike");
        // One more point of damage reaches 60. A sword spell then releases the wave just as a
        // punch does, and the wave spends 50 resolve.
        assertEquals(181f, zombie.getHealth(), 1e-4, "sword spell: wave 10 + strike 8");
        p.attack(zombie);
        assertEquals(180f, zombie.getHealth(), 1e-4, "50 was spent, 10 left");
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.LEGIONNAIRE_FLAMBERGE.get()));
        Souls.tick(1);
        var speed = p.getAttribute(Attributes.ATTACK_SPEED);
        // Holding the Legionnaire Flamberge adds 20% attack speed. Flaming strike then deals 8 ×
        // 1.2 = 9.6, with no wave because only 10 resolve is left.
        assertEquals(speed.getBaseValue() * 1.2, speed.getValue(), 1e-6);
        castFresh(p, "flaming_strike");
        assertEquals(180f - 9.6f, zombie.getHealth(), 1e-4);
    }

    /** The one summon left for sacrifice to blow up (raise_dead's second zombie is sent away). */
    static LivingEntity sacrificed(Player p) {
        List<LivingEntity> summons = summons(p);
        summons.get(1).discard();
        return summons.get(0);
    }

    static Mob foe(Player p, LivingEntity summon, double dx, double dz) {
        Mob m = tough(Souls.mob(p, EntityType.ZOMBIE, 0));
        // Foes are placed relative to the summon, because the sacrifice blast is measured from the
        // summon.
        m.setPos(summon.getX() + dx, summon.getY(), summon.getZ() + dz);
        return m;
    }

    @Test
    void sacrificialEmpowersSacrificeOverAWiderRadiusAndRefundsMana() {
        ServerPlayer p = Souls.wear(SACRIFICIAL_SOUL.get());
        LivingEntity summon = sacrificed(p);
        // near sits 4.5 blocks from the summon. far sits at √(3.9² + 3.9²) ≈ 5.52, inside a box
        // reaching 5 on each axis but beyond a 5-block radius, so the reach is checked by distance
        // rather than by box alone.
        Mob near = foe(p, summon, 4.5, 0), far = foe(p, summon, 3.9, 3.9);
        md(p).setMana(50);
        assertTrue(Souls.cast(p, "sacrifice", 1));
        // The blast takes near from 200 to 173. The cast costs 25 mana and 3 comes back.
        assertEquals(200f - 1.35f * 20, near.getHealth(), 1e-3, "(10 + half of 20) x 1.35, reaching 5 blocks");
        assertEquals(200f, far.getHealth(), "5.5 blocks away, inside the doubled box");
        assertEquals(50 - 25 + 3, md(p).getMana(), 1e-4, "15% of the summon's 20 max health");
    }

    @Test
    void plainSacrificeKeepsItsRadiusAndMissingHealthGivesCooldownReductionAndCastSpeed() {
        ServerPlayer p = Souls.wear();
        LivingEntity summon = sacrificed(p);
        // Plain sacrifice reaches 2.5 blocks but not √(2.5² + 2.5²) ≈ 3.54. near loses 20, and the
        // full 25 mana is spent with no refund.
        Mob near = foe(p, summon, 2.5, 0), far = foe(p, summon, 2.5, 2.5);
        md(p).setMana(50);
        assertTrue(Souls.cast(p, "sacrifice", 1));
        assertEquals(180f, near.getHealth(), 1e-3);
        assertEquals(200f, far.getHealth(), "3.5 blocks away, inside the box");
        assertEquals(25, md(p).getMana(), 1e-4);
        p = Souls.wear(SACRIFICIAL_SOUL.get());
        Souls.tick(1);
        // At full health Sacrificial adds no cooldown reduction. At 10 of 20 health it gives 1.1
        // cooldown reduction and 1.15 casting move speed.
        assertEquals(1.0, p.getAttributeValue(AttributeRegistry.COOLDOWN_REDUCTION), 1e-6);
        p.setHealth(10);
        Souls.tick(1);
        assertEquals(1.1, p.getAttributeValue(AttributeRegistry.COOLDOWN_REDUCTION), 1e-6);
        assertEquals(1.15, p.getAttributeValue(AttributeRegistry.CASTING_MOVESPEED), 1e-6);
    }

    @Test
    void bloodFrenzyKeyPaysHealthForManaAndShorterCooldowns() {
        ServerPlayer p = wearTicked(SACRIFICIAL_SOUL.get());
        assertTrue(Souls.cast(p, "summon_swords", 1));
        // summon_swords is cast first so that a legendary spell's cooldown is running; 41 ticks
        // pass before eldritch_blast adds a normal cooldown beside it.
        Souls.tick(41);
        md(p).setMana(100);
        assertTrue(Souls.cast(p, "eldritch_blast", 1));
        int legendary = Souls.cooldown(p, "summon_swords");
        md(p).setMana(0);
        p.setHealth(20);
        // Frenzy takes 20% of current health (20 → 16), gives 60 mana and sets eldritch_blast's
        // cooldown to 240, leaving the legendary cooldown as it was.
        press(GLFW.GLFW_KEY_V);
        assertEquals(16f, p.getHealth(), 1e-4);
        assertEquals(60, md(p).getMana(), 1e-4);
        assertEquals(240, Souls.cooldown(p, "eldritch_blast"));
        assertEquals(legendary, Souls.cooldown(p, "summon_swords"), "legendary cooldowns stay");
        press(GLFW.GLFW_KEY_V);
        assertEquals(16f, p.getHealth(), 1e-4, "on cooldown");
    }

    @Test
    void bloodFrenzyIsNeverLethalNeedsItsKeyAndNoScreenAndArcaneShortensItsCooldown() {
        ServerPlayer p = wearTicked(SACRIFICIAL_SOUL.get());
        // Pressing R does not trigger frenzy, and with a screen open V does nothing either.
        press(GLFW.GLFW_KEY_R);
        Minecraft.getInstance().screen = new Screen(Component.literal("x"));
        press(GLFW.GLFW_KEY_V);
        assertEquals(20f, p.getHealth(), 1e-4);
        Minecraft.getInstance().screen = null;
        p.setHealth(1);
        // At 1 health frenzy takes nothing, yet its 900-tick cooldown still starts. Once the 900
        // ticks have passed it works again, taking 20% (10 → 8).
        press(GLFW.GLFW_KEY_V);
        assertEquals(1f, p.getHealth(), 1e-4);
        assertEquals(900, frenzy(p).cooldown);
        Souls.tick(900);
        p.setHealth(10);
        press(GLFW.GLFW_KEY_V);
        assertEquals(8f, p.getHealth(), 1e-4, "ready again after 900 ticks");
        p = wearTicked(ARCANE_SOUL.get());
        press(GLFW.GLFW_KEY_V);
        // With the Arcane Soul, frenzy's cooldown is 630, which is 0.7 of 900.
        assertEquals(630, frenzy(p).cooldown);
        p = wearTicked(HEARTSTOP_SOUL.get());
        // Heartstop Soul alone has no frenzy, so V leaves health at 20.
        press(GLFW.GLFW_KEY_V);
        assertEquals(20f, p.getHealth(), 1e-4);
    }

    @Test
    void crimsonPowerFrenzyFillsManaAddsSpellPowerLifestealAndClientParticles() {
        ServerPlayer p = wearTicked(CRIMSON_POWER.get());
        Mob zombie = tough(Souls.mob(p, EntityType.ZOMBIE, 3));
        md(p).setMana(0);
        press(GLFW.GLFW_KEY_V);
        // Crimson Power's frenzy fills mana to 100. Three ticks later spell power is 1.35 and
        // crimson spore particles have appeared on the client.
        assertEquals(100, md(p).getMana(), 1e-4);
        Souls.tick(3);
        assertEquals(1.35, p.getAttributeValue(AttributeRegistry.SPELL_POWER), 1e-6);
        assertTrue(Host.clientLevel().particles.stream().anyMatch(x -> x.type() == ParticleTypes.CRIMSON_SPORE));
        p.setHealth(10);
        assertTrue(Souls.cast(p, "eldritch_blast", 1));
        // During frenzy, 8% of eldritch_blast's damage to the 200-health zombie comes back as
        // health.
        assertEquals(10 + 0.08f * (200 - zombie.getHealth()), p.getHealth(), 1e-4);
        Souls.tick(160);
        Host.clientLevel().particles.clear();
        // After 160 more ticks frenzy has ended, so spell power is back to 1.0 and no new
        // particles appear.
        Souls.tick(3);
        assertEquals(1.0, p.getAttributeValue(AttributeRegistry.SPELL_POWER), 1e-6);
        assertTrue(Host.clientLevel().particles.isEmpty());
    }

    @Test
    void crimsonPowerSummonsAbsorbHeartstopDebtAboveOneHealth() {
        ServerPlayer p = Souls.wear(CRIMSON_POWER.get());
        List<LivingEntity> mine = summons(p);
        mine.get(1).setHealth(2);
        Mob zombie = Souls.mob(p, EntityType.ZOMBIE, 3);
        // 40 magic damage triggers Heartstop and records 20 as debt.
        p.hurt(p.damageSources().indirectMagic(zombie, zombie), 40);
        assertTrue(p.hasEffect(MobEffectRegistry.HEARTSTOP));
        Souls.tick(80);
        // After 80 ticks the summons pay 30% of the debt, 6, split as 3 each. The first goes 20 →
        // 17, while the second, set to 2, drops only to 1, since summons are not taken below 1.
        assertEquals(17f, mine.get(0).getHealth(), 1e-4, "20 debt x 30% / 2 summons");
        assertEquals(1f, mine.get(1).getHealth(), 1e-4);
        p = Souls.wear(HEARTSTOP_SOUL.get());
        mine = summons(p);
        p.hurt(p.damageSources().indirectMagic(zombie, zombie), 40);
        Souls.tick(80);
        // With just the Heartstop Soul, summons take none of the debt.
        assertEquals(20f, mine.get(0).getHealth(), 1e-4, "only with Crimson Power");
    }

    static SacrificialSoul.Info frenzy(Player p) {
        // Returns the Sacrificial soul info, whose cooldown field is the Blood Frenzy cooldown.
        return SoulInfoData.getSoulInfo(p, SoulInfoRegister.SACRIFICIAL_SOUL_INFO);
    }

    static <T extends LivingEntity> T tough(T e) {
        // Sets both max health and current health to 200, so exact damage amounts can be read off
        // without the entity dying.
        e.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
        e.setHealth(200);
        return e;
    }
}
