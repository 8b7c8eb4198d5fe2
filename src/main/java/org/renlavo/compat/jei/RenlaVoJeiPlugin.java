/*
 * JEI plugin that registers an info page for every item listed in ItemRegister.JEI_INFO.
 */
package org.renlavo.compat.jei;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.renlavo.RenlaVo;
import org.renlavo.register.ItemRegister;

@JeiPlugin
public class RenlaVoJeiPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        return RenlaVo.rl("jei_plugin");
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Each item's component list is converted to an array for JEI's varargs ingredient-info
        // call.
        ItemRegister.JEI_INFO.forEach((item, components) -> registration.addIngredientInfo(item, components.toArray(new Component[0])));
    }
}
