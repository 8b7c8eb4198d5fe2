// Working replacement for the soul framework: the data it attaches to entities.
package first.fargo_soul.register;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;

import net.neoforged.neoforge.attachment.AttachmentType;

public class FargoSoulAttachmentRegister {
    public static final AttachmentType<SoulItemData> SOUL_ITEM_DATA = AttachmentType.builder(() -> new SoulItemData()).build();
    public static final AttachmentType<SoulInfoData> SOUL_INFO_DATA = AttachmentType.builder(() -> new SoulInfoData()).build();
}
