// Working replacement for the utility library: its own shared rarities, registered when the class loads.
package first.lyra.register;

import first.lyra.common.dataComponent.LyraRarity;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;

public class LyraRarityRegister {
    public static final DeferredHolder<LyraRarity, LyraRarity> PURPLE = register("purple");
    public static final DeferredHolder<LyraRarity, LyraRarity> RAINBOW = register("rainbow");

    private static DeferredHolder<LyraRarity, LyraRarity> register(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("lyra", name);
        LyraRegistries.RARITIES.register(id, new LyraRarity());
        return DeferredHolder.create(LyraRegistries.RARITIES.key(), id);
    }
}
