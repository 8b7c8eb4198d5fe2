// Stand-in for the Minecraft engine: where generated recipes go (a saver implements it).
package net.minecraft.data.recipes;

import net.minecraft.resources.ResourceLocation;

public interface RecipeOutput {
    /** json is the recipe's JSON text. */
    void accept(ResourceLocation id, String json);
}
