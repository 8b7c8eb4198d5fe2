// Working replacement for Iron's Spells: the mod id and eager registration of its static content.
package io.redspace.ironsspellbooks;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class IronsSpellbooks {
    public static final String MODID = "irons_spellbooks";

    private IronsSpellbooks() {
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /** Registers value under irons_spellbooks:name at once and returns its keyed holder. */
    public static <R, T extends R> DeferredHolder<R, T> register(ResourceKey<? extends Registry<R>> registry, String name, T value) {
        Registry.of(registry).register(id(name), value);
        return DeferredHolder.create(registry, id(name));
    }
}
