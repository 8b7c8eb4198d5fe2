// Working replacement for the utility library: the item data component holding an item's rarity id.
package first.lyra.register;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;

public class LyraDataComponentRegister {
    public static final DataComponentType<ResourceLocation> RARITY = DataComponentType.<ResourceLocation>builder().build();
}
