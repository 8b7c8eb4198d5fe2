// Working replacement for Iron's Spells: a drinkable item (potion-like).
package io.redspace.ironsspellbooks.item.consumables;

import net.minecraft.world.item.Item;

public class DrinkableItem extends Item {
    public DrinkableItem() {
        super(new Item.Properties().stacksTo(16));
    }
}
