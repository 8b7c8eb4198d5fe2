/*
 * Covers the client side of the mod. It checks the default R, V and C bindings for the three skill
 * keys and that they act only with no screen open. It also checks opaque rarity colours, the
 * sphere renderers for the three orb types, and the particle effects for Tyros daggers, overclock
 * and frenzy. Finally, it compares the JEI description pages with both generated language files.
 * Render and particle checks read state left in the sphere helper and the client level, so that
 * state is cleared before each measurement.
 */
package org.renlavo;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;
import static org.renlavo.register.ItemRegister.*;

import com.mojang.blaze3d.vertex.PoseStack;
import first.fargo_soul.client.SoulClient;
import first.fargo_soul.common.attachment.SoulInfoData;
import first.lyra.api.LyraAPI;
import first.lyra.client.render.AttachmentEntityRenderDispatcher;
import first.lyra.client.render.rendererHelper.SphereRendererHelper;
import first.lyra.common.attachmentEntity.AttachmentEntity;
import first.lyra.register.LyraDataComponentRegister;
import first.lyra.register.LyraRegistries;
import first.lyra.utils.ParticleHelper;
import host.Host;
import host.Loader;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.entity.BloodOrb;
import org.renlavo.common.entity.EchoProjectionOrb;
import org.renlavo.common.entity.SingularityDecoyOrb;
import org.renlavo.register.KeyRegister;
import org.renlavo.register.SoulInfoRegister;

class ClientAndJeiTest {
    /**
     * Reads the Spellbook, Sacrificial and Shadowwalker skill cooldowns in that order, using 0
     * where the player has no info for that soul.
     */
    static int[] skillCooldowns(Player p) {
        CooldownSoulInfo[] infos = {SoulInfoData.getSoulInfo(p, SoulInfoRegister.SPELLBOOK_SOUL_INFO),
                SoulInfoData.getSoulInfo(p, SoulInfoRegister.SACRIFICIAL_SOUL_INFO), SoulInfoData.getSoulInfo(p, SoulInfoRegister.SHADOWWALKER_SOUL_INFO)};
        int[] cds = new int[3];
        for (int i = 0; i < 3; i++) cds[i] = infos[i] == null ? 0 : infos[i].cooldown;
        return cds;
    }

    @Test
    void skillKeysDefaultToRVCAndReachTheirSoulOnlyWithTheScreenClosed() {
        Player p = Souls.wear(SPELLBOOK_SOUL, SACRIFICIAL_SOUL, SHADOWWALKER_SOUL);
        List<KeyMapping> keys = Loader.keyMappings();
        // Exactly three key mappings exist, keyed by name and bound to R, V and C, and all of them
        // sit in the mod's category.
        assertEquals(Map.of("key.iron_spell_soul.arcane_overclock", GLFW_KEY_R, "key.iron_spell_soul.blood_frenzy", GLFW_KEY_V,
                "key.iron_spell_soul.singularity_blink", GLFW_KEY_C), keys.stream().collect(Collectors.toMap(KeyMapping::getName, k -> k.getKey().getValue())));
        keys.forEach(k -> assertEquals(KeyRegister.CATEGORY, k.getCategory()));
        Souls.tick(1);
        Minecraft.getInstance().screen = new Screen(Component.literal("menu"));
        keys.forEach(k -> SoulClient.pressKey(k.getKey().getValue()));
        // While a screen is open, none of the three presses starts a cooldown.
        assertArrayEquals(new int[3], skillCooldowns(p));
        Minecraft.getInstance().screen = null;
        // Pressed in binding order, each key adds only its own cooldown (1200 for R, 900 for V,
        // 480 for C), and earlier cooldowns keep their values.
        int[][] expected = {{1200, 0, 0}, {1200, 900, 0}, {1200, 900, 480}};
        for (int i = 0; i < 3; i++) {
            SoulClient.pressKey(keys.get(i).getKey().getValue());
            assertArrayEquals(expected[i], skillCooldowns(p));
        }
    }

    @Test
    void everySoulRarityGetsAnOpaqueColour() {
        Host.boot();
        Registry<net.minecraft.world.item.Item> items = Registry.of(Registries.ITEM);
        // Only items whose rarity id lies in the mod namespace are kept; 25 are expected.
        var own = items.keySet().stream().filter(id -> id.getNamespace().equals(RenlaVo.MODID))
                .map(id -> new ItemStack(items.get(id)).get(LyraDataComponentRegister.RARITY))
                .filter(r -> r.getNamespace().equals(RenlaVo.MODID)).toList();
        assertEquals(25, own.size());
        // Shifting the ARGB colour right by 24 leaves only the alpha byte, which must be 0xFF.
        own.forEach(r -> assertEquals(0xFF, LyraAPI.getRarityColor(LyraRegistries.RARITIES.get(r)) >>> 24, r.toString()));
    }

    @Test
    void orbRenderersScaleAlphaAndSkipInvisibleOrbs() {
        Host.boot();
        // Each row holds an orb, its base alpha and its sphere radius.
        Object[][] orbs = {{new BloodOrb(), 0.9f, 0.22f}, {new EchoProjectionOrb(), 0.85f, 0.25f}, {new SingularityDecoyOrb(), 0.92f, 0.48f}};
        for (Object[] orb : orbs) {
            AttachmentEntityRenderDispatcher.render((AttachmentEntity) orb[0], new PoseStack(), MultiBufferSource.NONE, 0.5f, 0);
            // Passing 0.5 halves the base alpha. Passing 0 draws no sphere, so lastRendered must
            // still be null after being reset.
            assertEquals((float) orb[1] * 0.5f, SphereRendererHelper.lastRenderedAlpha, 1e-6);
            assertEquals((float) orb[2], SphereRendererHelper.lastRendered.radius);
            SphereRendererHelper.lastRendered = null;
            AttachmentEntityRenderDispatcher.render((AttachmentEntity) orb[0], new PoseStack(), MultiBufferSource.NONE, 0f, 0);
            assertNull(SphereRendererHelper.lastRendered);
        }
        var p = Souls.wear(SHADOWWALKER_SOUL.get());
        Souls.tick(1);
        // The last loop pass left lastRendered null, so it stays null until an orb exists.
        assertNull(SphereRendererHelper.lastRendered, "no orb, no renderer");
        SoulClient.pressKey(GLFW_KEY_C);
        // Pressing C spawns the Shadowwalker decoy, and one client tick is enough to draw its 0.48
        // sphere.
        Host.clientTick();
        assertEquals(0.48f, SphereRendererHelper.lastRendered.radius, "the decoy orb is drawn on the client");
        p = Souls.wear(CULTIST_SOUL.get());
        Souls.mob(p, EntityType.ZOMBIE, 3);
        assertTrue(Souls.cast(p, "wither_skull", 1));
        // The wither skull hit bursts blood orbs, and their 0.22 spheres are drawn while the orbs
        // fly.
        Souls.tick(3);
        assertEquals(0.22f, SphereRendererHelper.lastRendered.radius, "blood orbs in flight are drawn");
    }

    static long particles(int ticks, java.util.function.Predicate<Object> type) {
        var level = Host.clientLevel();
        // Clears the particle list first, so the count covers only what the given number of client
        // ticks produced.
        level.particles.clear();
        for (int i = 0; i < ticks; i++) Host.clientTick();
        return level.particles.stream().filter(pt -> type.test(pt.type())).count();
    }

    @Test
    void tyrosFlamesCircleThePlayerOnePerDaggerEveryThirdTick() {
        Souls.wear(TYROS_SOUL);
        Souls.tick(160);
        // After 160 ticks two daggers are circling, each giving one flame every third tick: 2
        // flames in 3 ticks and 4 in 6.
        assertEquals(2, particles(3, t -> t == ParticleTypes.FLAME));
        assertEquals(4, particles(6, t -> t == ParticleTypes.FLAME));
    }

    @Test
    void overclockAndFrenzyShowParticlesOnlyWhileActiveAndPlaying() {
        Souls.wear(SPELLBOOK_SOUL, CRIMSON_POWER);
        Souls.tick(1);
        assertEquals(0, particles(3, t -> true));
        SoulClient.pressKey(GLFW_KEY_R);
        SoulClient.pressKey(GLFW_KEY_V);
        // Overclock particles are picked out by their 0x4361EE centre colour and frenzy particles
        // by the crimson spore type; each effect gives 2 in 3 ticks.
        assertEquals(2, particles(3, t -> t instanceof ParticleHelper.Generic g && g.centerColor == 0x4361EE));
        assertEquals(2, particles(3, t -> t == ParticleTypes.CRIMSON_SPORE));
        Minecraft mc = Minecraft.getInstance();
        mc.setPaused(true);
        assertEquals(0, particles(3, t -> true));
        mc.setPaused(false);
        // Both pausing and clearing the client player stop the particles. The local player is put
        // back afterwards because later client ticks and key presses rely on it.
        mc.player = null;
        assertEquals(0, particles(3, t -> true));
        mc.player = Host.localPlayer();
    }

    @Test
    void jeiPagesHoldEachSoulsDescriptionLinesFoundInBothLangFiles() throws Exception {
        Host.boot();
        // 25 JEI pages are expected, one per soul.
        assertEquals(25, Loader.jeiInfo().size());
        for (String lang : new String[]{"en_us", "zh_cn"}) {
            String text = Files.readString(Loader.generatedDir().resolve("assets/iron_spell_soul/lang/" + lang + ".json"));
            JEI_INFO.forEach((item, lines) -> {
                List<String> page = Loader.jeiInfo().get(item.asItem()).stream().map(Component::getString).toList();
                // Each page must equal the lines registered in JEI_INFO, and each line's text must
                // appear as a quoted JSON key in the language file.
                assertEquals(lines.stream().map(Component::getString).toList(), page);
                page.forEach(key -> assertTrue(text.contains("\"" + key + "\":"), lang + " " + key));
                // The prefix is the first key without its last character. The number of quoted
                // keys made of that prefix plus digits must equal the page size, so a numbered
                // line present in the file but missing from the page fails, and so does the
                // reverse.
                String prefix = page.get(0).substring(0, page.get(0).length() - 1);
                assertEquals(page.size(), Pattern.compile(Pattern.quote("\"" + prefix) + "\\d+\"").matcher(text).results().count(), prefix);
            });
        }
    }
}
