// Stand-in for the Minecraft engine: a creative inventory tab (only named by key).
package net.minecraft.world.item;

public class CreativeModeTab {
}
