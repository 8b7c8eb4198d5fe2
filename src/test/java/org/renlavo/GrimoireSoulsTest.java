/*
 * JUnit tests for the spellcasting souls: mana-to-health payment, overclock, echo orbs, chanting,
 * scrolls, artificer gear and spell books. Each test gets a player from Souls.wear, then uses
 * Souls.cast, Souls.tick and client key presses through SoulClient. It asserts mana, health,
 * cooldowns, attributes and the entities held by LyraHelper. filled() builds spell-container
 * items, curio() fills Curios slots, press() drives the key path, and casts() repeats a spell from
 * full mana with every cooldown cleared.
 */
package org.renlavo;

import static io.redspace.ironsspellbooks.api.registry.AttributeRegistry.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.renlavo.register.ItemRegister.*;

import first.fargo_soul.client.SoulClient;
import first.fargo_soul.common.attachment.SoulInfoData;
import first.lyra.api.LyraHelper;
import host.Host;
import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.renlavo.common.entity.EchoProjectionOrb;
import org.renlavo.register.EffectRegister;
import org.renlavo.register.SoulInfoRegister;
import top.theillusivec4.curios.api.CuriosApi;

class GrimoireSoulsTest {
    static MagicData md(Player p) { return MagicData.getPlayerMagicData(p); }

    static double at(Player p, Holder<Attribute> a) { return p.getAttributeValue(a); }

    /**
     * The container is created only when the item has none, sized to the spell count. Items that
     * already carry a container keep their own capacity. Each id is namespaced with
     * "irons_spellbooks:" and added at the given level and lock flag.
     */
    static ItemStack filled(Item item, int level, boolean locked, String... spells) {
        ItemStack s = item.getDefaultInstance();
        if (!ISpellContainer.isSpellContainer(s)) ISpellContainer.create(s, spells.length);
        for (String id : spells) ISpellContainer.get(s).addSpell(SpellRegistry.getSpell("irons_spellbooks:" + id), level, locked);
        return s;
    }

    static void curio(Player p, int slot, ItemStack s) {
        // The tick after placing the stack lets the change take effect before the caller reads any
        // attribute.
        CuriosApi.getCuriosInventory(p).get().getEquippedCurios().setStackInSlot(slot, s);
        Souls.tick(1);
    }

    static void press(int key) {
        // One tick runs before the key reaches the client handler for the local player.
        Souls.tick(1);
        SoulClient.press(Host.localPlayer(), key);
    }

    @Test
    void manaweaveAddsManaRegenDamageAndRespawnsAtHalf() {
        ServerPlayer p = Souls.wear(MANAWEAVE_SOUL);
        Souls.tick(1);
        assertEquals(200, at(p, MAX_MANA));
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 3);
        md(p).setMana(200);
        assertTrue(Souls.cast(p, "flaming_strike", 1));
        // Max mana reads 200, and flaming_strike deals 8 * 1.15 = 9.2.
        assertEquals(20 - 8 * 1.15f, m.getHealth(), 1e-3);
        md(p).setMana(50);
        Souls.tick(1);
        // With mana at 50 of 200, MANA_REGEN reads 1.75.
        assertEquals(1.75, at(p, MANA_REGEN), 1e-6);
        p.hurt(p.damageSources().generic(), 100);
        p.respawn();
        // After death and respawn, mana is set to 100, half of the 200 maximum.
        assertEquals(100, md(p).getMana(), 1e-3);
    }

    @Test
    void manaweaveHealthCoversShortfallOnlyBelowFifteenPercentAndOnCooldown() {
        ServerPlayer p = Souls.wear(MANAWEAVE_SOUL);
        Souls.tick(1);
        md(p).setMana(29);
        assertTrue(Souls.cast(p, "divine_smite", 1));
        // With 29 mana, divine_smite still casts: mana ends at 0 and 1.6 health is paid.
        assertEquals(20 - 1.6f, p.getHealth(), 1e-3);
        assertEquals(0, md(p).getMana(), 1e-3);
        md(p).setMana(20);
        // This cast fails with 20 mana; a 200-tick wait follows before the next successful cast.
        assertFalse(Souls.cast(p, "lightning_bolt", 1));
        Souls.tick(200);
        md(p).setMana(20);
        assertTrue(Souls.cast(p, "firebolt", 1));
        assertEquals(20 - 1.6f, p.getHealth(), 1e-3);
        assertEquals(5, md(p).getMana(), 1e-3);
        md(p).setMana(31);
        // With 31 mana, lightning_bolt is refused.
        assertFalse(Souls.cast(p, "lightning_bolt", 1));
        md(p).setMana(20);
        p.setHealth(1);
        assertFalse(Souls.cast(p, "lightning_bolt", 1));
        p.setHealth(2);
        // At 1 health the cast is refused; at 2 it goes through and leaves exactly 1 health.
        assertTrue(Souls.cast(p, "lightning_bolt", 1));
        assertEquals(1, p.getHealth(), 1e-3);
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 3);
        md(p).setMana(200);
        assertTrue(Souls.cast(p, "eldritch_blast", 1));
        assertEquals(20 - 12, m.getHealth(), 1e-3);
        md(p).setMana(200);
        m.setHealth(20);
        // The scroll overload also passes the scroll stack itself; shadow_slash is expected to
        // deal 9.
        assertTrue(Souls.cast(p, "shadow_slash", 1, CastSource.SCROLL, filled(ItemRegistry.SCROLL.get(), 1, false, "shadow_slash")));
        assertEquals(20 - 9, m.getHealth(), 1e-3);
    }

    @Test
    void overclockKeyCutsCostAndCastTimeThenArcaneFatigue() {
        ServerPlayer p = Souls.wear(SPELLBOOK_SOUL);
        Souls.mob(p, EntityType.ZOMBIE, 5);
        // Pressing R turns overclock on; flaming_strike then leaves 85 of 100 mana.
        press(GLFW.GLFW_KEY_R);
        assertTrue(Souls.cast(p, "flaming_strike", 1));
        assertEquals(85, md(p).getMana(), 1e-3);
        assertTrue(Souls.cast(p, "volt_strike", 1));
        Souls.tick(14);
        assertTrue(md(p).isCasting());
        Souls.tick(1);
        // volt_strike is still casting after 14 ticks and finished after 15.
        assertFalse(md(p).isCasting());
        assertFalse(Host.clientLevel().particles.isEmpty());
        assertTrue(LyraHelper.get(p).getEntities().isEmpty());
        Souls.tick(64);
        assertFalse(p.hasEffect(EffectRegister.ARCANE_FATIGUE));
        Souls.tick(1);
        assertTrue(p.hasEffect(EffectRegister.ARCANE_FATIGUE));
        // Arcane Fatigue is absent 64 ticks after the cast ends and present one tick later; it
        // sets MANA_REGEN to 0.5.
        assertEquals(0.5, at(p, MANA_REGEN), 1e-6);
    }

    @Test
    void overclockNeedsItsKeyNoScreenAndCooldown() {
        ServerPlayer p = Souls.wear(SPELLBOOK_SOUL);
        Minecraft.getInstance().screen = new Screen(Component.empty());
        // R pressed while a screen is open is ignored. V does nothing, so no spellbook soul info
        // exists yet.
        press(GLFW.GLFW_KEY_R);
        Minecraft.getInstance().screen = null;
        press(GLFW.GLFW_KEY_V);
        assertNull(SoulInfoData.getSoulInfo(p, SoulInfoRegister.SPELLBOOK_SOUL_INFO));
        press(GLFW.GLFW_KEY_R);
        Souls.tick(100);
        press(GLFW.GLFW_KEY_R);
        assertTrue(Souls.cast(p, "flaming_strike", 1));
        assertEquals(75, md(p).getMana(), 1e-3);
        Souls.tick(1100);
        press(GLFW.GLFW_KEY_R);
        assertTrue(Souls.cast(p, "divine_smite", 1));
        // After 1100 more ticks R works again, and divine_smite leaves 100 - 24 = 76 mana.
        assertEquals(100 - 24, md(p).getMana(), 1e-3);
        p = Souls.wear(ARCANE_SOUL);
        press(GLFW.GLFW_KEY_R);
        // For the arcane soul, the spellbook soul info records a cooldown of 630 after one R
        // press.
        assertEquals(630, SoulInfoData.getSoulInfo(p, SoulInfoRegister.SPELLBOOK_SOUL_INFO).cooldown);
    }

    @Test
    void grimoirePowerOverclockEchoesCastsIntoDamagingOrbs() {
        ServerPlayer p = Souls.wear(GRIMOIRE_POWER);
        Souls.tick(1);
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 5);
        press(GLFW.GLFW_KEY_R);
        md(p).setMana(200);
        // Seed 31337 makes the echo chance succeed. The heal costs 12 (200 to 188), and an
        // EchoProjectionOrb is the first Lyra entity.
        p.getRandom().setSeed(31337);
        assertTrue(Souls.cast(p, "heal", 1));
        assertEquals(188, md(p).getMana(), 1e-3);
        assertInstanceOf(EchoProjectionOrb.class, LyraHelper.get(p).getEntities().get(0));
        Souls.tick(30);
        // Within 30 ticks the orb deals 8.4 to the zombie and is gone.
        assertEquals(20 - 8.4f, m.getHealth(), 1e-3);
        assertTrue(LyraHelper.get(p).getEntities().isEmpty());
        p.getRandom().setSeed(0);
        assertTrue(Souls.cast(p, "volt_strike", 1));
        Souls.tick(10);
        assertFalse(md(p).isCasting());
        Souls.tick(79);
        assertFalse(p.hasEffect(EffectRegister.ARCANE_FATIGUE));
        Souls.tick(1);
        // With this soul, volt_strike ends within 10 ticks, and Arcane Fatigue appears 90 ticks
        // after the cast, not 79.
        assertTrue(p.hasEffect(EffectRegister.ARCANE_FATIGUE));
    }

    @Test
    void grimoirePowerAddsLevelOnlyAboveSeventyPercentMana() {
        ServerPlayer p = Souls.wear(GRIMOIRE_POWER);
        Souls.tick(1);
        md(p).setMana(141);
        assertTrue(Souls.cast(p, "flaming_strike", 1));
        // At 141 mana flaming_strike costs 30, leaving 111; at 140, firebolt costs 15, leaving
        // 125.
        assertEquals(111, md(p).getMana(), 1e-3);
        md(p).setMana(140);
        assertTrue(Souls.cast(p, "firebolt", 1));
        assertEquals(125, md(p).getMana(), 1e-3);
    }

    static void casts(Player p, int n, String spell) {
        for (int i = 0; i < n; i++) {
            // Each round refills to max mana and clears every spell cooldown, so all n casts
            // succeed and only per-cast counters carry over between them.
            md(p).setMana(md(p).getMaxMana());
            md(p).getPlayerCooldowns().getSpellCooldowns().clear();
            assertTrue(Souls.cast(p, spell, 1));
        }
    }

    @Test
    void chantingCadenceShortensAndEmpowersLongCastProtectedPastHalf() {
        ServerPlayer p = Souls.wear(CHANTING_SOUL);
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 5);
        casts(p, 5, "heal");
        assertTrue(Souls.cast(p, "volt_strike", 1));
        // After five heals, volt_strike is hit at tick 9 and keeps casting, finishes one tick
        // later and deals 14.
        Souls.tick(9);
        p.hurt(p.damageSources().mobAttack(m), 2);
        assertTrue(md(p).isCasting());
        Souls.tick(1);
        assertFalse(md(p).isCasting());
        assertEquals(20 - 14, m.getHealth(), 1e-3);
    }

    @Test
    void chantingCadenceCapWindowInterruptionAndAmulet() {
        ServerPlayer p = Souls.wear(CHANTING_SOUL, ItemRegistry.CONCENTRATION_AMULET.get());
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 5);
        casts(p, 6, "heal");
        // Six heals and then 118 ticks still leave volt_strike finishing at tick 10, so the
        // built-up effect survives that wait.
        Souls.tick(118);
        assertTrue(Souls.cast(p, "volt_strike", 1));
        Souls.tick(9);
        assertTrue(md(p).isCasting());
        Souls.tick(1);
        assertFalse(md(p).isCasting());
        casts(p, 1, "heal");
        Souls.tick(120);
        assertTrue(Souls.cast(p, "fireball", 1));
        Souls.tick(15);
        p.hurt(p.damageSources().mobAttack(m), 4);
        // 15 ticks into the fireball, a 4-point hit costs only 3 health (20 to 17) and ends the
        // cast. The next 4-point hit lands in full (17 to 13).
        assertEquals(17, p.getHealth(), 1e-3);
        assertFalse(md(p).isCasting());
        p.hurt(p.damageSources().mobAttack(m), 4);
        assertEquals(13, p.getHealth(), 1e-3);
    }

    @Test
    void chantingContinuousRampsDamageAndEveryThirdPulseIsFree() {
        ServerPlayer p = Souls.wear(CHANTING_SOUL);
        p.getAttribute(MANA_REGEN).setBaseValue(0);
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 3);
        assertTrue(Souls.cast(p, "ray_of_siphoning", 1));
        Souls.tick(20);
        assertEquals(84, md(p).getMana(), 1e-3);
        // Mana regen is zeroed, so 20 ticks of the ray spend 16 mana. The three pulses deal 2.2,
        // 2.4 and 2.6, each 0.2 more than the last.
        assertEquals(20 - 2.2f - 2.4f - 2.6f, m.getHealth(), 1e-3);
        Souls.tick(10);
        // The next 10 ticks spend 8 more mana (84 to 76).
        assertEquals(76, md(p).getMana(), 1e-3);
    }

    @Test
    void scrollscribeRefundsScrollsAndFiresOffhandProjection() {
        ServerPlayer p = Souls.wear(SCROLLSCRIBE_SOUL);
        ItemStack scroll = filled(ItemRegistry.SCROLL.get(), 1, false, "heal"), icicle = filled(ItemRegistry.SCROLL.get(), 1, false, "icicle");
        p.setItemInHand(InteractionHand.MAIN_HAND, scroll);
        p.getInventory().setItem(1, icicle);
        p.getRandom().setSeed(31337);
        assertTrue(Souls.cast(p, "heal", 1, CastSource.SCROLL, scroll));
        // The heal scroll is used up by the cast, and one tick later the inventory holds 2
        // scrolls: the refund and the icicle.
        assertTrue(scroll.isEmpty());
        Souls.tick(1);
        assertEquals(2, scrolls(p));
        assertEquals(1, icicle.getCount(), "the refunded heal scroll does not merge into another spell's scroll");
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 5);
        p.setItemInHand(InteractionHand.OFF_HAND, filled(ItemRegistry.SCROLL.get(), 3, false, "icicle"));
        casts(p, 2, "heal");
        assertTrue(LyraHelper.get(p).getEntities().isEmpty());
        casts(p, 1, "heal");
        // With an icicle scroll in the off hand, two heals spawn no projection but the third does;
        // within 30 ticks it deals 8 to the zombie.
        assertFalse(LyraHelper.get(p).getEntities().isEmpty());
        Souls.tick(30);
        assertEquals(12, m.getHealth(), 1e-3);
    }

    static int scrolls(Player p) {
        // Sums the counts of every scroll stack in the main inventory list, off hand not included.
        return p.getInventory().items.stream().filter(s -> s.is(ItemRegistry.SCROLL.get())).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void scrollscribeChanceCooldownsAndSchoolCount() {
        ServerPlayer p = Souls.wear(SCROLLSCRIBE_SOUL);
        String[] ids = {"heal", "heal", "firebolt", "icicle", "root", "charge", "wither_skull", "fang_strike"};
        for (int i = 0; i < ids.length; i++) p.getInventory().setItem(i + 1, filled(ItemRegistry.SCROLL.get(), 1, false, ids[i]));
        Souls.tick(1);
        // Eight scrolls of six different spells in slots 1 to 8 give 250 max mana and 1.12
        // cooldown reduction.
        assertEquals(250, at(p, MAX_MANA));
        assertEquals(1.12, at(p, COOLDOWN_REDUCTION), 1e-6);
        // Three heal scrolls are cast with seeds 0, 31337 and 31337. The count rises from 8 to 9,
        // so only one of the three refunds.
        for (long seed : new long[] {0, 31337, 31337}) {
            p.getRandom().setSeed(seed);
            ItemStack scroll = filled(ItemRegistry.SCROLL.get(), 1, false, "heal");
            md(p).getPlayerCooldowns().getSpellCooldowns().clear();
            assertTrue(Souls.cast(p, "heal", 1, CastSource.SCROLL, scroll));
            Souls.tick(1);
        }
        assertEquals(9, scrolls(p));
        Souls.mob(p, EntityType.ZOMBIE, 5);
        p.setItemInHand(InteractionHand.OFF_HAND, filled(ItemRegistry.SCROLL.get(), 1, false, "thunder_step"));
        casts(p, 3, "heal");
        // With a thunder_step scroll in the off hand, three heals spawn nothing.
        assertTrue(LyraHelper.get(p).getEntities().isEmpty());
        p.setItemInHand(InteractionHand.OFF_HAND, filled(ItemRegistry.SCROLL.get(), 1, false, "icicle"));
        casts(p, 6, "heal");
        // Swapped to icicle, six heals leave exactly one projection.
        assertEquals(1, LyraHelper.get(p).getEntities().size());
        Souls.tick(239);
        assertTrue(LyraHelper.get(p).getEntities().isEmpty());
        casts(p, 1, "heal");
        // The projection is gone after 239 ticks. A heal then spawns none, but one tick later the
        // next heal does.
        assertTrue(LyraHelper.get(p).getEntities().isEmpty());
        Souls.tick(1);
        casts(p, 1, "heal");
        assertEquals(1, LyraHelper.get(p).getEntities().size());
    }

    @Test
    void artificerSwordCastEmpowersMeleeAndMeleeCutsImbuedCooldowns() {
        ServerPlayer p = Souls.wear(ARTIFICER_SOUL);
        ItemStack sword = filled(ItemRegistry.LEGIONNAIRE_FLAMBERGE.get(), 1, false, "flaming_strike");
        p.setItemInHand(InteractionHand.MAIN_HAND, sword);
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 3);
        assertTrue(Souls.cast(p, "flaming_strike", 1, CastSource.SWORD, sword));
        assertTrue(Souls.cast(p, "heal", 1));
        p.attack(m);
        // After the sword cast, the first melee hit deals 8 plus 1.4 bonus. flaming_strike's
        // cooldown drops to 185, while heal, not imbued in the sword, stays at 200.
        assertEquals(20 - 8 - 1.4f, m.getHealth(), 1e-3);
        assertEquals(185, Souls.cooldown(p, "flaming_strike"));
        assertEquals(200, Souls.cooldown(p, "heal"));
        p.attack(m);
        assertEquals(20 - 8 - 2.4f, m.getHealth(), 1e-3);
        // The second hit adds 1.0 more damage (total bonus 2.4), but the cooldown stays at 185, so
        // the cut does not repeat at once.
        assertEquals(185, Souls.cooldown(p, "flaming_strike"));
        Souls.tick(10);
        p.attack(m);
        // 10 ticks later, the cooldown goes from 185 minus 10 = 175 to 160, a further 15-tick cut
        // from this hit.
        assertEquals(160, Souls.cooldown(p, "flaming_strike"));
    }

    @Test
    void artificerUpgradeOrbsAndStaff() {
        ServerPlayer p = Souls.wear(ARTIFICER_SOUL);
        ItemStack chest = new ItemStack(ItemRegistry.CULTIST_CHESTPLATE.get());
        chest.set(UpgradeData.COMPONENT, new UpgradeData(3));
        p.setItemSlot(EquipmentSlot.CHEST, chest);
        Souls.tick(1);
        // A chestplate carrying 3 upgrades gives 1.06 spell power and 1.045 cooldown reduction.
        assertEquals(1.06, at(p, SPELL_POWER), 1e-6);
        assertEquals(1.045, at(p, COOLDOWN_REDUCTION), 1e-6);
        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ItemRegistry.BLOOD_STAFF.get()));
        assertTrue(Souls.cast(p, "flaming_strike", 1));
        // With the blood staff in the off hand, flaming_strike leaves 70 mana.
        assertEquals(70, md(p).getMana(), 1e-3);
    }

    @Test
    void spellbookSchoolsAndEmptySlotsGrantAttributes() {
        ServerPlayer p = Souls.wear(SPELLBOOK_SOUL);
        curio(p, 1, filled(ItemRegistry.ICE_SPELL_BOOK.get(), 1, false, "icicle", "frost_step", "firebolt", "heal"));
        // The ice book with four spells in curio slot 1 gives 1.09 cooldown reduction, 1.06 cast
        // time reduction, 260 max mana and 1.32 mana regen.
        assertEquals(1.09, at(p, COOLDOWN_REDUCTION), 1e-6);
        assertEquals(1.06, at(p, CAST_TIME_REDUCTION), 1e-6);
        assertEquals(260, at(p, MAX_MANA), 1e-6);
        assertEquals(1.32, at(p, MANA_REGEN), 1e-6);
    }

    /** Damage that thunder_step's second and third (final) casts deal to a mob beside where each lands. */
    static float[] recastHits(ServerPlayer p) {
        // The first cast goes through casts(), which refills mana and clears cooldowns. Each
        // recast gets its own zombie 11 blocks ahead, and its damage is max health minus remaining
        // health.
        float[] hits = new float[2];
        casts(p, 1, "thunder_step");
        for (int i = 0; i < 2; i++) {
            Mob m = Souls.mob(p, EntityType.ZOMBIE, 11);
            assertTrue(Souls.cast(p, "thunder_step", 1));
            hits[i] = m.getMaxHealth() - m.getHealth();
        }
        return hits;
    }

    @Test
    void spellbookExtendsRecastWindowOnceAndEmpowersFinalRecast() {
        ServerPlayer p = Souls.wear(SPELLBOOK_SOUL);
        var step = SpellRegistry.getSpell("irons_spellbooks:thunder_step");
        assertTrue(Souls.cast(p, "thunder_step", 1));
        Souls.tick(290);
        // The recast is still held after 290 ticks and gone after 300.
        assertTrue(md(p).getPlayerRecasts().hasRecastForSpell(step.getSpellId()));
        Souls.tick(10);
        assertFalse(md(p).getPlayerRecasts().hasRecastForSpell(step.getSpellId()));
        float[] hits = recastHits(p);
        assertTrue(hits[0] > 0);
        // The final recast deals 1.35 times the second.
        assertEquals(hits[0] * 1.35f, hits[1], 1e-3);
        Mob m = Souls.mob(p, EntityType.ZOMBIE, 3);
        Souls.tick(60);
        m.hurt(step.getDamageSource(p), 1);
        // 60 ticks later, a 1-point hit from thunder_step's damage source deals exactly 1, so no
        // bonus remains.
        assertEquals(19, m.getHealth(), 1e-3);
        hits = recastHits(Souls.wear());
        // With nothing worn, both recasts deal the same damage.
        assertEquals(hits[0], hits[1], 1e-3);
    }

    @Test
    void spellbookRottenBookAndLockedUniqueSpells() {
        ServerPlayer p = Souls.wear(SPELLBOOK_SOUL);
        curio(p, 1, ItemRegistry.ROTTEN_SPELL_BOOK.get().getDefaultInstance());
        // The rotten book gives 1.15 spell resist and 1.1 cooldown reduction.
        assertEquals(1.15, at(p, SPELL_RESIST), 1e-6);
        assertEquals(1.1, at(p, COOLDOWN_REDUCTION), 1e-6);
        ItemStack book = filled(ItemRegistry.NECRONOMICON.get(), 1, true, "heartstop");
        ISpellContainer.get(book).addSpell(SpellRegistry.getSpell("irons_spellbooks:wither_skull"), 1, false);
        curio(p, 1, book);
        casts(p, 1, "heartstop");
        assertTrue(Souls.cast(p, "wither_skull", 1));
        assertEquals(1484, Souls.cooldown(p, "heartstop"));
        // The locked heartstop ends at a 1484 cooldown, the unlocked wither_skull at 97.
        assertEquals(97, Souls.cooldown(p, "wither_skull"));
    }

    @Test
    void echoNeedsOverclockAndChanceThenRetargetsWhenItsTargetDies() {
        ServerPlayer p = Souls.wear(GRIMOIRE_POWER);
        Mob a = Souls.mob(p, EntityType.ZOMBIE, 5);
        Vec3 look = p.getLookAngle();
        Mob b = Souls.mob(p, EntityType.ZOMBIE, 8);
        // Offsets b by 1.5 blocks along (-z, x), which is perpendicular to the look direction in
        // the horizontal plane, so b is beside the line toward a.
        b.setPos(b.position().add(-look.z * 1.5, 0, look.x * 1.5));
        p.getRandom().setSeed(31337);
        casts(p, 1, "heal");
        press(GLFW.GLFW_KEY_R);
        p.getRandom().setSeed(0);
        casts(p, 1, "heal");
        // With overclock on but seed 0, no orb appears, so the echo also depends on the chance
        // roll.
        assertTrue(LyraHelper.get(p).getEntities().isEmpty());
        p.getRandom().setSeed(31337);
        casts(p, 1, "heal");
        a.hurt(p.damageSources().generic(), 100);
        Souls.tick(60);
        // a is killed before the orb lands. Within 60 ticks b takes the full 8.4, so the orb moves
        // on to another target.
        assertEquals(20 - 8.4f, b.getHealth(), 1e-3);
    }
}
