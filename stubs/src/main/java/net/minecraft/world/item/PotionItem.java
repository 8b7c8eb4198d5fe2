// Stand-in for the Minecraft engine: a drinkable potion item.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Properties p) { super(p); }

    /** Drunk over 32 ticks through item use. */
    @Override
    public int getUseDuration(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) { return 32; }
}
