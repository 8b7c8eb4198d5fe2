// Working replacement for the soul framework: the client side of souls (key presses, render questions).
package first.fargo_soul.client;

import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.event.SoulEvents;
import first.fargo_soul.common.item.base.SoulItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class SoulClient {

    /** The client player pressed key (a GLFW key code). */
    public static void pressKey(int key) {
        Player player = Minecraft.getInstance().player;
        if (player != null) press(player, key);
    }

    /** Asks each soul of player for an action and hands it to the server player. */
    public static void press(Player player, int key) {
        for (SoulItem soul : List.copyOf(SoulItemData.get(player).getCache())) {
            ResourceLocation action = soul.keyPressed(player, key);
            if (action != null) {
                Player server = SoulEvents.serverPlayer(player);
                if (server != null) handleKey(server, action);
            }
        }
    }

    /** Server side: every worn soul gets the action. */
    public static void handleKey(Player player, ResourceLocation action) {
        SoulItemData.forEach(player, soul -> soul.keyHandle(player, action));
    }

    public static boolean renderLavaFog(Player player) {
        return SoulItemData.get(player).getCache().stream().allMatch(soul -> soul.renderLavaFog(player));
    }

    public static boolean renderFireOverlay(Player player) {
        return SoulItemData.get(player).getCache().stream().allMatch(soul -> soul.renderFireOverlay(player));
    }
}
