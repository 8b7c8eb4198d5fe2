// Working replacement for Registrate: collects an item's properties, model, recipe and tags, then registers it.
package com.tterrag.registrate.builders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.tterrag.registrate.Registrate;
import com.tterrag.registrate.providers.DataGenContext;
import com.tterrag.registrate.providers.RegistrateRecipeProvider;
import com.tterrag.registrate.util.entry.ItemEntry;
import com.tterrag.registrate.util.nullness.NonNullBiConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullUnaryOperator;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Unlike Registrate, where P is the parent type that build() returns to, P is unused here and
 * there is no build(); register() is the only finishing call.
 */
public class ItemBuilder<T extends Item, P> {
    private final Registrate owner;
    private final String name;
    private final NonNullFunction<Item.Properties, T> factory;
    private NonNullUnaryOperator<Item.Properties> properties = p -> p;
    private boolean model;
    private NonNullBiConsumer<DataGenContext<Item, T>, RegistrateRecipeProvider> recipe;
    private final List<TagKey<Item>> tags = new ArrayList<>();

    public ItemBuilder(Registrate owner, String name, NonNullFunction<Item.Properties, T> factory) {
        this.owner = owner;
        this.name = name;
        this.factory = factory;
    }

    /** Applied after the properties set so far. */
    public ItemBuilder<T, P> properties(NonNullUnaryOperator<Item.Properties> op) {
        NonNullUnaryOperator<Item.Properties> before = properties;
        properties = p -> op.apply(before.apply(p));
        return this;
    }

    /** A generated item model with the texture <modid>:item/<name>. */
    public ItemBuilder<T, P> defaultModel() {
        model = true;
        return this;
    }

    /** Run during data generation, after registration. */
    public ItemBuilder<T, P> recipe(NonNullBiConsumer<DataGenContext<Item, T>, RegistrateRecipeProvider> recipe) {
        this.recipe = recipe;
        return this;
    }

    @SafeVarargs
    public final ItemBuilder<T, P> tag(TagKey<Item>... tags) {
        this.tags.addAll(Arrays.asList(tags));
        return this;
    }

    /** Queues the item; it is built when the mod's registration runs. */
    public ItemEntry<T> register() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(owner.getModid(), name);
        ItemEntry<T> entry = new ItemEntry<>(id);
        owner.add(Registries.ITEM, id, () -> factory.apply(properties.apply(new Item.Properties())));
        if (model)
            owner.addModel(id);
        if (recipe != null) {
            NonNullBiConsumer<DataGenContext<Item, T>, RegistrateRecipeProvider> r = recipe;
            owner.addRecipe(out -> r.accept(new DataGenContext<>(entry), out));
        }
        tags.forEach(tag -> owner.addTag(tag, id));
        return entry;
    }
}
