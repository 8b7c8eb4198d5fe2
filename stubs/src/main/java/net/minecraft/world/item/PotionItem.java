// Stand-in for the Minecraft engine: a drinkable potion item.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Properties p) { super(p); }
}
