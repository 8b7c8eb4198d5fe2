// Working replacement for Iron's Spells: a casting staff.
package io.redspace.ironsspellbooks.item.weapons;

import net.minecraft.world.item.Item;

public class StaffItem extends Item {
    public StaffItem() {
        super(new Item.Properties().stacksTo(1));
    }
}
