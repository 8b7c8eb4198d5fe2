/*
 * Scenario tests for the sanctum souls and the sanctum power. Each test equips a fresh player
 * through the Souls helper, spawns mobs at set distances, casts spells and advances ticks, then
 * checks health, absorption, mana, attributes, motion, cooldowns and spawned entities against
 * exact values. The host is booted once for the class. Shared helpers make tough targets, clear
 * spell cooldowns, gather nearby entities and summon owned zombies. Expected numbers chain within
 * a test, so each value depends on every cast and tick before it.
 */
package org.renlavo;

import static org.junit.jupiter.api.Assertions.*;
import static org.renlavo.register.ItemRegister.*;

import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import host.Host;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.entity.mobs.SummonedHorse;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.entity.spells.ExtendedEvokerFang;
import io.redspace.ironsspellbooks.entity.spells.SpellProjectile;
import io.redspace.ironsspellbooks.entity.spells.sunbeam.SunbeamEntity;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.renlavo.register.EffectRegister;

class SanctumSoulsTest {
    @BeforeAll
    static void boot() {
        Host.boot();
    }

    /**
     * Health is set after the max is raised because setHealth clamps to the current max. Each
     * target starts at exactly 100.
     */
    static Mob tough(Player p, double d) {
        Mob m = Souls.mob(p, EntityType.ZOMBIE, d);
        m.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        m.setHealth(100);
        return m;
    }

    /**
     * Clears only the player's spell cooldowns. Effects with their own internal cooldowns, such as
     * the priest push or the seraph landing, are not reset by this.
     */
    static void uncool(Player p) {
        MagicData.getPlayerMagicData(p).getPlayerCooldowns().getSpellCooldowns().clear();
    }

    /**
     * Searches a box 64 blocks around the player, wide enough for every mob these tests spawn.
     */
    static <T extends Entity> List<T> all(Player p, Class<T> c) {
        return p.level().getEntitiesOfClass(c, p.getBoundingBox().inflate(64));
    }

    @Test
    void priestOverhealBecomesCappedAbsorptionThatWardsOffWeaknessAndWither() {
        var p = Souls.wear(PRIEST_SOUL.get());
        Souls.tick(1);
        p.setHealth(18);
        assertTrue(Souls.cast(p, "heal", 1));
        assertEquals(20, p.getHealth());
        assertEquals(2, p.getAbsorptionAmount(), 1e-4);
        uncool(p);
        p.setAbsorptionAmount(7);
        Souls.cast(p, "heal", 1);
        assertEquals(8, p.getAbsorptionAmount(), 1e-4);
        Souls.tick(1);
        assertEquals(8, p.getAbsorptionAmount(), 1e-4);
        assertFalse(p.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 0)));
        assertFalse(p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0)));
        p.setAbsorptionAmount(0);
        p.setHealth(10);
        uncool(p);
        Souls.cast(p, "heal", 1);
        assertEquals(14, p.getHealth(), 1e-4);
        assertEquals(0, p.getAbsorptionAmount());
        assertTrue(p.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 0)));
        p.setAbsorptionAmount(2);
        Souls.tick(1);
        assertFalse(p.hasEffect(MobEffects.WITHER));
    }

    @Test
    void priestHealingPushesNearbyEnemiesOnCooldown() {
        var p = Souls.wear(PRIEST_SOUL.get());
        Mob near = Souls.mob(p, EntityType.ZOMBIE, 3), far = Souls.mob(p, EntityType.ZOMBIE, 7);
        Souls.cast(p, "heal", 1);
        assertEquals(0.35, near.getDeltaMovement().y, 1e-6);
        assertEquals(0.85, near.getDeltaMovement().horizontalDistance(), 1e-6);
        assertEquals(Vec3.ZERO, far.getDeltaMovement());
        near.setDeltaMovement(Vec3.ZERO);
        uncool(p);
        Souls.cast(p, "heal", 1);
        assertEquals(Vec3.ZERO, near.getDeltaMovement());
        Souls.tick(30);
        near.setDeltaMovement(Vec3.ZERO);
        uncool(p);
        Souls.cast(p, "heal", 1);
        assertEquals(0.35, near.getDeltaMovement().y, 1e-6);
    }

    @Test
    void priestHolyHitsGuideOwnMissilesToTheTarget() {
        var p = Souls.wear(PRIEST_SOUL.get());
        Mob m = tough(p, 5);
        Souls.cast(p, "flaming_strike", 1);
        assertFalse(m.hasEffect(MobEffectRegistry.GUIDING_BOLT));
        Souls.cast(p, "divine_smite", 1);
        assertTrue(m.hasEffect(MobEffectRegistry.GUIDING_BOLT));
        float health = m.getHealth();
        p.setYRot(p.getYRot() + 180);
        Souls.cast(p, "magic_missile", 1);
        Souls.tick(4);
        assertSame(m, all(p, AbstractMagicProjectile.class).get(0).getHomingTarget());
        Souls.tick(20);
        assertEquals(health - 4, m.getHealth(), 1e-4);
    }

    @Test
    void priestHolyArmourRaisesHolySpellPower() {
        var p = Souls.wear(PRIEST_SOUL.get());
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ItemRegistry.PRIEST_CHESTPLATE.get()));
        Souls.tick(1);
        p.setHealth(10);
        Souls.cast(p, "heal", 1);
        assertEquals(14.6, p.getHealth(), 1e-4);
    }

    @Test
    void seraphFliesLongerAndLiftsUnderAngelWingsWhileFallDistanceBuilds() {
        var p = Souls.wear(SERAPH_SOUL.get());
        var data = SoulItemData.get(p);
        Souls.tick(1);
        assertEquals(100, data.maxFlyTime);
        assertEquals(1, p.getAttributeValue(AttributeRegistry.CAST_TIME_REDUCTION), 1e-6);
        p.setOnGround(false);
        p.fallDistance = 5;
        Souls.tick(1);
        assertEquals(5, p.fallDistance);
        assertEquals(99, data.flyTime);
        assertEquals(1.2, p.getAttributeValue(AttributeRegistry.CAST_TIME_REDUCTION), 1e-6);
        assertEquals(1.8, p.getAttributeValue(AttributeRegistry.CASTING_MOVESPEED), 1e-6);
        Souls.cast(p, "angel_wings", 1);
        double y = p.getDeltaMovement().y;
        Souls.tick(1);
        assertEquals(200, data.maxFlyTime);
        assertEquals(y + 0.03, p.getDeltaMovement().y, 1e-6);
    }

    @Test
    void seraphAirMoveBonusDoesNotStackWithTheArcaneSouls() {
        var p = Souls.wear(ARCANE_SOUL.get());
        p.setOnGround(false);
        Souls.tick(1);
        // Same 1.8 as the seraph soul alone, so the arcane soul's air bonus is applied once, not
        // twice.
        assertEquals(1.8, p.getAttributeValue(AttributeRegistry.CASTING_MOVESPEED), 1e-6);
    }

    @Test
    void seraphFallDistanceResetsWhenAnotherSoulGrantsFlight() {
        // A soul that always allows flight. Worn with the seraph, it makes fall distance reset to
        // 0 instead of being kept at 5.
        SoulItem wings = new SoulItem(new Item.Properties()) {
            @Override
            public boolean canFly(Player player) {
                return true;
            }
        };
        var p = Souls.wear(SERAPH_SOUL.get(), wings);
        p.setOnGround(false);
        p.fallDistance = 5;
        Souls.tick(1);
        assertEquals(0, p.fallDistance);
    }

    /**
     * One airborne tick records the fall distance, then one grounded tick runs the landing, in
     * that order.
     */
    static void land(Player p, float fallDistance) {
        p.setOnGround(false);
        p.fallDistance = fallDistance;
        Souls.tick(1);
        p.setOnGround(true);
        Souls.tick(1);
    }

    @Test
    void seraphLandingPaysManaOrHalvesFallDamageAndPushesOnCooldown() {
        var p = Souls.wear(SERAPH_SOUL.get());
        p.getAttribute(AttributeRegistry.MANA_REGEN).setBaseValue(0);
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 3);
        var magic = MagicData.getPlayerMagicData(p);
        land(p, 12);
        assertEquals(20, p.getHealth());
        assertEquals(magic.getMaxMana() - 30, magic.getMana(), 1e-4);
        assertEquals(0.95, m.getDeltaMovement().horizontalDistance(), 1e-6);
        m.setDeltaMovement(Vec3.ZERO);
        magic.setMana(29);
        land(p, 12);
        assertEquals(15.5, p.getHealth(), 1e-4, "fall damage 9, halved");
        assertEquals(29, magic.getMana(), 1e-4);
        assertEquals(0, p.fallDistance);
        assertEquals(Vec3.ZERO, m.getDeltaMovement());
        p.hurt(p.damageSources().generic(), 4);
        assertEquals(11.5, p.getHealth(), 1e-4);
    }

    @Test
    void archevokerStealthStrikeBoostsRegenAndDamageAndRaisesFangs() {
        var p = Souls.wear(ARCHEVOKER_SOUL.get());
        Mob m = tough(p, 2);
        Souls.cast(p, "invisibility", 1);
        Souls.tick(1);
        assertEquals(2, p.getAttributeValue(AttributeRegistry.MANA_REGEN), 1e-6);
        p.attack(m);
        assertEquals(98.5, m.getHealth(), 1e-4);
        assertFalse(p.hasEffect(MobEffectRegistry.TRUE_INVISIBILITY));
        assertEquals(6, all(p, ExtendedEvokerFang.class).size());
        p.attack(m);
        assertEquals(97.5, m.getHealth(), 1e-4);
    }

    @Test
    void archevokerStealthGraceLastsFiveTicksAndFangsWaitForTheirCooldown() {
        var p = Souls.wear(ARCHEVOKER_SOUL.get());
        Mob m = tough(p, 2);
        for (int i = 0; i < 3; i++) {
            uncool(p);
            Souls.cast(p, "invisibility", 1);
            Souls.tick(1);
            p.removeEffect(MobEffectRegistry.TRUE_INVISIBILITY);
            Souls.tick(i < 2 ? 4 : 5);
            float h = m.getHealth();
            p.attack(m);
            assertEquals(h - (i < 2 ? 1.5 : 1), m.getHealth(), 1e-4);
            assertEquals(i == 0 ? 6 : 0, all(p, ExtendedEvokerFang.class).size());
            Souls.tick(20);
        }
    }

    @Test
    void archevokerFangAndCreeperKillsSetOffABlastOtherKillsDoNot() {
        var p = Souls.wear(ARCHEVOKER_SOUL.get());
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 3);
        m.setHealth(1);
        Souls.cast(p, "flaming_strike", 1);
        assertFalse(m.isAlive());
        assertTrue(p.level().explosions.isEmpty());
        assertEquals(200, Souls.cooldown(p, "flaming_strike"));
        for (String spell : new String[] {"lob_creeper", "fang_strike"}) {
            Mob n = Souls.mob(p, EntityType.ZOMBIE, 3);
            n.setHealth(1);
            Souls.cast(p, spell, 1);
            Souls.tick(20);
            assertFalse(n.isAlive(), spell);
            assertEquals(n.getX(), p.level().explosions.get(0).x(), 1e-6);
            p.level().explosions.clear();
        }
    }

    @Test
    void archevokerArmsItsHorseRiderAndShortensCooldownsWithTheEvokerBook() {
        var p = Souls.wear(ARCHEVOKER_SOUL.get(), ItemRegistry.EVOKER_SPELL_BOOK.get());
        Souls.cast(p, "summon_horse", 1);
        Souls.tick(1);
        assertInstanceOf(SummonedHorse.class, p.getVehicle());
        assertEquals(6, p.getAttributeValue(Attributes.ARMOR), 1e-6);
        assertEquals(0.125, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        // One tick has passed since the cast, hence the minus one.
        assertEquals(320 - 1, Souls.cooldown(p, "summon_horse"));
    }

    @Test
    void conjurerSummonsAtAHigherLevelLastLongerAndShieldTheirOwner() {
        var p = Souls.wear(CONJURER_SOUL.get());
        var magic = MagicData.getPlayerMagicData(p);
        float mana = magic.getMana();
        Souls.cast(p, "summon_vex", 1);
        Souls.tick(25);
        assertEquals(60, mana - magic.getMana(), 1.5);
        assertEquals(3, SummonManager.getSummons(p).size());
        assertEquals(1.12, p.getAttributeValue(AttributeRegistry.MANA_REGEN), 1e-6);
        p.hurt(p.damageSources().generic(), 10);
        assertEquals(11.2, p.getHealth(), 1e-4);
        Souls.tick(700);
        assertEquals(3, SummonManager.getSummons(p).size());
        Souls.tick(100);
        assertNull(SummonManager.getSummons(p));
    }

    @Test
    void conjurerSummonHitsHarderRestoreManaAndExplodeOnDeath() {
        var p = Souls.wear(CONJURER_SOUL.get());
        var magic = MagicData.getPlayerMagicData(p);
        Mob foe = tough(p, 6);
        // Summoned through the summon_vex spell so it counts as the owner's summon, and placed one
        // block from the foe so each hit reaches it.
        Mob vex = SummonManager.summon(p, EntityType.ZOMBIE.create(p.level()), SpellRegistry.getSpell("irons_spellbooks:summon_vex"), 1, 600);
        vex.setPos(foe.getX(), foe.getY(), foe.getZ() + 1);
        magic.setMana(50);
        // Reseeding the player's random makes any chance-based part of the ten hits repeatable.
        // Together they deal 2.3 each and restore 3 mana in all.
        p.getRandom().setSeed(1);
        for (int i = 0; i < 10; i++) vex.doHurtTarget(foe);
        assertEquals(100 - 10 * 2.3, foe.getHealth(), 1e-3);
        assertEquals(53, magic.getMana(), 1e-4);
        vex.addEffect(new MobEffectInstance(MobEffectRegistry.SACRIFICIAL_MARK, 100, 0));
        // A summon dying under the sacrificial mark hurts the nearby foe for 16.
        vex.hurt(p.damageSources().generic(), 100);
        assertEquals(100 - 10 * 2.3 - 16, foe.getHealth(), 1e-3);
    }

    @Test
    void conjurerBonusesStopAtFiveSummons() {
        var p = Souls.wear(CONJURER_SOUL.get());
        // Six summons give the same values as five: mana regen 1.2 and 10 damage cut to 8. The
        // sixth adds nothing.
        for (int i = 0; i < 6; i++) summon(p);
        Souls.tick(1);
        assertEquals(1.2, p.getAttributeValue(AttributeRegistry.MANA_REGEN), 1e-6);
        p.hurt(p.damageSources().generic(), 10);
        assertEquals(12, p.getHealth(), 1e-4);
    }

    @Test
    void magehunterHitsCastersHarderAndSuppressesTheirCasts() {
        var p = Souls.wear(MAGEHUNTER_SOUL.get());
        var foe = new ServerPlayer(Host.server());
        foe.setPos(0, 0, 2);
        Host.server().addFreshEntity(foe);
        p.attack(foe);
        assertFalse(foe.hasEffect(EffectRegister.SPELL_SUPPRESSED));
        assertTrue(Souls.cast(foe, "greater_heal", 1));
        p.attack(foe);
        assertEquals(20 - 2.6, foe.getHealth(), 1e-4);
        assertTrue(foe.hasEffect(EffectRegister.SPELL_SUPPRESSED));
        assertFalse(MagicData.getPlayerMagicData(foe).isCasting());
        assertFalse(Souls.cast(foe, "heal", 1));
        Mob m = tough(p, 2);
        p.attack(m);
        assertEquals(99, m.getHealth(), 1e-4);
        m.getAttributes().getInstance(AttributeRegistry.MAX_MANA);
        p.attack(m);
        assertEquals(97.7, m.getHealth(), 1e-4);
        var pyromancer = (AbstractSpellCastingMob) Souls.mob(p, EntityRegistry.PYROMANCER.get(), 2);
        pyromancer.initiateCastSpell(SpellRegistry.getSpell("irons_spellbooks:fireball"), 1);
        p.attack(pyromancer);
        assertEquals(pyromancer.getMaxHealth() - 1.3f, pyromancer.getHealth(), 1e-4);
        assertTrue(pyromancer.hasEffect(EffectRegister.SPELL_SUPPRESSED));
        assertFalse(pyromancer.isCasting());
    }

    @Test
    void magehunterCounterspellResetsLongestNonLegendaryCooldownAndRaisesResist() {
        var p = Souls.wear(MAGEHUNTER_SOUL.get());
        tough(p, 3);
        var cds = MagicData.getPlayerMagicData(p).getPlayerCooldowns();
        cds.addCooldown("irons_spellbooks:black_hole", 1800);
        cds.addCooldown("irons_spellbooks:fireball", 400);
        cds.addCooldown("irons_spellbooks:firebolt", 60);
        Souls.tick(1);
        assertEquals(1.15, p.getAttributeValue(AttributeRegistry.SPELL_RESIST), 1e-6);
        Souls.cast(p, "counterspell", 1);
        assertFalse(cds.isOnCooldown("irons_spellbooks:fireball"));
        assertTrue(cds.isOnCooldown("irons_spellbooks:black_hole") && cds.isOnCooldown("irons_spellbooks:firebolt"));
        Souls.tick(1);
        assertEquals(1.45, p.getAttributeValue(AttributeRegistry.SPELL_RESIST), 1e-6);
        Souls.tick(100);
        assertEquals(1.15, p.getAttributeValue(AttributeRegistry.SPELL_RESIST), 1e-6);
    }

    @Test
    void magehunterWeaponBluntsMagicProjectiles() {
        // Runs unarmed, then armed. The bolt of 10 hits for 10 times 0.85, leaving 11.5, and the
        // magehunter weapon multiplies that by 0.8, leaving 13.2.
        for (boolean armed : new boolean[] {false, true}) {
            var p = Souls.wear(MAGEHUNTER_SOUL.get());
            if (armed) p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.MAGEHUNTER.get()));
            Souls.tick(1);
            Mob caster = Souls.mob(p, EntityType.ZOMBIE, 6);
            var bolt = new SpellProjectile(p.level(), caster, SpellRegistry.getSpell("irons_spellbooks:magic_missile"));
            bolt.setDamage(10);
            bolt.shoot(p.position().subtract(caster.position()));
            p.level().addFreshEntity(bolt);
            Souls.tick(10);
            assertEquals(20 - 10 * (armed ? 0.8 : 1) * 0.85, p.getHealth(), 1e-4);
        }
    }

    @Test
    void sanctumPowerSummonsRegenerateAndShareBigHits() {
        var p = Souls.wear(SANCTUM_POWER.get());
        Mob a = summon(p), b = summon(p);
        a.setHealth(10);
        b.setHealth(1.5f);
        Souls.tick(20);
        assertEquals(10.8, a.getHealth(), 1e-4);
        p.hurt(p.damageSources().generic(), 10);
        assertEquals(9.3, a.getHealth(), 1e-4);
        assertEquals(1, b.getHealth(), 1e-4);
        assertEquals(20 - 10 * 0.72 * 0.92, p.getHealth(), 1e-4);
        p.hurt(p.damageSources().generic(), 3);
        assertEquals(9.3, a.getHealth(), 1e-4);
    }

    static Mob summon(Player p) {
        return SummonManager.summon(p, EntityType.ZOMBIE.create(p.level()), SpellRegistry.getSpell("irons_spellbooks:raise_dead"), 1, 1200);
    }

    @Test
    void sanctumPowerCallsASunbeamOnAllyHealsAndCounterspellsOnCooldown() {
        var p = Souls.wear(SANCTUM_POWER.get());
        Mob far = tough(p, 20), ally = summon(p);
        Souls.cast(p, "counterspell", 1);
        assertTrue(all(p, SunbeamEntity.class).isEmpty());
        Mob foe = tough(p, 6);
        Souls.cast(p, "heal", 1);
        assertTrue(all(p, SunbeamEntity.class).isEmpty());
        MagicData.getPlayerMagicData(p).setMana(100);
        foe.setHealth(90);
        assertTrue(Souls.cast(p, "blessing_of_life", 1));
        assertEquals(96, foe.getHealth(), 1e-3);
        assertTrue(all(p, SunbeamEntity.class).isEmpty());
        ally.setPos(p.position().add(p.getLookAngle().scale(2)));
        ally.setHealth(10);
        uncool(p);
        assertTrue(Souls.cast(p, "blessing_of_life", 1));
        assertEquals(16, ally.getHealth(), 1e-3);
        assertEquals(1, all(p, SunbeamEntity.class).size());
        Souls.tick(2);
        assertEquals(96 - 8.05, foe.getHealth(), 1e-3);
        uncool(p);
        assertTrue(Souls.cast(p, "counterspell", 1));
        assertTrue(all(p, SunbeamEntity.class).isEmpty());
        Souls.tick(80);
        uncool(p);
        Souls.cast(p, "counterspell", 1);
        assertEquals(1, all(p, SunbeamEntity.class).size());
    }
}
