// Working replacement for the soul framework: its registries.
package first.fargo_soul.register;

import first.fargo_soul.common.soulInfo.SoulInfoType;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class FargoSoulRegisters {
    public static final ResourceKey<Registry<SoulInfoType<?>>> SOUL_INFO_TYPE_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("fargo_soul", "soul_info_type"));
    public static final Registry<SoulInfoType<?>> SOUL_INFO_TYPES = Registry.of(SOUL_INFO_TYPE_KEY);
}
