// Working replacement for Registrate: a functional interface that never takes or yields null.
package com.tterrag.registrate.util.nullness;

@FunctionalInterface
public interface NonNullSupplier<T> extends java.util.function.Supplier<T> {
}
