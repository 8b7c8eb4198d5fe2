/*
 * Binds a sphere renderer to each orb type during client setup. Every OrbRenderer wraps a
 * configured SphereRendererHelper builder plus a base alpha. When drawn, it scales that alpha by
 * the render context's color alpha and skips drawing once the result reaches zero. The
 * registrations read AttachmentEntityRegister entries through get(), so those entries must already
 * be registered when setup runs.
 */
package org.renlavo.register;

import com.mojang.blaze3d.vertex.PoseStack;

import first.lyra.client.render.AbstractAttachmentEntityRenderer;
import first.lyra.client.render.AttachmentEntityRenderDispatcher;
import first.lyra.client.render.rendererHelper.SphereRendererHelper;
import first.lyra.common.attachmentEntity.AttachmentEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import org.renlavo.RenlaVo;

@EventBusSubscriber(modid = RenlaVo.MODID, value = Dist.CLIENT)
public class AttachmentEntityRenderRegister {

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the registrations to the main thread instead of running them on the
        // parallel setup worker.
        event.enqueueWork(() -> {
            // Builder values in order: radius, layer count, side count, color and inner ratio,
            // followed by the renderer's base alpha.
            AttachmentEntityRenderDispatcher.register(AttachmentEntityRegister.BLOOD_ORB.get(),
                    new OrbRenderer<>(
                            SphereRendererHelper.builder()
                                    .radius(0.22F)
                                    .layers(2)
                                    .sides(8)
                                    .color(0xA4161A)
                                    .innerRatio(0.45F),
                            0.9F
                    )
            );

            AttachmentEntityRenderDispatcher.register(AttachmentEntityRegister.ECHO_PROJECTION_ORB.get(),
                    new OrbRenderer<>(
                            SphereRendererHelper.builder()
                                    .radius(0.25F)
                                    .layers(2)
                                    .sides(8)
                                    .color(0x7209B7)
                                    .innerRatio(0.45F),
                            0.85F
                    )
            );

            // The decoy orb uses roughly double the radius, with one more layer and more sides,
            // than the other two orbs.
            AttachmentEntityRenderDispatcher.register(AttachmentEntityRegister.SINGULARITY_DECOY_ORB.get(),
                    new OrbRenderer<>(
                            SphereRendererHelper.builder()
                                    .radius(0.48F)
                                    .layers(3)
                                    .sides(10)
                                    .color(0x3C096C)
                                    .innerRatio(0.35F),
                            0.92F
                    )
            );
        });
    }

    /**
     * Each instance owns one sphere builder, and every frame draws through that same builder.
     */
    private static class OrbRenderer<T extends AttachmentEntity> extends AbstractAttachmentEntityRenderer<T> {
        private final SphereRendererHelper sphere;
        private final float alpha;

        private OrbRenderer(
                SphereRendererHelper sphere,
                float alpha
        ) {
            this.sphere = sphere;
            this.alpha = alpha;
        }

        @Override
        protected void render(PoseStack poseStack, MultiBufferSource bufferSource) {
            // For example, a base of 0.9 with a context alpha of 0.5 gives 0.45; a context alpha
            // of 0 gives 0, which skips the draw.
            float finalAlpha = this.alpha * this.context.color.getAlphaFloat();
            if (finalAlpha > 0F) {
                // Alpha is set on the shared builder before every render, so each frame overwrites
                // the previous value.
                this.sphere.alpha(finalAlpha).render(poseStack, bufferSource);
            }
        }
    }
}
