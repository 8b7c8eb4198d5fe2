/*
 * Exercises the soul curios end to end in the booted host world. Each test equips souls with
 * wear(), places zombies with 100 health along the player's look line, and then acts by casting
 * spells, dealing spell damage directly, melee attacking or pressing the blink key. It then checks
 * position, mana, cooldowns, effects and lost(), which is the gap between max and current health.
 * Every wear() goes through Host.reset, so the tests share only the one-time boot and NeoForge's
 * static event bus.
 */
package org.renlavo;

import static org.junit.jupiter.api.Assertions.*;

import first.fargo_soul.client.SoulClient;
import first.fargo_soul.common.attachment.SoulInfoData;
import first.lyra.api.LyraHelper;
import host.Host;
import io.redspace.ironsspellbooks.api.events.SpellTeleportEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.entity.spells.EchoingStrikeEntity;
import io.redspace.ironsspellbooks.entity.spells.dragon_breath.DragonBreathPool;
import io.redspace.ironsspellbooks.entity.spells.fiery_dagger.FieryDaggerEntity;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.renlavo.common.entity.SingularityDecoyOrb;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;
import top.theillusivec4.curios.api.CuriosApi;

class VoidSoulsTest {
    /**
     * Boots once for the whole class; each test gets a fresh world through the Host.reset inside
     * Souls.wear.
     */
    @BeforeAll
    static void boot() { Host.boot(); }

    /**
     * Souls.wear does not tick, so this adds one server tick to let the souls act once before the
     * test does anything.
     */
    static ServerPlayer wear(ItemLike... items) {
        ServerPlayer p = Souls.wear(items);
        Souls.tick(1);
        return p;
    }

    static MagicData magic(ServerPlayer p) { return MagicData.getPlayerMagicData(p); }
    /**
     * mob() fixes both max and current health at 100, so a 10-damage hit reads here as exactly 10.
     */
    static float lost(LivingEntity e) { return e.getMaxHealth() - e.getHealth(); }
    static Mob mob(ServerPlayer p, double d) {
        Mob m = Souls.mob(p, EntityType.ZOMBIE, d);
        // The base max health must be raised before setHealth, because setHealth clamps to the
        // current maximum and a zombie starts at 20.
        m.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        m.setHealth(100);
        return m;
    }
    /**
     * Presses C through the client key handler, so the blink passes the same checks as a real key
     * press, including the open-screen check tested below.
     */
    static void blink() { SoulClient.pressKey(GLFW.GLFW_KEY_C); }
    /**
     * Hurts the target with the spell's damage source without casting it, so damage hooks run but
     * no mana is spent and no spell cooldown starts.
     */
    static void hit(ServerPlayer p, LivingEntity t, String spell, float dmg) {
        t.hurt(SpellRegistry.getSpell("irons_spellbooks:" + spell).getDamageSource(p), dmg);
    }
    static <T extends Entity> List<T> all(ServerPlayer p, Class<T> cls) {
        // Searches 64 blocks around the player's box, which covers every mob these tests place
        // (the farthest is 26 blocks out).
        return p.level().getEntitiesOfClass(cls, p.getBoundingBox().inflate(64));
    }
    static int count(ServerPlayer p, Class<? extends Entity> cls) { return all(p, cls).size(); }
    static int daggers(ServerPlayer p) { return SoulInfoData.getSoulInfo(p, SoulInfoRegister.TYROS_SOUL_INFO).daggerCount; }

    @Test
    void shadowwalkerTeleportGrantsEvasionBlastsTakeoffCutsCooldownAndProjectilesRicochet() {
        ServerPlayer p = wear(ItemRegister.SHADOWWALKER_SOUL, ItemRegistry.TELEPORTATION_AMULET.get());
        // A negative distance puts the zombie two blocks behind the player, at the spot the
        // teleport leaves, so its 8.5 loss shows the departure blast.
        Mob z = mob(p, -2);
        assertTrue(Souls.cast(p, "teleport", 1));
        // The player starts at z = 0 looking along +z, so z = 12 is a 12-block teleport.
        assertEquals(12, p.getZ(), 1e-6);
        assertTrue(p.hasEffect(MobEffectRegistry.EVASION));
        assertEquals(2, magic(p).getSyncedData().getEvasionHitsRemaining());
        assertEquals(8.5f, lost(z), 1e-4);
        // This is 80 ticks with the amulet, against the 100-tick cooldown in the next test without
        // it.
        assertEquals(80, Souls.cooldown(p, "teleport"));
        Mob a = mob(p, 3), b = mob(p, 3);
        // b is moved off the look line to x = 3, so only a ricochet can reach it; both losing 4
        // shows the missile hit a and then bounced to b.
        b.setPos(3, 0, 15);
        Souls.cast(p, "magic_missile", 1);
        Souls.tick(8);
        assertEquals(4, lost(a), 1e-4);
        assertEquals(4, lost(b), 1e-4);
    }

    @Test
    void teleportBlastNeedsAmuletOrEnderPowerAboveThresholdAndEvasionDodgesNeverRetrigger() {
        ServerPlayer p = wear(ItemRegister.SHADOWWALKER_SOUL);
        // Without the amulet, 1.25 ender power gives no blast and the plain 100-tick cooldown,
        // while 1.3 below is enough for the 8.5 blast.
        p.getAttribute(AttributeRegistry.ENDER_SPELL_POWER).setBaseValue(1.25);
        Mob z = mob(p, -2);
        Souls.cast(p, "teleport", 1);
        assertEquals(0, lost(z));
        assertEquals(100, Souls.cooldown(p, "teleport"));
        p = wear(ItemRegister.SHADOWWALKER_SOUL);
        p.getAttribute(AttributeRegistry.ENDER_SPELL_POWER).setBaseValue(1.3);
        z = mob(p, -2);
        // The dodged hit costs no health and does not blast the zombie, and the teleport
        // afterwards blasts but leaves the 3 remaining dodges unchanged.
        Souls.cast(p, "evasion", 2);
        p.hurt(z.damageSources().mobAttack(z), 4);
        assertEquals(0, lost(p));
        assertEquals(0, lost(z));
        assertEquals(3, magic(p).getSyncedData().getEvasionHitsRemaining());
        // The dodge may have moved the player, so the zombie is put back two blocks behind before
        // the teleport.
        z.setPos(p.getX(), p.getY(), p.getZ() - 2);
        Souls.cast(p, "teleport", 1);
        assertEquals(8.5f, lost(z), 1e-4);
        assertEquals(3, magic(p).getSyncedData().getEvasionHitsRemaining());
    }

    @Test
    void singularityBlinkWarpsSpendsManaLeavesDecoyThatPullsAndDropsAggro() {
        ServerPlayer p = wear(ItemRegister.SHADOWWALKER_SOUL);
        // The boss gets 200 max health while its current health stays at 100; it keeps targeting
        // the player after the blink, while the ordinary zombie drops its target.
        Mob z = mob(p, -2), boss = mob(p, -3);
        boss.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
        z.setTarget(p);
        boss.setTarget(p);
        blink();
        // From z = 0 the blink goes 16 blocks and takes 30 of the 100 mana, and the decoy orb is
        // the first Lyra entity.
        assertEquals(16, p.getZ(), 1e-6);
        assertEquals(70, magic(p).getMana(), 1e-4);
        assertTrue(p.hasEffect(MobEffectRegistry.EVASION));
        assertEquals(1, magic(p).getSyncedData().getEvasionHitsRemaining());
        assertTrue(LyraHelper.get(p).getEntities().get(0) instanceof SingularityDecoyOrb);
        Souls.tick(1);
        assertNull(z.getTarget());
        assertSame(p, boss.getTarget());
        // The zombie is pulled along +z but takes no damage from the pull.
        assertTrue(z.getDeltaMovement().z > 0);
        assertEquals(0, lost(z));
        // The decoy is gone 40 ticks after the blink.
        Souls.tick(39);
        assertTrue(LyraHelper.get(p).getEntities().isEmpty());
    }

    @Test
    void blinkIsFreeWhenBlockedDeniedOrShortOfManaAndWaitsOutItsCooldown() {
        ServerPlayer p = wear(ItemRegister.SHADOWWALKER_SOUL);
        // 29 mana is one short of the 30-mana cost, so nothing happens.
        magic(p).setMana(29);
        blink();
        assertEquals(0, p.getZ());
        magic(p).setMana(100);
        // Stone at head height half a block ahead blocks the path, so the blink fails and the
        // position stays at -0.2.
        p.level().setBlock(BlockPos.containing(0, 1, 0.5), Blocks.STONE.defaultBlockState(), 3);
        p.setPos(0, 0, -0.2);
        blink();
        assertEquals(-0.2, p.getZ(), 1e-9);
        // Cancelling SpellTeleportEvent denies the blink; the listener is removed in finally
        // because the event bus is static and outlives Host.reset.
        Consumer<SpellTeleportEvent> deny = e -> e.setCanceled(true);
        NeoForge.EVENT_BUS.addListener(deny);
        try {
            p.setPos(0, 0, 2);
            blink();
        } finally {
            NeoForge.EVENT_BUS.unregister(deny);
        }
        assertEquals(2, p.getZ(), 1e-9);
        // Mana is still 100 after the denied blink, so a denied blink costs nothing.
        assertEquals(100, magic(p).getMana(), 1e-4);
        // Stone at z = 17 stops the 16-block blink from z = 2 at 16.5 instead of 18.
        p.level().setBlock(BlockPos.containing(0, 0, 17), Blocks.STONE.defaultBlockState(), 3);
        blink();
        assertEquals(16.5, p.getZ(), 1e-9);
        // 479 ticks is one short of the 480-tick cooldown. After the 480th tick an open screen
        // still stops the blink, and closing it lets the blink go 16 more blocks to 32.5.
        Souls.tick(479);
        blink();
        assertEquals(16.5, p.getZ(), 1e-9);
        Minecraft.getInstance().screen = new Screen(Component.literal("x"));
        Souls.tick(1);
        blink();
        assertEquals(16.5, p.getZ(), 1e-9);
        Minecraft.getInstance().screen = null;
        blink();
        assertEquals(32.5, p.getZ(), 1e-9);
    }

    @Test
    void echoingSoulEchoesSecondHitAndGravitySpellsRestoreMana() {
        ServerPlayer p = wear(ItemRegister.ECHOING_SOUL);
        Mob z = mob(p, 3);
        // Divine smite and then lightning bolt on the same zombie take 22 at once; two ticks later
        // the echo adds 3, for 25.
        Souls.cast(p, "divine_smite", 1);
        Souls.cast(p, "lightning_bolt", 1);
        assertEquals(22, lost(z), 1e-4);
        Souls.tick(2);
        assertEquals(25, lost(z), 1e-4);
        p = wear(ItemRegister.ECHOING_SOUL);
        // Six mobs stand 8 blocks ahead inside starfall's reach; casting from 50 mana ends at 60,
        // a net gain of 10 after the cost.
        for (int i = 0; i < 6; i++) mob(p, 8);
        magic(p).setMana(50);
        Souls.cast(p, "starfall", 1);
        assertEquals(60, magic(p).getMana(), 1e-4);
    }

    @Test
    void echoNeedsTheSameTargetTwiceWaitsOutItsCooldownAndManaIsCappedPerSecond() {
        ServerPlayer p = wear(ItemRegister.ECHOING_SOUL);
        Mob a = mob(p, 3), b = mob(p, -3);
        // The hits go a, b, a and then b twice with dragon breath, and none of this spawns an echo
        // strike; three lightning bolts in a row on a then spawn exactly one.
        hit(p, a, "lightning_bolt", 10);
        hit(p, b, "lightning_bolt", 10);
        hit(p, a, "lightning_bolt", 10);
        hit(p, b, "dragon_breath", 10);
        hit(p, b, "dragon_breath", 10);
        assertEquals(0, count(p, EchoingStrikeEntity.class));
        hit(p, a, "lightning_bolt", 10);
        hit(p, a, "lightning_bolt", 10);
        hit(p, a, "lightning_bolt", 10);
        assertEquals(1, count(p, EchoingStrikeEntity.class));
        // After 39 more ticks the earlier strike is gone and another hit spawns none; the next
        // tick ends the wait, and a hit with the rapier held then takes 13.75 over one tick.
        Souls.tick(39);
        hit(p, a, "lightning_bolt", 10);
        assertEquals(0, count(p, EchoingStrikeEntity.class));
        Souls.tick(1);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.AMETHYST_RAPIER.get()));
        float before = lost(a);
        hit(p, a, "lightning_bolt", 10);
        Souls.tick(1);
        assertEquals(13.75, lost(a) - before, 1e-4);
        while (p.level().getGameTime() % 20 != 19) Souls.tick(1);
        magic(p).setMana(0);
        for (int i = 0; i < 6; i++) hit(p, b, "gravity_fissure", 1);
        assertEquals(20, magic(p).getMana(), 1e-4);
        Souls.tick(1);
        float m = magic(p).getMana();
        hit(p, b, "black_hole", 1);
        assertEquals(m + 4, magic(p).getMana(), 1e-4);
    }

    @Test
    void eldritchSoulCheapensRaisesAndBoostsEldritchSpellsAndBlocksBlindness() {
        ServerPlayer p = wear(ItemRegister.ELDRITCH_SOUL);
        Mob z = mob(p, 3);
        z.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0));
        // From 100 mana the eldritch blast costs 45 and gets a 255-tick cooldown, and the blinded
        // zombie loses 21.
        assertTrue(Souls.cast(p, "eldritch_blast", 1));
        assertEquals(55, magic(p).getMana(), 1e-4);
        assertEquals(255, Souls.cooldown(p, "eldritch_blast"));
        assertEquals(21, lost(z), 1e-4);
        p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0));
        p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100, 0));
        assertFalse(p.hasEffect(MobEffects.BLINDNESS) || p.hasEffect(MobEffects.DARKNESS));
    }

    @Test
    void eldritchBonusesFollowSchoolStanceAndTargetState() {
        ServerPlayer p = wear(ItemRegister.ELDRITCH_SOUL);
        Mob a = mob(p, 3), b = mob(p, -3);
        // A non-eldritch lightning bolt costs 50, gets a 300-tick cooldown and deals 10; while
        // crouching, a 10-damage lightning hit deals 13.
        Souls.cast(p, "lightning_bolt", 1);
        assertEquals(50, magic(p).getMana(), 1e-4);
        assertEquals(300, Souls.cooldown(p, "lightning_bolt"));
        assertEquals(10, lost(a), 1e-4);
        p.crouching = true;
        hit(p, b, "lightning_bolt", 10);
        assertEquals(13, lost(b), 1e-4);
        p.crouching = false;
        // With abyssal shroud on the player and airborne on the target, a 10-damage sonic boom
        // adds 18.2 to b's 13, for 31.2.
        p.addEffect(new MobEffectInstance(MobEffectRegistry.ABYSSAL_SHROUD, 100, 0));
        b.addEffect(new MobEffectInstance(MobEffectRegistry.AIRBORNE, 100, 0));
        hit(p, b, "sonic_boom", 10);
        assertEquals(31.2, lost(b), 1e-3);
        // Darkness goes on before the soul, which is put straight into the slot, so the next tick
        // shows the soul clearing an effect that already exists.
        p = Souls.wear();
        p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100, 0));
        CuriosApi.getCuriosInventory(p).get().getEquippedCurios().setStackInSlot(0, new ItemStack(ItemRegister.ELDRITCH_SOUL));
        Souls.tick(1);
        assertFalse(p.hasEffect(MobEffects.DARKNESS));
    }

    @Test
    void dragonSoulPoolsUnderTargetsAndBoostsPiercingAndChainedTargets() {
        ServerPlayer p = wear(ItemRegister.DRAGON_SOUL);
        Mob a = mob(p, 3), b = mob(p, 7), c = mob(p, 11);
        // The arrow passes mobs 4 blocks apart, and its damage grows by 0.96 per target pierced
        // (8.96, 9.92, 10.88), leaving one dragon breath pool.
        assertTrue(Souls.cast(p, "magic_arrow", 1));
        Souls.tick(30);
        assertEquals(8.96, lost(a), 1e-4);
        assertEquals(9.92, lost(b), 1e-4);
        assertEquals(10.88, lost(c), 1e-4);
        assertEquals(1, count(p, DragonBreathPool.class));
        // After ender chain, a 10-damage lightning hit on a deals 13.75.
        Souls.cast(p, "ender_chain", 1);
        float before = lost(a);
        hit(p, a, "lightning_bolt", 10);
        assertEquals(13.75, lost(a) - before, 1e-4);
    }

    @Test
    void dragonPoolsNeedListedSpellsAndCooldownAndDragonskinBookGivesManaPowerAndImmunity() {
        ServerPlayer p = wear(ItemRegister.DRAGON_SOUL);
        Mob a = mob(p, 6);
        // Lightning leaves no pool, while ray of frost makes one, and the eldritch blast straight
        // after adds none, so the count stays at 1.
        hit(p, a, "lightning_bolt", 1);
        assertEquals(0, count(p, DragonBreathPool.class));
        hit(p, a, "ray_of_frost", 1);
        hit(p, a, "eldritch_blast", 1);
        assertEquals(1, count(p, DragonBreathPool.class));
        DragonBreathPool pool = all(p, DragonBreathPool.class).get(0);
        // Without the dragonskin book, this pool's damage hurts the player for 5.
        p.hurt(pool.getSpell().getDamageSource(pool, p), 5);
        assertEquals(5, lost(p), 1e-4);
        // At 79 ticks the first pool still stands and a listed hit adds no pool; at 80 it is gone,
        // and the next hit makes a new one.
        Souls.tick(79);
        hit(p, a, "eldritch_blast", 1);
        assertEquals(1, count(p, DragonBreathPool.class));
        Souls.tick(1);
        assertEquals(0, count(p, DragonBreathPool.class));
        hit(p, a, "eldritch_blast", 1);
        assertEquals(1, count(p, DragonBreathPool.class));
        // In a fresh world with the dragonskin book, max mana is 250 and ender power 1.15. The
        // previous world's pool still hurts for 5, but a pool from this player's own hit leaves
        // lost at 5, so the wearer takes no damage from its own pools.
        p = wear(ItemRegister.DRAGON_SOUL, ItemRegistry.DRAGONSKIN_SPELL_BOOK.get());
        assertEquals(250, p.getAttributeValue(AttributeRegistry.MAX_MANA), 1e-6);
        assertEquals(1.15, p.getAttributeValue(AttributeRegistry.ENDER_SPELL_POWER), 1e-6);
        p.hurt(pool.getSpell().getDamageSource(pool, p), 5);
        assertEquals(5, lost(p), 1e-4);
        a = mob(p, 6);
        hit(p, a, "ray_of_frost", 1);
        pool = all(p, DragonBreathPool.class).get(0);
        p.hurt(pool.getSpell().getDamageSource(pool, p), 5);
        assertEquals(5, lost(p), 1e-4);
    }

    @Test
    void tyrosSoulFormsDaggersShowsRingAndUnleashesThemAndBurstsOnFourHits() {
        ServerPlayer p = wear(ItemRegister.TYROS_SOUL);
        Mob z = mob(p, 2);
        // wear() already ticked once, so after 79 ticks wearing the soul there is no dagger yet,
        // and the 80th tick forms the first.
        Souls.tick(78);
        assertEquals(0, daggers(p));
        Souls.tick(1);
        assertEquals(1, daggers(p));
        Souls.tick(3);
        // The flame particles on the client level are the dagger ring.
        assertTrue(Host.clientLevel().particles.stream().anyMatch(x -> x.type() == ParticleTypes.FLAME));
        // The melee hit releases the held dagger as a fiery dagger entity and immolates the
        // zombie, which has lost 11.5 five ticks later.
        p.attack(z);
        assertEquals(0, daggers(p));
        assertEquals(1, count(p, FieryDaggerEntity.class));
        assertTrue(z.hasEffect(MobEffectRegistry.IMMOLATE));
        Souls.tick(5);
        assertEquals(11.5, lost(z), 1e-4);
        // Three more melee hits make four, which triggers the burst: 25.31 lost in total.
        for (int i = 0; i < 3; i++) p.attack(z);
        assertEquals(25.31, lost(z), 1e-3);
    }

    @Test
    void tyrosBurstNeedsFourHitsWithinFiveSecondsAndCoolsDownAndEmberWeaponsBoostSwordSpells() {
        ServerPlayer p = wear(ItemRegister.TYROS_SOUL);
        Mob z = mob(p, 2);
        // Three hits, then 101 ticks, which is past the 5-second window, so the fourth hit counts
        // alone and each hit deals 1 (4 lost). The next three hits fall in a window with that
        // fourth hit and burst, for 17.36.
        for (int i = 0; i < 3; i++) hit(p, z, "lightning_bolt", 1);
        Souls.tick(101);
        hit(p, z, "lightning_bolt", 1);
        assertEquals(4, lost(z), 1e-4);
        for (int i = 0; i < 3; i++) hit(p, z, "lightning_bolt", 1);
        assertEquals(17.36, lost(z), 1e-4);
        // 150 ticks after the burst, four hits add only their own 4 because the burst is still
        // cooling down; 50 ticks later, 200 after the burst, four hits burst again.
        Souls.tick(150);
        float before = lost(z);
        for (int i = 0; i < 4; i++) hit(p, z, "lightning_bolt", 1);
        assertEquals(4, lost(z) - before, 1e-4);
        Souls.tick(50);
        for (int i = 0; i < 4; i++) hit(p, z, "lightning_bolt", 1);
        assertTrue(lost(z) - before > 18);
        Souls.tick(100);
        assertEquals(4, daggers(p));
        double reach = p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
        // Holding the Hellrazor adds 0.75 reach after one tick; divine smite then deals 16.2 and
        // sends all four held daggers out as entities.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.HELLRAZOR.get()));
        Souls.tick(1);
        assertEquals(reach + 0.75, p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
        before = lost(z);
        Souls.cast(p, "divine_smite", 1);
        assertEquals(16.2, lost(z) - before, 1e-4);
        assertEquals(4, count(p, FieryDaggerEntity.class));
    }

    @Test
    void voidPowerBlinkIsFreeLongerCrushesBothEndsAndOverloadSpellsPierceResist() {
        ServerPlayer p = wear(ItemRegister.VOID_POWER);
        Mob a = mob(p, -2), b = mob(p, 26);
        // The blink reaches 24 blocks with mana still at 100, so it is free; it also gives abyssal
        // shroud and a Tyros dagger count of 4.
        blink();
        assertEquals(24, p.getZ(), 1e-6);
        assertEquals(100, magic(p).getMana(), 1e-4);
        assertTrue(p.hasEffect(MobEffectRegistry.ABYSSAL_SHROUD));
        assertEquals(4, daggers(p));
        // After 40 ticks, the zombie behind the start and the one 2 blocks past the landing spot
        // have each lost 58.9, and the Lyra list is empty.
        Souls.tick(40);
        assertEquals(58.9, lost(a), 1e-3);
        assertEquals(58.9, lost(b), 1e-3);
        assertTrue(LyraHelper.get(p).getEntities().isEmpty());
        p = wear(ItemRegister.VOID_POWER);
        a = mob(p, 3);
        b = mob(p, -3);
        Mob c = mob(p, -1);
        // A resistance of 1.4, whether general spell or fire, cuts raise hell from 15.6 to 10.92,
        // which is 70 percent of it.
        b.getAttributes().getInstance(AttributeRegistry.SPELL_RESIST).setBaseValue(1.4);
        c.getAttributes().getInstance(AttributeRegistry.FIRE_MAGIC_RESIST).setBaseValue(1.4);
        assertTrue(Souls.cast(p, "raise_hell", 1));
        Souls.tick(40);
        assertEquals(15.6, lost(a), 1e-4);
        assertEquals(10.92, lost(b), 1e-4);
        assertEquals(10.92, lost(c), 1e-4, "fire resistance counts as spell resistance does");
    }

    @Test
    void overloadNeedsHeavyEldritchOrLegendarySpellsAndEvolvedBlinkCooldownsShortenWithArcaneSoul() {
        ServerPlayer p = wear(ItemRegister.VOID_POWER);
        Mob z = mob(p, -20);
        // A 10-damage lightning bolt stays at 10, while greater heal and shadow slash at 10 each
        // add 26 together; only these two are boosted.
        hit(p, z, "lightning_bolt", 10);
        assertEquals(10, lost(z), 1e-4);
        hit(p, z, "greater_heal", 10);
        hit(p, z, "shadow_slash", 10);
        assertEquals(36, lost(z), 1e-4);
        // Each pass blinks, waits one tick short of the cooldown, finds a second blink refused at
        // 24, and then reaches 48 on the next tick. The cooldown is 360 ticks with the void power
        // and 252 (70 percent) for a fresh player wearing only the arcane soul.
        for (int t : new int[] {360, 252}) {
            if (t == 252) p = wear(ItemRegister.ARCANE_SOUL);
            blink();
            Souls.tick(t - 1);
            blink();
            assertEquals(24, p.getZ(), 1e-6);
            Souls.tick(1);
            blink();
            assertEquals(48, p.getZ(), 1e-6);
        }
    }
}
