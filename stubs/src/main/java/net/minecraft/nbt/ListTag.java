// Stand-in for the Minecraft engine: an NBT list.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Mixed element types are accepted, unlike Minecraft.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag l = new ListTag();
        forEach(t -> l.add(t.copy()));
        return l;
    }

    public CompoundTag getCompound(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
}
