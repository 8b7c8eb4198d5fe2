/*
 * Checks the Arcane Soul against the five power items it is compared with. Every mod item must
 * count as equipped, and the soul must add fixed stat gains over the powers. It also shares spell
 * school power, shortens cooldowns of other schools, sometimes makes a cast free while launching
 * an orb projection, and cuts skill cooldowns by 30%. Each test builds a fresh loadout with
 * Souls.wear and advances the world with Souls.tick, so every reading depends on how many ticks
 * ran before it.
 */
package org.renlavo;

import static io.redspace.ironsspellbooks.api.registry.AttributeRegistry.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.renlavo.register.ItemRegister.*;

import first.fargo_soul.client.SoulClient;
import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.lyra.api.LyraHelper;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.renlavo.common.entity.EchoProjectionOrb;
import org.renlavo.register.SoulInfoRegister;

class ArcaneSoulTest {
    /**
     * The comparison loadout: subtracting its results from the Arcane Soul's isolates what the
     * Arcane Soul itself adds.
     */
    static final ItemLike[] POWERS = {ELEMENTAL_POWER, GRIMOIRE_POWER, SANCTUM_POWER, CRIMSON_POWER, VOID_POWER};

    /**
     * Ids are built in the mod namespace and must differ on each attribute, because the tests
     * later remove modifiers by the same id.
     */
    static void mod(Player p, Holder<Attribute> a, String id, double v, AttributeModifier.Operation op) {
        p.getAttribute(a).addPermanentModifier(new AttributeModifier(RenlaVo.rl(id), v, op));
    }

    static Map<String, Integer> cds(Player p) {
        var m = new java.util.TreeMap<String, Integer>();
        // The 17-character substring drops the "irons_spellbooks:" prefix, so keys read as bare
        // spell names. Map equality ignores the TreeMap's ordering.
        MagicData.getPlayerMagicData(p).getPlayerCooldowns().getSpellCooldowns().forEach((k, v) -> m.put(k.substring(17), v.getCooldownRemaining()));
        return m;
    }

    @Test
    void arcaneSoulWearsAllPowersAndSouls() {
        Player p = Souls.wear(ARCANE_SOUL);
        Registry<net.minecraft.world.item.Item> items = Registry.of(Registries.ITEM);
        var ours = items.keySet().stream().filter(id -> id.getNamespace().equals(RenlaVo.MODID)).toList();
        // All 31 registered mod items must report equipped, so adding or removing an item changes
        // this count.
        assertEquals(31, ours.size());
        ours.forEach(id -> assertTrue(SoulItemData.isEquipped(p, items.get(id)), id.toString()));
    }

    @Test
    void grantsManaPowerResistAndRemovesCastingSlow() {
        Holder<Attribute>[] attrs = new Holder[]{MAX_MANA, MANA_REGEN, SPELL_POWER, SPELL_RESIST, CASTING_MOVESPEED};
        double[] with = stats(attrs, ARCANE_SOUL), without = stats(attrs, POWERS);
        // Expected gains, in the order of attrs: 500 max mana, 0.5 regen, 0.35 spell power, 0.25
        // resist and 0.8 casting move speed.
        double[] gain = {500, 0.5, 0.35, 0.25, 0.8};
        for (int i = 0; i < attrs.length; i++) assertEquals(gain[i], with[i] - without[i], 1e-6, attrs[i].toString());
    }

    static double[] stats(Holder<Attribute>[] attrs, ItemLike... worn) {
        Player p = Souls.wear(worn);
        Souls.tick(1);
        // Both loadouts are read after the same two ticks, with mana set to 10000 between them, so
        // the two arrays come from matching states.
        MagicData.getPlayerMagicData(p).setMana(10000);
        Souls.tick(1);
        double[] v = new double[attrs.length];
        for (int i = 0; i < v.length; i++) v[i] = p.getAttributeValue(attrs[i]);
        return v;
    }

    @Test
    void sharesHalfTheHighestSchoolExcessWithTheOthers() {
        Player p = Souls.wear(ARCANE_SOUL);
        mod(p, FIRE_SPELL_POWER, "t_fire", 0.5, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        mod(p, FIRE_SPELL_POWER, "t_fire2", 0.1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        mod(p, ICE_SPELL_POWER, "t_ice", 0.5, AttributeModifier.Operation.ADD_VALUE);
        // Fire reaches 1.0 × 1.5 × 1.1 = 1.65, which is the highest excess at 0.65. Half of that,
        // 0.325, goes to every other school: ice becomes 1.5 + 0.325 = 1.825 and eldritch becomes
        // 1.0 + 0.325 = 1.325.
        Souls.tick(5);
        assertEquals(1.65, p.getAttributeValue(FIRE_SPELL_POWER), 1e-6);
        assertEquals(1.825, p.getAttributeValue(ICE_SPELL_POWER), 1e-6);
        assertEquals(1.325, p.getAttributeValue(ELDRITCH_SPELL_POWER), 1e-6);
        p.getAttribute(FIRE_SPELL_POWER).removeModifier(RenlaVo.rl("t_fire"));
        p.getAttribute(FIRE_SPELL_POWER).removeModifier(RenlaVo.rl("t_fire2"));
        // With fire back at 1.0, ice's excess of 0.5 is the highest. Fire gains 0.25, while ice
        // stays at 1.5 because a school does not share with itself.
        Souls.tick(2);
        assertEquals(1.25, p.getAttributeValue(FIRE_SPELL_POWER), 1e-6);
        assertEquals(1.5, p.getAttributeValue(ICE_SPELL_POWER), 1e-6);
        p.getAttribute(ICE_SPELL_POWER).removeModifier(RenlaVo.rl("t_ice"));
        // Once no school is above 1.0, nothing is shared.
        Souls.tick(2);
        assertEquals(1.0, p.getAttributeValue(FIRE_SPELL_POWER), 1e-6);
        assertEquals(1.0, p.getAttributeValue(NATURE_SPELL_POWER), 1e-6);
    }

    @Test
    void castShortensOneRandomOtherSchoolCooldownBy40() {
        Player p = Souls.wear(ARCANE_SOUL);
        Souls.cast(p, "firebolt", 1);
        Souls.cast(p, "heal", 1);
        assertEquals(Map.of("firebolt", 20, "heal", 200), cds(p));
        Souls.cast(p, "fiery_daggers", 1);
        // Heal is the only running cooldown from a school other than fiery_daggers', so it alone
        // loses 40 ticks (200 → 160), and firebolt keeps its 20.
        assertEquals(Map.of("firebolt", 20, "heal", 160, "fiery_daggers", 300), cds(p));
        Souls.cast(p, "icicle", 1);
        var after = cds(p);
        assertEquals(40, after.remove("icicle"));
        // Icicle's 40 ticks land on exactly one of the three others, chosen at random. Either
        // firebolt's 20 drops out of the map, heal goes 160 → 120, or fiery_daggers goes 300 →
        // 260.
        assertTrue(List.of(Map.of("heal", 160, "fiery_daggers", 300), Map.of("firebolt", 20, "heal", 120, "fiery_daggers", 300),
                Map.of("firebolt", 20, "heal", 160, "fiery_daggers", 260)).contains(after), after.toString());
    }

    @Test
    void castsSometimesCostNoManaAndLaunchATrackingProjection() {
        boolean proc = false, plain = false;
        // Whether a cast is free is random, so fresh players are tried up to 200 times until both
        // a free cast and a paid cast have been seen.
        for (int i = 0; i < 200 && !(proc && plain); i++) {
            Player p = Souls.wear(ARCANE_SOUL);
            var mob = Souls.mob(p, EntityType.ZOMBIE, -6);
            var data = MagicData.getPlayerMagicData(p);
            float mana = data.getMana();
            assertTrue(Souls.cast(p, "heal", 1));
            // A cast counts as free when mana is unchanged. That must coincide with an
            // EchoProjectionOrb attachment appearing, and with the zombie placed at offset -6
            // losing health within 20 ticks.
            boolean free = data.getMana() == mana;
            assertEquals(free, LyraHelper.get(p).getEntities().stream().anyMatch(e -> e instanceof EchoProjectionOrb));
            Souls.tick(20);
            assertEquals(free, mob.getHealth() < 20);
            proc |= free;
            plain |= !free;
        }
        assertTrue(proc && plain);
    }

    @Test
    void everySkillCooldownIs30PercentShorterWithTheArcaneSoul() {
        // Rows follow worn, and columns are the R, V and C skills in that order. The Arcane Soul
        // gives 630, 630 and 252, which is 0.7 of the power loadout's 900, 900 and 360.
        int[][] expected = {{630, 630, 252}, {900, 900, 360}};
        ItemLike[][] worn = {{ARCANE_SOUL}, POWERS};
        for (int i = 0; i < 2; i++) {
            Player p = Souls.wear(worn[i]);
            Souls.tick(1);
            for (int key : new int[]{GLFW.GLFW_KEY_R, GLFW.GLFW_KEY_V, GLFW.GLFW_KEY_C}) SoulClient.pressKey(key);
            assertEquals(expected[i][0], SoulInfoData.getSoulInfo(p, SoulInfoRegister.SPELLBOOK_SOUL_INFO).cooldown);
            assertEquals(expected[i][1], SoulInfoData.getSoulInfo(p, SoulInfoRegister.SACRIFICIAL_SOUL_INFO).cooldown);
            assertEquals(expected[i][2], SoulInfoData.getSoulInfo(p, SoulInfoRegister.SHADOWWALKER_SOUL_INFO).cooldown);
        }
    }
}
