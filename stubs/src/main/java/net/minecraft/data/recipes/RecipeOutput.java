// Stand-in for the Minecraft engine: where generated recipes go (a saver implements it).
package net.minecraft.data.recipes;

import net.minecraft.resources.ResourceLocation;

public interface RecipeOutput {
    /** json is the recipe's JSON text. */
    void accept(ResourceLocation id, String json);

    /** The advancement that unlocks a recipe (id advancement path, json its text); savers may ignore it. */
    default void advancement(ResourceLocation id, String json) {
    }
}
