// Stand-in for the Minecraft engine: a count of one item, with per-stack data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private final Map<Object, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        components = this.item == null ? new HashMap<>() : new HashMap<>(this.item.components);
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item i) { return getItem() == i; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { if (this != EMPTY) count = n; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { setCount(count - n); }
    public int getMaxStackSize() { return getItem().getMaxStackSize(); }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.components.putAll(components);
        return s;
    }

    public ItemStack split(int n) {
        ItemStack s = copyWithCount(Math.min(n, getCount()));
        shrink(s.getCount());
        return s;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (components.containsKey(type)) return (T) components.get(type);
        for (Map.Entry<Object, Object> e : components.entrySet())
            if (e.getKey() instanceof Supplier<?> s && s.get() == type) return (T) e.getValue();
        return null;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    /**
     * Returns nothing here; Minecraft's set returns the previous value.
     */
    public <T> void set(DataComponentType<? super T> type, T value) { components.put(type, value); }

    /** NeoForge addition: the food this stack gives the entity, or null. */
    public FoodProperties getFoodProperties(LivingEntity entity) { return isEmpty() ? null : item.getFoodProperties(this, entity); }

    public int getUseDuration(LivingEntity entity) { return isEmpty() ? 0 : item.getUseDuration(this, entity); }
    public ItemStack finishUsingItem(net.minecraft.world.level.Level level, LivingEntity entity) { return isEmpty() ? this : item.finishUsingItem(this, level, entity); }

    /** Saves the registered item id and count (an unregistered item saves no id). Components are not saved. */
    public Tag save(HolderLookup.Provider provider) {
        // An empty stack is still saved here, with count 0; Minecraft throws IllegalStateException
        // for an empty stack.
        CompoundTag t = new CompoundTag();
        ResourceLocation id = Registry.of(Registries.ITEM).getKey(getItem());
        if (id != null) t.putString("id", id.toString());
        t.putInt("count", getCount());
        return t;
    }

    /** Absent tag or unknown item gives the empty stack. */
    public static ItemStack parseOptional(HolderLookup.Provider provider, CompoundTag tag) {
        Item item = tag.contains("id") ? Registry.of(Registries.ITEM).get(ResourceLocation.parse(tag.getString("id"))) : null;
        return item == null ? EMPTY : new ItemStack(item, tag.getInt("count"));
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return isSameItem(a, b) && a.components.equals(b.components); }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
