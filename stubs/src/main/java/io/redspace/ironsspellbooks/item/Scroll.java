// Working replacement for Iron's Spells: a scroll; each new stack holds a one-spell container.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Scroll extends Item implements IScroll {
    public Scroll() {
        super(new Item.Properties());
    }

    @Override
    public ItemStack getDefaultInstance() {
        ItemStack stack = super.getDefaultInstance();
        ISpellContainer.create(stack, 1);
        return stack;
    }
}
