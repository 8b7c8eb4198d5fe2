// Working replacement for the utility library: the renderer of each attachment entity type.
package first.lyra.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import first.lyra.api.LyraHelper;
import first.lyra.common.attachmentEntity.AttachmentEntity;
import first.lyra.common.attachmentEntity.AttachmentEntityType;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;

public class AttachmentEntityRenderDispatcher {
    private static final Map<AttachmentEntityType<?>, AbstractAttachmentEntityRenderer<?>> RENDERERS = new HashMap<>();

    public static <T extends AttachmentEntity> void register(AttachmentEntityType<T> type, AbstractAttachmentEntityRenderer<T> renderer) {
        RENDERERS.put(type, renderer);
    }

    public static AbstractAttachmentEntityRenderer<?> getRenderer(AttachmentEntityType<?> type) {
        return RENDERERS.get(type);
    }

    /** Renders entity with alpha (0..1), the pose moved to its position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void render(AttachmentEntity entity, PoseStack poseStack, MultiBufferSource buffers, float alpha, float partialTick) {
        AbstractAttachmentEntityRenderer renderer = RENDERERS.get(entity.getType());
        if (renderer == null) return;
        AbstractAttachmentEntityRenderer.Color color = new AbstractAttachmentEntityRenderer.Color(0xFFFFFF, Math.max(0F, Math.min(1F, alpha)));
        renderer.context = new AbstractAttachmentEntityRenderer.RenderContext<>(entity, color, partialTick);
        poseStack.pushPose();
        poseStack.translate(entity.getPos().x, entity.getPos().y, entity.getPos().z);
        renderer.render(poseStack, buffers);
        poseStack.popPose();
    }

    /** Renders every attachment entity of player at full alpha. */
    public static void renderAll(Player player, PoseStack poseStack, MultiBufferSource buffers, float partialTick) {
        for (AttachmentEntity entity : LyraHelper.get(player).getEntities()) render(entity, poseStack, buffers, 1F, partialTick);
    }
}
