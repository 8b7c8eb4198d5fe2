// Stand-in for the Minecraft engine: the "has items in inventory" advancement trigger.
package net.minecraft.advancements.critereon;

import java.util.List;
import net.minecraft.advancements.Criterion;
import net.minecraft.world.level.ItemLike;

public class InventoryChangeTrigger {
    public record TriggerInstance(List<ItemLike> items) {
        public static Criterion<TriggerInstance> hasItems(ItemLike... items) {
            return new Criterion<>(new TriggerInstance(List.of(items)));
        }
    }
}
