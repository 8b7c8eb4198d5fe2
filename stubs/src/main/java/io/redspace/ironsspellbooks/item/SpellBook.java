// Working replacement for Iron's Spells: a spellbook; each new stack holds an empty spell container.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SpellBook extends Item {
    private final int maxSpells;

    public SpellBook(int maxSpells) {
        super(new Item.Properties().stacksTo(1));
        this.maxSpells = maxSpells;
    }

    @Override
    public ItemStack getDefaultInstance() {
        ItemStack stack = super.getDefaultInstance();
        ISpellContainer.create(stack, maxSpells);
        return stack;
    }
}
