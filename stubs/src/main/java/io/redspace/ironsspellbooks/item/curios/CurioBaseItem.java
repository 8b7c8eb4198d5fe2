// Working replacement for Iron's Spells: an item worn in a curio slot.
package io.redspace.ironsspellbooks.item.curios;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import top.theillusivec4.curios.api.CuriosApi;

public class CurioBaseItem extends Item {
    public CurioBaseItem() {
        super(new Item.Properties().stacksTo(1));
    }

    /** Whether entity wears this item in one of its curio slots. */
    public boolean isEquippedBy(LivingEntity entity) {
        var curios = CuriosApi.getCuriosInventory(entity).map(h -> h.getEquippedCurios()).orElse(null);
        for (int i = 0; curios != null && i < curios.getSlots(); i++)
            if (curios.getStackInSlot(i).is(this))
                return true;
        return false;
    }
}
