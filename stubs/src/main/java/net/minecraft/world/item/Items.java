// Stand-in for the Minecraft engine: the item constants the stand-ins need.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item(new Item.Properties());
}
