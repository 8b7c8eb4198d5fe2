// Stand-in for the Minecraft engine: an item type with its properties.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final boolean fireResistant;
    private final FoodProperties food;
    /** Keyed by DataComponentType, or by a Supplier of one (resolved when read). */
    final Map<Object, Object> components;

    public Item(Properties p) {
        maxStackSize = p.maxStackSize;
        fireResistant = p.fireResistant;
        food = p.food;
        components = Map.copyOf(p.components);
    }

    @Override
    public Item asItem() { return this; }

    public int getMaxStackSize() { return maxStackSize; }
    public boolean isFireResistant() { return fireResistant; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    @Override
    public String toString() {
        ResourceLocation id = Registry.of(Registries.ITEM).getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    /** Food eaten from this stack, or null when it is not food. */
    public FoodProperties getFoodProperties(ItemStack stack, LivingEntity entity) { return food; }

    /** Ticks it takes to use (eat) the stack; 0 = not usable over time. */
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return food == null ? 0 : food.eatDurationTicks(); }

    /** Called when use completes: food is eaten and one item consumed; returns what stays in the hand. */
    public ItemStack finishUsingItem(ItemStack stack, net.minecraft.world.level.Level level, LivingEntity entity) {
        FoodProperties f = getFoodProperties(stack, entity);
        if (f != null) {
            if (entity instanceof net.minecraft.world.entity.player.Player p) p.getFoodData().eat(f);
            stack.shrink(1);
        }
        return stack;
    }

    public static class Properties {
        int maxStackSize = 64;
        boolean fireResistant;
        FoodProperties food;
        final Map<Object, Object> components = new HashMap<>();

        public Properties stacksTo(int n) {
            maxStackSize = n;
            return this;
        }

        public Properties fireResistant() {
            fireResistant = true;
            return this;
        }

        public Properties food(FoodProperties f) {
            food = f;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public <T> Properties component(Supplier<? extends DataComponentType<T>> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
