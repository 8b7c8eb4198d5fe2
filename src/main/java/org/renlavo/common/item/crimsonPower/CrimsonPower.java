package org.renlavo.common.item.crimsonPower;

import first.fargo_soul.common.item.base.SoulItem;

import java.util.Set;

import net.minecraft.world.item.Item;

import org.renlavo.register.ItemRegister;

/**
 * Groups the five crimson souls. Set.of fails on duplicates, so each entry must be a distinct
 * item.
 */
public class CrimsonPower extends SoulItem {
    public CrimsonPower(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Set<SoulItem> getSoulItemList() {
        return Set.of(
            (SoulItem) ItemRegister.CULTIST_SOUL.get(),
            (SoulItem) ItemRegister.HEARTSTOP_SOUL.get(),
            (SoulItem) ItemRegister.DEAD_KING_SOUL.get(),
            (SoulItem) ItemRegister.CITADEL_KEEPER_SOUL.get(),
            (SoulItem) ItemRegister.SACRIFICIAL_SOUL.get()
        );
    }
}
