// Working replacement for Curios: every living entity has SLOTS curio slots, kept as attachment data.
package top.theillusivec4.curios.api;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    public static final int SLOTS = 32;
    public static final AttachmentType<ICuriosItemHandler> INVENTORY = AttachmentType.<ICuriosItemHandler>builder(() -> {
        IItemHandlerModifiable slots = new ItemStackHandler(SLOTS);
        return () -> slots;
    }).build();

    private CuriosApi() {
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Any non-null entity gets an inventory here, while Curios gives one only to entities with
        // curio slots.
        return entity == null ? Optional.empty() : Optional.of(entity.getData(INVENTORY));
    }
}
