// Stand-in for NeoForge: a kind of data attached to entities, created on first get from its default factory.
package net.neoforged.neoforge.attachment;

import java.util.function.Function;
import java.util.function.Supplier;

public final class AttachmentType<T> {
    private final Function<IAttachmentHolder, T> factory;

    private AttachmentType(Function<IAttachmentHolder, T> factory) {
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Supplier<T> factory) {
        return new Builder<>(holder -> factory.get());
    }

    public static <T> Builder<T> builder(Function<IAttachmentHolder, T> factory) {
        return new Builder<>(factory);
    }

    /** A fresh default value for holder. */
    public T create(IAttachmentHolder holder) {
        return factory.apply(holder);
    }

    public static final class Builder<T> {
        private final Function<IAttachmentHolder, T> factory;

        private Builder(Function<IAttachmentHolder, T> factory) {
            this.factory = factory;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(factory);
        }
    }
}
