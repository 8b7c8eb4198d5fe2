// Stand-in for the Minecraft engine: builds a shapeless crafting recipe and saves it as JSON.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class ShapelessRecipeBuilder {
    private final RecipeCategory category;
    private final ItemLike result;
    private final int count;
    private final List<ItemLike> ingredients = new ArrayList<>();
    private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

    public ShapelessRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result;
        this.count = count;
    }

    public static ShapelessRecipeBuilder shapeless(RecipeCategory category, ItemLike result) { return shapeless(category, result, 1); }

    public static ShapelessRecipeBuilder shapeless(RecipeCategory category, ItemLike result, int count) {
        return new ShapelessRecipeBuilder(category, result, count);
    }

    public ShapelessRecipeBuilder requires(ItemLike item) {
        ingredients.add(item);
        return this;
    }

    public ShapelessRecipeBuilder unlockedBy(String name, Criterion<?> criterion) {
        criteria.put(name, criterion);
        return this;
    }

    /** Resolves the items now and hands the recipe JSON to the output; a recipe nobody can unlock is refused. */
    public void save(RecipeOutput output, ResourceLocation id) {
        if (criteria.isEmpty()) throw new IllegalStateException("No way of obtaining recipe " + id);
        String parts = ingredients.stream().map(i -> "{\"item\":\"" + idOf(i) + "\"}").collect(Collectors.joining(","));
        // The category field is the recipe book folder name, whereas Minecraft writes a crafting
        // book category (building, redstone, equipment or misc) and hands over a recipe object,
        // not JSON text.
        output.accept(id, "{\"type\":\"minecraft:crafting_shapeless\",\"category\":\"" + category.getFolderName()
                + "\",\"ingredients\":[" + parts + "],\"result\":{\"count\":" + count + ",\"id\":\"" + idOf(result) + "\"}}");
        String crit = criteria.entrySet().stream().map(e -> "\"" + e.getKey() + "\":{\"trigger\":\"minecraft:inventory_changed\",\"items\":["
                + (e.getValue().triggerInstance() instanceof InventoryChangeTrigger.TriggerInstance t
                        ? t.items().stream().map(i -> "\"" + idOf(i) + "\"").collect(Collectors.joining(",")) : "") + "]}").collect(Collectors.joining(","));
        // The advancement holds only the given criteria, while Minecraft also adds a
        // has_the_recipe criterion and a recipes/root parent.
        output.advancement(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "recipes/" + category.getFolderName() + "/" + id.getPath()),
                "{\"criteria\":{" + crit + "},\"rewards\":{\"recipes\":[\"" + id + "\"]}}");
    }

    public void save(RecipeOutput output) { save(output, idOf(result)); }

    private static ResourceLocation idOf(ItemLike item) { return Registry.of(Registries.ITEM).getKey(item.asItem()); }
}
