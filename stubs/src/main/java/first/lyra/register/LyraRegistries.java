// Working replacement for the utility library: its registries.
package first.lyra.register;

import first.lyra.common.attachmentEntity.AttachmentEntityType;
import first.lyra.common.dataComponent.LyraRarity;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class LyraRegistries {
    public static final Registry<LyraRarity> RARITIES =
            Registry.of(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("lyra", "rarity")));
    public static final Registry<AttachmentEntityType<?>> ATTACHMENT_ENTITY_TYPES =
            Registry.of(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("lyra", "attachment_entity_type")));
}
