// Stand-in for the Minecraft engine: a reference to a registered (or direct) value; two holders are equal when they hold the same value object.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    /** False only for a deferred holder whose value is not registered yet. */
    default boolean isBound() {
        return true;
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** Shared equality rule for every Holder implementation: same value() object (same key while unbound). */
    static boolean sameValue(Holder<?> self, Object other) {
        if (self == other)
            return true;
        if (!(other instanceof Holder<?> h))
            return false;
        if (self.isBound() && h.isBound())
            return h.value() == self.value();
        return self.unwrapKey().isPresent() && self.unwrapKey().equals(h.unwrapKey());
    }

    /** Keyed holders hash by key (stable before binding), direct ones by value identity. */
    static int valueHash(Holder<?> self) {
        return self.unwrapKey().map(Object::hashCode).orElseGet(() -> System.identityHashCode(self.value()));
    }

    /** A holder without a key. */
    final class Direct<T> implements Holder<T> {
        private final T value;

        Direct(T value) {
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public boolean equals(Object o) {
            return sameValue(this, o);
        }

        @Override
        public int hashCode() {
            return valueHash(this);
        }

        @Override
        public String toString() {
            return "Direct{" + value + "}";
        }
    }

    /** A keyed holder of a value in a registry. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** Registers value under id in the registry named by registryKey and returns its holder. */
        public static <T> Reference<T> of(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id, T value) {
            return Registry.of(registryKey).register(id, value);
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean equals(Object o) {
            return sameValue(this, o);
        }

        @Override
        public int hashCode() {
            return valueHash(this);
        }

        @Override
        public String toString() {
            return "Reference{" + key.location() + "=" + value + "}";
        }
    }
}
