// Working replacement for Iron's Spells: the spells a spellbook or scroll holds (kept as a stack component).
package io.redspace.ironsspellbooks.api.spells;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    DataComponentType<ISpellContainer> COMPONENT = DataComponentType.<ISpellContainer>builder().build();

    static boolean isSpellContainer(ItemStack stack) { return stack != null && stack.has(COMPONENT); }

    static ISpellContainer get(ItemStack stack) { return stack.get(COMPONENT); }

    /** A new empty container of maxSpells slots, stored on stack. */
    static ISpellContainer create(ItemStack stack, int maxSpells) {
        ISpellContainer container = new Container(maxSpells);
        stack.set(COMPONENT, container);
        return container;
    }

    List<SpellSlot> getActiveSpells();

    int getMaxSpellCount();

    default int getActiveSpellCount() { return getActiveSpells().size(); }

    /** The slot index holding spell, or -1. */
    default int getIndexForSpell(AbstractSpell spell) {
        for (SpellSlot slot : getActiveSpells())
            if (slot.getSpell() == spell)
                return slot.index();
        return -1;
    }

    /** The spell in slot index, or null. */
    default SpellData getSpellAtIndex(int index) {
        for (SpellSlot slot : getActiveSpells())
            if (slot.index() == index)
                return slot.spellData();
        return null;
    }

    /** Puts spell in the first free slot; false when full. */
    boolean addSpell(AbstractSpell spell, int level, boolean locked);

    final class Container implements ISpellContainer {
        private final int maxSpells;
        private final List<SpellSlot> slots = new ArrayList<>();

        Container(int maxSpells) {
            this.maxSpells = maxSpells;
        }

        @Override
        public List<SpellSlot> getActiveSpells() { return slots; }

        @Override
        public int getMaxSpellCount() { return maxSpells; }

        @Override
        public boolean equals(Object o) { return o instanceof Container c && c.maxSpells == maxSpells && c.slots.equals(slots); }

        @Override
        public int hashCode() { return slots.hashCode(); }

        @Override
        public boolean addSpell(AbstractSpell spell, int level, boolean locked) {
            for (int i = 0; i < maxSpells; i++) {
                if (getSpellAtIndex(i) == null) {
                    slots.add(new SpellSlot(new SpellData(spell, level, locked), i));
                    return true;
                }
            }
            return false;
        }
    }
}
