// Working replacement for the utility library: draws one kind of attachment entity at the origin of the pose.
package first.lyra.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import first.lyra.common.attachmentEntity.AttachmentEntity;

import net.minecraft.client.renderer.MultiBufferSource;

public abstract class AbstractAttachmentEntityRenderer<T extends AttachmentEntity> {
    /** Filled by the dispatcher before each render. */
    public RenderContext<T> context;

    protected abstract void render(PoseStack poseStack, MultiBufferSource bufferSource);

    /** A tint: RGB plus alpha 0..1. */
    public record Color(int rgb, float alpha) {
        public float getAlphaFloat() {
            return alpha;
        }
    }

    public static class RenderContext<T> {
        public final T entity;
        public final Color color;
        public final float partialTick;

        public RenderContext(T entity, Color color, float partialTick) {
            this.entity = entity;
            this.color = color;
            this.partialTick = partialTick;
        }
    }
}
