// Working replacement for Registrate: recipe output of data generation, writing each recipe to data/<ns>/recipe/<path>.json.
package com.tterrag.registrate.providers;

import java.nio.file.Path;

import host.DataGen;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.resources.ResourceLocation;

public class RegistrateRecipeProvider implements RecipeOutput {
    private final Path outDir;

    public RegistrateRecipeProvider(Path outDir) {
        this.outDir = outDir;
    }

    /**
     * Writes given JSON text to disk; Minecraft's RecipeOutput receives Recipe objects instead.
     */
    @Override
    public void accept(ResourceLocation id, String json) {
        DataGen.write(outDir.resolve("data/" + id.getNamespace() + "/recipe/" + id.getPath() + ".json"), json);
    }

    @Override
    public void advancement(ResourceLocation id, String json) {
        DataGen.write(outDir.resolve("data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json"), json);
    }
}
