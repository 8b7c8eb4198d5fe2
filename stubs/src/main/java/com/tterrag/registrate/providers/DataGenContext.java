// Working replacement for Registrate: the entry a data generator callback is run for.
package com.tterrag.registrate.providers;

import java.util.function.Supplier;

public class DataGenContext<R, E extends R> implements Supplier<E> {
    private final Supplier<E> entry;

    public DataGenContext(Supplier<E> entry) {
        this.entry = entry;
    }

    @Override
    public E get() {
        return entry.get();
    }
}
