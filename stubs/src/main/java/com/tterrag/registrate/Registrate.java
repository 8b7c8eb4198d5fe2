// Working replacement for Registrate: entries of one mod, registered when the loader runs registration, plus their generated data.
package com.tterrag.registrate;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.tterrag.registrate.builders.ItemBuilder;
import com.tterrag.registrate.providers.RegistrateRecipeProvider;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;
import host.DataGen;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Unlike Registrate, this class hooks no event bus itself: queued entries register only when
 * registerAll is handed a RegisterEvent, and models, recipes and tags are written through DataGen
 * rather than Minecraft data providers.
 */
public class Registrate {
    private static final List<Registrate> ALL = new ArrayList<>();
    private final String modid;
    private final List<Runnable> pending = new ArrayList<>();
    private final List<ResourceLocation> models = new ArrayList<>();
    private final List<Consumer<RegistrateRecipeProvider>> recipes = new ArrayList<>();
    private final Map<TagKey<Item>, List<ResourceLocation>> tags = new LinkedHashMap<>();
    private RegisterEvent event;

    protected Registrate(String modid) {
        this.modid = modid;
    }

    public static Registrate create(String modid) {
        Registrate r = new Registrate(modid);
        ALL.add(r);
        DataGen.add(modid + " item models", r::writeModels);
        DataGen.add(modid + " recipes", out -> r.recipes.forEach(c -> c.accept(new RegistrateRecipeProvider(out))));
        DataGen.add(modid + " item tags", r::writeTags);
        return r;
    }

    /** Called by the loader when registration runs: every Registrate registers its queued entries. */
    public static void registerAll(RegisterEvent event) {
        for (Registrate r : ALL) {
            r.event = event;
            r.pending.forEach(Runnable::run);
            r.pending.clear();
        }
    }

    public String getModid() {
        return modid;
    }

    /** Creative tabs are not modelled; null means none. */
    public Registrate defaultCreativeTab(ResourceKey<CreativeModeTab> tab) {
        // The tab is ignored here, while Registrate keeps it as the default creative tab for items
        // registered afterwards.
        return this;
    }

    public Registrate defaultCreativeTab(String name) {
        return this;
    }

    /** An entry under modid:name, built by factory when registration runs. */
    public <R, T extends R> RegistryEntry<R, T> simple(String name, ResourceKey<? extends Registry<R>> registry, NonNullSupplier<T> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modid, name);
        add(registry, id, factory);
        return new RegistryEntry<>(registry, id);
    }

    public <T extends Item> ItemBuilder<T, Registrate> item(String name, NonNullFunction<Item.Properties, T> factory) {
        return new ItemBuilder<>(this, name, factory);
    }

    /** Queues a registration (run at once if registration already ran). */
    public <R> void add(ResourceKey<? extends Registry<R>> registry, ResourceLocation id, Supplier<? extends R> factory) {
        Runnable task = () -> event.register(registry, id, factory::get);
        if (event != null)
            task.run();
        else
            pending.add(task);
    }

    public void addModel(ResourceLocation id) {
        models.add(id);
    }

    public void addRecipe(Consumer<RegistrateRecipeProvider> recipe) {
        recipes.add(recipe);
    }

    public void addTag(TagKey<Item> tag, ResourceLocation id) {
        tags.computeIfAbsent(tag, t -> new ArrayList<>()).add(id);
    }

    private void writeModels(Path out) {
        for (ResourceLocation id : models)
            DataGen.write(out.resolve("assets/" + id.getNamespace() + "/models/item/" + id.getPath() + ".json"),
                    "{\n  \"parent\": \"minecraft:item/generated\",\n  \"textures\": {\n    \"layer0\": \""
                            + id.getNamespace() + ":item/" + id.getPath() + "\"\n  }\n}\n");
    }

    private void writeTags(Path out) {
        tags.forEach((tag, ids) -> DataGen.write(
                out.resolve("data/" + tag.location().getNamespace() + "/tags/item/" + tag.location().getPath() + ".json"),
                ids.stream().map(id -> "    \"" + id + "\"").collect(Collectors.joining(",\n",
                        "{\n  \"replace\": false,\n  \"values\": [\n", "\n  ]\n}\n"))));
    }
}
