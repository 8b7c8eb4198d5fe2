/*
 * Declares three in-game key mappings under one shared category and registers them through
 * NeoForge's key mapping event. The EventBusSubscriber annotation with Dist.CLIENT means this
 * class only receives that event on the client.
 */
package org.renlavo.register;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;
import org.renlavo.RenlaVo;

@EventBusSubscriber(modid = RenlaVo.MODID, value = Dist.CLIENT)
public class KeyRegister {
    public static final String CATEGORY = "key.categories.iron_spell_soul";

    /**
     * Defaults to R; the IN_GAME conflict context makes the mapping active only while no screen is
     * open.
     */
    public static final KeyMapping ARCANE_OVERCLOCK_KEY = new KeyMapping(
            "key.iron_spell_soul.arcane_overclock",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            CATEGORY
    );

    /**
     * Defaults to V, with the same context and category.
     */
    public static final KeyMapping BLOOD_FRENZY_KEY = new KeyMapping(
            "key.iron_spell_soul.blood_frenzy",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            CATEGORY
    );

    public static final KeyMapping SINGULARITY_BLINK_KEY = new KeyMapping(
            "key.iron_spell_soul.singularity_blink",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            CATEGORY
    );

    /**
     * Each mapping must be passed to event.register here, or it is never registered.
     */
    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(ARCANE_OVERCLOCK_KEY);
        event.register(BLOOD_FRENZY_KEY);
        event.register(SINGULARITY_BLINK_KEY);
    }
}
