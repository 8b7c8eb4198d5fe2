// Working replacement for JEI: where plugins add recipe-view content such as item info pages.
package mezz.jei.api.registration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public interface IRecipeRegistration {
    void addIngredientInfo(ItemLike item, Component... lines);
}
