/*
 * JUnit tests for the elemental souls. Each test gets a ServerPlayer from Souls.wear with a soul
 * item, spawns zombies at set distances with Souls.mob, casts spells and advances time with
 * Souls.tick. It then asserts exact health, mana, attribute values, effects and spawned entities.
 * Host.boot runs once for the class before any test. The static helpers set the mana baseline,
 * clear cooldowns and drive item use, so each numeric assertion depends on the order of steps in
 * its test.
 */
package org.renlavo;

import static org.junit.jupiter.api.Assertions.*;

import first.fargo_soul.client.SoulClient;
import host.Host;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.effect.ImmolateEffect;
import io.redspace.ironsspellbooks.entity.mobs.frozen_humanoid.FrozenHumanoid;
import io.redspace.ironsspellbooks.entity.spells.ChainLightning;
import io.redspace.ironsspellbooks.entity.spells.ice_tomb.IceTombEntity;
import io.redspace.ironsspellbooks.entity.spells.icicle.IcicleProjectile;
import io.redspace.ironsspellbooks.entity.spells.root.RootEntity;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.renlavo.register.EffectRegister;
import org.renlavo.register.ItemRegister;

class ElementalSoulsTest {
    @BeforeAll
    static void boot() {
        Host.boot();
    }

    /**
     * A food item with 6 nutrition and 0.6 saturation, built once for the class and fed to the
     * player through use() in the apothecarist tests.
     */
    private static final Item FOOD = new Item(new Item.Properties().food(new FoodProperties(6, 0.6f)));
    private static final Item POTION = new PotionItem(new Item.Properties());

    /**
     * Sets the MANA_REGEN base to 0 before setting the mana value, so later mana readings move
     * only by what the soul grants. For example, mana(p, 50) followed by one 10-point refund reads
     * 60. Returns the MagicData so the test can read it after later actions.
     */
    private static MagicData mana(Player p, float mana) {
        p.getAttribute(AttributeRegistry.MANA_REGEN).setBaseValue(0);
        MagicData d = MagicData.getPlayerMagicData(p);
        d.setMana(mana);
        return d;
    }

    // a free scroll cast with the spell's cooldown cleared first
    private static boolean cast(Player p, String spell) {
        // The id is namespaced as "irons_spellbooks:" + spell. Without this removal, a second cast
        // of the same spell within one test would be refused while on cooldown.
        MagicData.getPlayerMagicData(p).getPlayerCooldowns().removeCooldown("irons_spellbooks:" + spell);
        return Souls.cast(p, spell, 1, CastSource.SCROLL);
    }

    private static long count(Player p, Class<?> type) {
        return p.level().getAllEntities().stream().filter(type::isInstance).count();
    }


    private static Mob sturdy(Mob m) {
        // The base max health is raised before setHealth, because setHealth clamps to the current
        // maximum, so setting 200 first would leave a plain zombie at 20.
        m.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
        m.setHealth(200);
        return m;
    }

    private static void immolate(Mob m, Player p) {
        // Four stacks followed by one tick; the pyromancer test expects this to take a zombie 3
        // blocks away from 20 to 12.5 health, while one 10 blocks away stays at 20.
        for (int i = 0; i < 4; i++) ImmolateEffect.addImmolateStack(m, p);
        Souls.tick(1);
    }

    private static void use(Player p, Item item) {
        // The item replaces whatever was in the main hand, then use starts and 32 ticks pass,
        // which covers the default eating and drinking duration, so the effects of finishing are
        // visible afterwards.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        p.startUsingItem(InteractionHand.MAIN_HAND);
        Souls.tick(32);
    }

    private static MobEffectInstance effect(Holder<MobEffect> e, int ticks) {
        // Amplifier 0, so the effects in these tests are always level one.
        return new MobEffectInstance(e, ticks, 0);
    }

    @Test
    void pyromancerFireSpellsImmolateEmpoweredBlastRefundsAndFireIsHarmless() {
        ServerPlayer p = Souls.wear(ItemRegister.PYROMANCER_SOUL.get());
        Mob target = Souls.mob(p, EntityType.ZOMBIE, 3), near = Souls.mob(p, EntityType.ZOMBIE, 6);
        MagicData d = mana(p, 50);
        // Scroll casts don't go through cast(), so the cooldown is not cleared first; this is the
        // first cast in the test.
        assertTrue(Souls.cast(p, "fire_breath", 1, CastSource.SCROLL));
        Souls.tick(30);
        // The zombie 6 blocks away drops from 20 to 12.5, a 7.5-point blast. The mana moving from
        // 50 to 60 shows a 10-point refund, since regen was zeroed by mana().
        assertEquals(12.5f, near.getHealth(), 1e-4);
        assertEquals(60, d.getMana(), 1e-4);
        p.setHealth(10);
        // Both the lava hit and the burning hit are expected to deal nothing, leaving health at
        // the 10 set just before.
        p.hurt(p.damageSources().lava(), 6);
        p.hurt(p.damageSources().onFire(), 6);
        assertEquals(10, p.getHealth());
        // With inLava set, 20 ticks restore one health point, from 10 to 11.
        p.inLava = true;
        Souls.tick(20);
        assertEquals(11, p.getHealth());
        assertEquals(1.15, p.getAttributeValue(AttributeRegistry.FIRE_SPELL_POWER), 1e-6);
        // Both client-side checks, lava fog and the fire overlay, must report false for the local
        // player.
        assertFalse(SoulClient.renderLavaFog(Host.localPlayer()) || SoulClient.renderFireOverlay(Host.localPlayer()));
    }

    @Test
    void pyromancerGearWidensBlastAndBurnsHarderWhileRefundWaitsItsCooldown() {
        ServerPlayer p = Souls.wear(ItemRegister.PYROMANCER_SOUL.get());
        Mob a = Souls.mob(p, EntityType.ZOMBIE, 3), b = Souls.mob(p, EntityType.ZOMBIE, 10);
        MagicData d = mana(p, 50);
        // a sits 3 blocks away and b 10 blocks away, so b at full 20 health shows the plain blast
        // does not reach it.
        immolate(a, p);
        assertEquals(12.5f, a.getHealth(), 1e-4);
        assertEquals(20, b.getHealth());
        // The chestplate goes on before the next casts, so the 1.2 fire multiplier and the wider
        // blast checked below both come from it.
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ItemRegistry.INFERNAL_SORCERER_CHESTPLATE.get()));
        a.setRemainingFireTicks(100);
        assertTrue(cast(p, "flaming_strike"));
        // a is set burning first, so flaming_strike's 8 base damage is multiplied by 1.2: 12.5 -
        // 9.6 = 2.9 health left.
        assertEquals(12.5f - 8 * 1.2f, a.getHealth(), 1e-4);
        immolate(b, p);
        assertTrue(a.isDeadOrDying());
        // Two blasts have gone off (a, then b), but mana reads 60, not 70, so only one refund was
        // paid within this span.
        assertEquals(60, d.getMana(), 1e-4);
        Souls.tick(12);
        immolate(b, p);
        // After 12 more ticks, the third blast pays another 10, bringing mana to 70.
        assertEquals(70, d.getMana(), 1e-4);
        assertTrue(cast(p, "ray_of_frost"));
        // b had just been immolated; after an ice spell the test expects b to carry no Immolate
        // effect.
        assertNull(b.getEffect(MobEffectRegistry.IMMOLATE));
    }
    @Test
    void cryomancerChillBonusIcicleFrozenKillBurstIceTombAndNoFreeze() {
        ServerPlayer p = Souls.wear(ItemRegister.CRYOMANCER_SOUL.get());
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 3);
        m.addEffect(effect(MobEffectRegistry.CHILLED, 100));
        // The target is chilled, so ray_of_frost's 8 damage is multiplied by 1.3: 20 - 10.4 = 9.6.
        // One icicle appears.
        assertTrue(Souls.cast(p, "ray_of_frost", 1));
        assertEquals(20 - 8 * 1.3f, m.getHealth(), 1e-4);
        assertEquals(1, count(p, IcicleProjectile.class));
        m.setTicksFrozen(140);
        m.setHealth(1);
        // The zombie is frozen for 140 ticks and at 1 health, so this hit kills it; the icicle
        // total goes from 1 to 9, a burst of 8.
        p.attack(m);
        assertEquals(9, count(p, IcicleProjectile.class));
        p.hurt(p.damageSources().freeze(), 5);
        assertEquals(20, p.getHealth());
        p.setHealth(5);
        // At 5 health, a 1-point hit puts the player inside an IceTombEntity as its vehicle.
        p.hurt(p.damageSources().generic(), 1);
        assertInstanceOf(IceTombEntity.class, p.getVehicle());
        long before = count(p, IcicleProjectile.class);
        Souls.tick(51);
        // After 51 ticks, health reads 9 and six more icicles exist than before the tick.
        assertEquals(9, p.getHealth(), 1e-4);
        assertEquals(before + 6, count(p, IcicleProjectile.class));
    }
    @Test
    void cryomancerIcicleWaitsItsCooldownGearDoublesChillSculpturesCapCutAndTombWaits() {
        ServerPlayer p = Souls.wear(ItemRegister.CRYOMANCER_SOUL.get(), ItemRegistry.ICE_SPELL_BOOK.get());
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 3);
        assertTrue(cast(p, "ray_of_frost"));
        // The unchilled zombie takes the plain 8 damage and no icicle spawns.
        assertEquals(12, m.getHealth(), 1e-4);
        assertEquals(0, count(p, IcicleProjectile.class));
        m.addEffect(effect(MobEffectRegistry.CHILLED, 100));
        assertTrue(cast(p, "ray_of_frost"));
        // Chilled was applied for 100 ticks, and the frost hit with the ice book worn sets the
        // duration to 200.
        assertEquals(200, m.getEffect(MobEffectRegistry.CHILLED).getDuration());
        assertTrue(cast(p, "ray_of_frost"));
        assertEquals(1, count(p, IcicleProjectile.class));
        for (int i = 0; i < 3; i++) p.level().addFreshEntity(new FrozenHumanoid(p.level(), p));
        MagicData d = mana(p, 50);
        Souls.tick(10);
        // Three frozen humanoids near the player give 6 mana over 10 ticks, from 50 to 56.
        assertEquals(56, d.getMana(), 1e-4);
        p.hurt(p.damageSources().generic(), 10);
        // The player starts this hit at full 20 health; a 10-point hit leaves 13, so only 7 lands.
        assertEquals(13, p.getHealth(), 1e-4);
        p.setHealth(5);
        p.hurt(p.damageSources().generic(), 1);
        Souls.tick(51);
        p.setHealth(5);
        p.hurt(p.damageSources().generic(), 1);
        assertNull(p.getVehicle());
    }
    @Test
    void electromancerChargesFromMovingAndThunderStepChainsLightningImmune() {
        ServerPlayer p = Souls.wear(ItemRegister.ELECTROMANCER_SOUL.get());
        for (int i = 0; i < 4; i++) {
            // The player moves one block per 20-tick step, four times, so the charge checked below
            // comes from movement over 80 ticks.
            p.setPos(p.getX() + 1, p.getY(), p.getZ());
            Souls.tick(20);
        }
        assertEquals(1.09, p.getAttributeValue(AttributeRegistry.LIGHTNING_SPELL_POWER), 1e-6);
        // Movement speed reads 0.1072, against the vanilla player base of 0.1.
        assertEquals(0.1072, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 3);
        assertTrue(Souls.cast(p, "thunder_step", 1));
        Souls.tick(2);
        // thunder_step deals 8 to the zombie 3 blocks away (20 to 12), and lightning power then
        // rises from 1.09 to 1.125.
        assertEquals(12, m.getHealth(), 1e-4);
        assertEquals(1.125, p.getAttributeValue(AttributeRegistry.LIGHTNING_SPELL_POWER), 1e-6);
        p.hurt(p.damageSources().lightningBolt(), 5);
        assertEquals(20, p.getHealth());
    }
    @Test
    void electromancerChargedChanceShorterCooldownsStaffSlowChainCooldownAndDrain() {
        ServerPlayer p = Souls.wear(ItemRegister.ELECTROMANCER_SOUL.get());
        // The fixed seed makes the 200-trial count repeatable; the assertion still allows a range
        // of 30 to 70 proc chances.
        p.getRandom().setSeed(7);
        int charged = 0;
        for (int i = 0; i < 200; i++) {
            p.removeEffect(MobEffectRegistry.CHARGED);
            cast(p, "flaming_strike");
            // Each round removes Charged first. The fire cast must never grant it, so only
            // lightning_bolt can add to the count.
            assertFalse(p.hasEffect(MobEffectRegistry.CHARGED));
            cast(p, "lightning_bolt");
            charged += p.hasEffect(MobEffectRegistry.CHARGED) ? 1 : 0;
        }
        assertTrue(charged > 30 && charged < 70, "" + charged);
        p.removeEffect(MobEffectRegistry.CHARGED);
        cast(p, "lightning_bolt");
        // Whether Charged came from the proc decides the expected cooldown: 240 with it, 300
        // without, a 20% cut.
        assertEquals(p.hasEffect(MobEffectRegistry.CHARGED) ? 240 : 300, Souls.cooldown(p, "lightning_bolt"));
        p.addEffect(effect(MobEffectRegistry.CHARGED, 120));
        cast(p, "lightning_bolt");
        assertEquals(240, Souls.cooldown(p, "lightning_bolt"));
        p.removeEffect(MobEffectRegistry.CHARGED);
        p.level().setRaining(true);
        cast(p, "lightning_bolt");
        // Without Charged but in rain, the cooldown is also 240.
        assertEquals(240, Souls.cooldown(p, "lightning_bolt"));
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.LIGHTNING_ROD_STAFF.get()));
        cast(p, "lightning_bolt");
        assertTrue(m.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(cast(p, "thunder_step"));
        // The first thunder_step goes through cast() with its cooldown cleared, and the second
        // through Souls.cast directly. Exactly one ChainLightning must exist afterwards.
        assertTrue(Souls.cast(p, "thunder_step", 1));
        assertEquals(1, count(p, ChainLightning.class));
        Souls.tick(40);
        // After 40 ticks, lightning spell power reads 1.2375.
        assertEquals(1.2375, p.getAttributeValue(AttributeRegistry.LIGHTNING_SPELL_POWER), 1e-6);
    }
    @Test
    void natureRendsAndEmpowersRootsMeleeOnDirtAndWithRingIgnoresPoisonAndFeedsOnClouds() {
        ServerPlayer p = Souls.wear(ItemRegister.NATURE_SOUL.get(), ItemRegistry.POISONWARD_RING.get());
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 2);
        assertTrue(Souls.cast(p, "stomp", 1));
        assertEquals(0, m.getEffect(MobEffectRegistry.REND).getAmplifier());
        // The zombie 2 blocks away gets Rend at amplifier 0 and takes 6 * 1.08 = 6.48.
        assertEquals(20 - 6 * 1.08f, m.getHealth(), 1e-4);
        p.level().setBlock(p.blockPosition().below(), Blocks.DIRT.defaultBlockState(), 3);
        // With dirt placed under the player, the zombie's melee hit leaves it riding a RootEntity.
        m.doHurtTarget(p);
        assertInstanceOf(RootEntity.class, m.getVehicle());
        p.addEffect(effect(MobEffects.POISON, 100));
        // With the poisonward ring worn, Poison applied to the player does not stay on.
        assertFalse(p.hasEffect(MobEffects.POISON));
        MagicData d = mana(p, 50);
        p.setHealth(10);
        assertTrue(Souls.cast(p, "poison_splash", 1, CastSource.SCROLL));
        Souls.tick(20);
        // 20 ticks after the poison splash scroll, the player gains 1 health (10 to 11) and 3 mana
        // (50 to 53).
        assertEquals(11, p.getHealth(), 1e-4);
        assertEquals(53, d.getMana(), 1e-4);
    }

    @Test
    void natureRendAndBonusCapAndOakskinRootsOncePerCooldownAndPoisonNeedsGear() {
        ServerPlayer p = Souls.wear(ItemRegister.NATURE_SOUL.get());
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 2);
        m.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        m.setHealth(100);
        // The max health is raised to 100 first so six stomps can't kill the zombie. After six
        // casts Rend reads amplifier 4, which is lower than the six casts made.
        for (int i = 0; i < 6; i++) cast(p, "stomp");
        assertEquals(4, m.getEffect(MobEffectRegistry.REND).getAmplifier());
        for (var e : List.of(MobEffects.POISON, MobEffects.WITHER, MobEffects.WEAKNESS, MobEffects.BLINDNESS, MobEffects.DARKNESS))
            m.addEffect(effect(e, 100));
        float health = m.getHealth();
        cast(p, "flaming_strike");
        // With five harmful effects on the target, flaming_strike's 8 damage is multiplied by 1.4,
        // so it deals 11.2.
        assertEquals(health - 8 * 1.4f, m.getHealth(), 1e-4);
        p.addEffect(effect(MobEffects.POISON, 100));
        // Without the ring, Poison stays on the player, unlike the earlier test.
        assertTrue(p.hasEffect(MobEffects.POISON));
        p.addEffect(effect(MobEffectRegistry.OAKSKIN, 200));
        Mob a = Souls.mob(p, EntityType.ZOMBIE, 1), b = Souls.mob(p, EntityType.ZOMBIE, 1.5);
        a.doHurtTarget(p);
        b.doHurtTarget(p);
        assertInstanceOf(RootEntity.class, a.getVehicle());
        // Both zombies hit the oakskinned player; only the first, a, ends up rooted, and b,
        // hitting right after, does not.
        assertNull(b.getVehicle());
    }
    @Test
    void apothecaristFoodAndPotionsRestoreManaPotionsExtendBuffsAndBuffsRaiseRegen() {
        ServerPlayer p = Souls.wear(ItemRegister.APOTHECARIST_SOUL.get());
        p.addEffect(effect(MobEffects.MOVEMENT_SPEED, 600));
        p.addEffect(effect(MobEffects.DAMAGE_BOOST, 600));
        Souls.tick(1);
        // Two beneficial effects give a MANA_REGEN of 1.12. This is read before mana() zeroes the
        // base value.
        assertEquals(1.12, p.getAttributeValue(AttributeRegistry.MANA_REGEN), 1e-6);
        MagicData d = mana(p, 10);
        p.getFoodData().setFoodLevel(14);
        use(p, FOOD);
        // The food level is set to 14 so the player can eat. Eating the 6-nutrition food restores
        // 24 mana (10 to 34).
        assertEquals(34, d.getMana(), 1e-4);
        use(p, POTION);
        // The Speed effect, started at 600 ticks, reads 802 after the potion. The potion also
        // restores 20 mana (34 to 54).
        assertEquals(802, p.getEffect(MobEffects.MOVEMENT_SPEED).getDuration());
        assertEquals(54, d.getMana(), 1e-4);
    }
    @Test
    void apothecaristRegenCapGluttonyOverflowFullBarAndDrinkRefundCooldown() {
        ServerPlayer p = Souls.wear(ItemRegister.APOTHECARIST_SOUL.get());
        for (var e : List.of(MobEffects.MOVEMENT_SPEED, MobEffects.DAMAGE_BOOST, MobEffects.HEALTH_BOOST, MobEffects.DAMAGE_RESISTANCE,
                MobEffects.FIRE_RESISTANCE, MobEffects.INVISIBILITY, MobEffects.REGENERATION, MobEffectRegistry.GLUTTONY))
            p.addEffect(effect(e, 600));
        Souls.tick(1);
        // Eight effects, Gluttony among them, give a MANA_REGEN of 1.42.
        assertEquals(1.42, p.getAttributeValue(AttributeRegistry.MANA_REGEN), 1e-6);
        MagicData d = mana(p, 40);
        p.getFoodData().setFoodLevel(14);
        use(p, FOOD);
        // With Gluttony active, the same food restores 48 mana (40 to 88), and spell power stays
        // at 1.
        assertEquals(88, d.getMana(), 1e-4);
        assertEquals(1, p.getAttributeValue(AttributeRegistry.SPELL_POWER), 1e-6);
        use(p, FOOD);
        // After the first meal the bar is at 20, and this second use adds no mana.
        assertEquals(88, d.getMana(), 1e-4);
        p.getFoodData().setFoodLevel(14);
        use(p, FOOD);
        // With the bar reset to 14, this third meal raises spell power to 1.15, and 160 ticks
        // later it is back to 1.
        assertEquals(1.15, p.getAttributeValue(AttributeRegistry.SPELL_POWER), 1e-6);
        Souls.tick(160);
        assertEquals(1, p.getAttributeValue(AttributeRegistry.SPELL_POWER), 1e-6);
        d.setMana(50);
        use(p, POTION);
        use(p, POTION);
        // Two potions in a row raise mana only from 50 to 70, so the second drink pays no refund.
        assertEquals(70, d.getMana(), 1e-4);
    }
    @Test
    void elementalPowerAlternatingSchoolsReactForManaResonanceAndShieldTheNextLongCast() {
        ServerPlayer p = Souls.wear(ItemRegister.ELEMENTAL_POWER.get());
        Mob m = sturdy(Souls.mob(p, EntityType.ZOMBIE, 3));
        MagicData d = mana(p, 50);
        cast(p, "flaming_strike");
        cast(p, "ray_of_frost");
        // A fire cast followed by an ice cast grants Elemental Resonance and refunds 10 mana (50
        // to 60).
        assertTrue(p.hasEffect(EffectRegister.ELEMENTAL_RESONANCE));
        assertEquals(60, d.getMana(), 1e-4);
        // The first pass expects the zombie's hit to leave the fireball cast running; the second
        // pass, after that cast has finished, expects the hit to interrupt it.
        for (int shielded = 1; shielded >= 0; shielded--) {
            assertTrue(cast(p, "fireball"));
            Souls.tick(5);
            m.doHurtTarget(p);
            assertEquals(shielded == 1, d.isCasting());
            Souls.tick(30);
        }
    }

    @Test
    void elementalPowerNeedsOtherSchoolWaitsPerTargetCooldownShattersAndShocks() {
        ServerPlayer p = Souls.wear(ItemRegister.ELEMENTAL_POWER.get());
        Mob m = sturdy(Souls.mob(p, EntityType.ZOMBIE, 3));
        MagicData d = mana(p, 50);
        // In fire, fire, ice, fire, mana rises only once to 60, so a second switch of schools
        // against the same target pays nothing yet.
        for (String spell : List.of("flaming_strike", "flaming_strike", "ray_of_frost", "flaming_strike")) cast(p, spell);
        assertEquals(60, d.getMana(), 1e-4);
        Souls.tick(80);
        cast(p, "ray_of_frost");
        // After 80 ticks, an ice cast pays again (60 to 70).
        assertEquals(70, d.getMana(), 1e-4);
        // A fresh player and zombie are built, so the earlier refund cooldown does not carry over.
        p = Souls.wear(ItemRegister.ELEMENTAL_POWER.get());
        m = sturdy(Souls.mob(p, EntityType.ZOMBIE, 3));
        m.setRemainingFireTicks(100);
        cast(p, "flaming_strike");
        m.addEffect(effect(MobEffectRegistry.CHILLED, 100));
        cast(p, "ray_of_frost");
        assertFalse(m.hasEffect(MobEffectRegistry.CHILLED));
        // A burning target hit by fire and then by frost while chilled loses Chilled and holds
        // Immolate at amplifier 2.
        assertEquals(2, m.getEffect(MobEffectRegistry.IMMOLATE).getAmplifier());
        p = Souls.wear(ItemRegister.ELEMENTAL_POWER.get());
        p.level().setRaining(true);
        m = sturdy(Souls.mob(p, EntityType.ZOMBIE, 3));
        Mob near = Souls.mob(p, EntityType.ZOMBIE, 3);
        // near is moved 2 blocks beside m, so the Poison, Rend and damage checked below reach a
        // second mob.
        near.setPos(m.getX() + 2, m.getY(), m.getZ());
        cast(p, "lightning_bolt");
        cast(p, "poison_arrow");
        Souls.tick(3);
        assertTrue(near.hasEffect(MobEffects.POISON) && near.hasEffect(MobEffectRegistry.REND));
        assertTrue(near.getHealth() < 20);
    }
}
