// Working replacement for Iron's Spells: upgrade orbs applied to a stack (kept as a stack component).
package io.redspace.ironsspellbooks.api.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public class UpgradeData {
    public static final DataComponentType<UpgradeData> COMPONENT = DataComponentType.<UpgradeData>builder().build();

    private final int totalUpgrades;

    public UpgradeData(int totalUpgrades) {
        this.totalUpgrades = totalUpgrades;
    }

    public static boolean hasUpgradeData(ItemStack stack) { return stack.has(COMPONENT); }

    public static UpgradeData getUpgradeData(ItemStack stack) { return stack.get(COMPONENT); }

    public int getTotalUpgrades() { return totalUpgrades; }
}
