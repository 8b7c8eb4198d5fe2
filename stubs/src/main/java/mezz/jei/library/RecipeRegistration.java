// Working replacement for JEI: keeps the info lines added per item (lines for one item accumulate).
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class RecipeRegistration implements IRecipeRegistration {
    private final Map<Item, List<Component>> info = new LinkedHashMap<>();

    @Override
    public void addIngredientInfo(ItemLike item, Component... lines) {
        info.computeIfAbsent(item.asItem(), i -> new ArrayList<>()).addAll(Arrays.asList(lines));
    }

    public Map<Item, List<Component>> getIngredientInfo() {
        return info;
    }
}
