/*
 * Checks how the mod's hooks interact with spell casting. It covers which damage pays down the
 * Heartstop debt, that heal hooks fire on the server player only, how mana cost and cast time
 * multipliers stack, and what a projectile records about whether its cast used mana. Host boots
 * once for the class. Helpers press the overclock key after a tick, count the ticks a cast lasts,
 * and spawn a 500-health target.
 */
package org.renlavo;

import static org.junit.jupiter.api.Assertions.*;

import first.fargo_soul.client.SoulClient;
import first.lyra.api.LyraHelper;
import host.Host;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.entity.spells.icicle.IcicleProjectile;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.KeyRegister;

class CastingRulesTest {
    @BeforeAll
    static void boot() {
        Host.boot();
    }

    private static MagicData magic(Player p) {
        return MagicData.getPlayerMagicData(p);
    }

    /**
     * Ticks once, then presses the overclock key through the client. Tests call this after wearing
     * the souls and after any casts that must come first.
     */
    private static void overclock() {
        Souls.tick(1);
        SoulClient.pressKey(KeyRegister.ARCANE_OVERCLOCK_KEY.getKey().getValue());
    }

    private static int castTicks(Player p, String spell) {
        assertTrue(Souls.cast(p, spell, 1));
        int n = 0;
        // Counts the ticks until the player stops casting; the cast call itself is not counted, so
        // a result of 30 means 30 ticks.
        for (; magic(p).isCasting(); n++) Souls.tick(1);
        return n;
    }

    private static Mob tough(Player p) {
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 4);
        m.getAttribute(Attributes.MAX_HEALTH).setBaseValue(500);
        m.setHealth(500);
        return m;
    }

    @Test
    void spellDamageReachesEverySoulAndProcsSkipTheHitHook() {
        var p = Souls.wear(ItemRegister.ELDRITCH_SOUL.get(), ItemRegister.HEARTSTOP_SOUL.get());
        p.crouching = true;
        p.addEffect(new MobEffectInstance(MobEffectRegistry.HEARTSTOP, 200, 0));
        var synced = magic(p).getSyncedData();
        synced.setHeartstopAccumulatedDamage(10);
        Mob zombie = Souls.mob(p, EntityType.ZOMBIE, 4);
        assertTrue(Souls.cast(p, "flaming_strike", 1));
        // Flaming strike deals 10.4, and 30% of that comes off the Heartstop debt: 10 − 3.12 =
        // 6.88.
        assertEquals(20 - 10.4f, zombie.getHealth(), 1e-3);
        assertEquals(10 - 10.4f * 0.3f, synced.getHeartstopAccumulatedDamage(), 1e-3);
        IcicleProjectile proc = new IcicleProjectile(p.level(), p);
        proc.addTag(SpellSoulHelper.PROC_TAG);
        proc.setDamage(5);
        proc.setPos(p.getEyePosition());
        proc.shoot(zombie.position().add(0, 1, 0).subtract(p.getEyePosition()));
        // The icicle carries PROC_TAG, so its 5 damage lowers the zombie's health but leaves the
        // debt at 6.88.
        p.level().addFreshEntity(proc);
        Souls.tick(5);
        assertEquals(20 - 10.4f - 5, zombie.getHealth(), 1e-3);
        assertEquals(10 - 10.4f * 0.3f, synced.getHeartstopAccumulatedDamage(), 1e-3);
    }

    @Test
    void damageInsideAProcBracketSkipsTheHitHook() {
        var p = Souls.wear(ItemRegister.GRIMOIRE_POWER.get(), ItemRegister.HEARTSTOP_SOUL.get());
        p.addEffect(new MobEffectInstance(MobEffectRegistry.HEARTSTOP, 200, 0));
        magic(p).getSyncedData().setHeartstopAccumulatedDamage(10);
        Mob mob = tough(p);
        // A fixed seed makes the random proc sequence repeatable. Charge is recast, with its
        // cooldown cleared each time and at most 20 times, until an attachment entity appears.
        p.getRandom().setSeed(8);
        overclock();
        for (int i = 0; i < 20 && LyraHelper.get(p).getEntities().isEmpty(); i++) {
            magic(p).getPlayerCooldowns().removeCooldown("irons_spellbooks:charge");
            assertTrue(Souls.cast(p, "charge", 1));
        }
        Souls.tick(40);
        assertTrue(mob.getHealth() < 500);
        // The 40 ticks let the proc damage land. The debt stays at 10 because damage dealt inside
        // the proc bracket skips the hit hook.
        assertEquals(10, magic(p).getSyncedData().getHeartstopAccumulatedDamage(), 1e-3);
    }

    @Test
    void healHooksRunOnTheServerOnly() {
        var p = Souls.wear(ItemRegister.PRIEST_SOUL.get());
        Souls.tick(1);
        p.heal(5);
        Host.localPlayer().heal(5);
        // The Priest soul turns 5 healing into 5 absorption on the server player, while the
        // client's local player gains none.
        assertEquals(5, p.getAbsorptionAmount(), 1e-3);
        assertEquals(0, Host.localPlayer().getAbsorptionAmount(), 1e-3);
    }

    @Test
    void manaCostMultipliersCompoundAndTruncate() {
        var p = Souls.wear(ItemRegister.ELDRITCH_SOUL.get(), ItemRegister.SPELLBOOK_SOUL.get());
        overclock();
        magic(p).setMana(32);
        assertTrue(Souls.cast(p, "eldritch_blast", 2));
        // From 32 mana, a level-2 eldritch_blast costs 31 and leaves 1, which is too little for
        // firebolt. With 9 mana, firebolt succeeds and leaves exactly 0.
        assertEquals(1, magic(p).getMana(), 1e-3);
        assertFalse(Souls.cast(p, "firebolt", 1));
        magic(p).setMana(9);
        assertTrue(Souls.cast(p, "firebolt", 1));
        assertEquals(0, magic(p).getMana(), 1e-3);
    }

    @Test
    void castTimeMultipliersCompoundAndRound() {
        assertEquals(30, castTicks(Souls.wear(ItemRegister.CHANTING_SOUL.get()), "fireball"));
        var p = Souls.wear(ItemRegister.CHANTING_SOUL.get(), ItemRegister.SPELLBOOK_SOUL.get());
        for (String s : new String[] {"firebolt", "icicle", "magic_missile"}) assertTrue(Souls.cast(p, s, 1));
        overclock();
        // Chanting alone makes fireball last 30 ticks. With Spellbook's overclock added, after
        // three other casts, fireball takes 16.
        assertEquals(16, castTicks(p, "fireball"));
    }

    @Test
    void projectileRemembersWhetherItsCastConsumedMana() {
        for (CastSource source : new CastSource[] {CastSource.SPELLBOOK, CastSource.SCROLL}) {
            var p = Souls.wear(ItemRegister.MANAWEAVE_SOUL.get());
            Souls.tick(1);
            magic(p).setMana(200);
            Mob zombie = Souls.mob(p, EntityType.ZOMBIE, 4);
            assertTrue(Souls.cast(p, "icicle", 1, source));
            var ice = p.level().getEntitiesOfClass(IcicleProjectile.class, p.getBoundingBox().inflate(3)).get(0);
            boolean spent = source.consumesMana();
            assertEquals(spent, ice.getPersistentData().getBoolean("iss_cast_consumes_mana"));
            Souls.tick(5);
            // Spellbook casts consume mana and scroll casts do not, and the flag on the icicle
            // follows that. Only the cast that spent mana gets the 1.15 damage factor, dealing
            // 5.75 instead of 5.
            assertEquals(20 - (spent ? 5 * 1.15f : 5), zombie.getHealth(), 1e-3);
        }
    }
}
