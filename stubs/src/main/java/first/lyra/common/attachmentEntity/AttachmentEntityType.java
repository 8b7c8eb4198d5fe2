// Working replacement for the utility library: a registered kind of attachment entity.
package first.lyra.common.attachmentEntity;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class AttachmentEntityType<T extends AttachmentEntity> {
    private final ResourceLocation id;
    private final Supplier<T> factory;

    public AttachmentEntityType(ResourceLocation id, Supplier<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public ResourceLocation getId() {
        return id;
    }

    public T create() {
        return factory.get();
    }
}
