// Working replacement for Iron's Spells: a drinkable item (potion-like).
package io.redspace.ironsspellbooks.item.consumables;

import net.minecraft.world.item.Item;

public class DrinkableItem extends Item {
    public DrinkableItem() {
        super(new Item.Properties().stacksTo(16));
    }

    /** Drunk over 32 ticks through item use. */
    @Override
    public int getUseDuration(net.minecraft.world.item.ItemStack stack, net.minecraft.world.entity.LivingEntity entity) { return 32; }
}
