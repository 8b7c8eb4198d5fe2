// Stand-in for NeoForge: queues entries of one registry under a mod id and registers them when the mod bus fires RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new DeferredRegister<>(registryKey, modid);
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String modid) {
        return new DeferredRegister<>(registry.key(), modid);
    }

    /** Queues an entry under modid:name; a name may be used only once. */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        return register(name, id -> factory.get());
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Function<ResourceLocation, ? extends I> factory) {
        if (registered)
            throw new IllegalStateException("Cannot add " + name + " after registration");
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modid, name);
        DeferredHolder<T, I> holder = DeferredHolder.create(registryKey, id);
        if (entries.keySet().stream().anyMatch(h -> h.getId().equals(id)))
            throw new IllegalArgumentException("Duplicate registration " + id);
        entries.put(holder, () -> factory.apply(id));
        return holder;
    }

    /** Registers the queued entries when the bus posts RegisterEvent. */
    public void register(IEventBus bus) {
        // NeoForge posts RegisterEvent once per registry and registers entries only on the one
        // matching their registry; here the first RegisterEvent on the bus registers everything,
        // and a second register(bus) call adds another listener instead of throwing.
        bus.addListener(RegisterEvent.class, event -> {
            if (registered)
                return;
            registered = true;
            entries.forEach((holder, factory) -> event.register(registryKey, holder.getId(), factory::get));
        });
    }
}
