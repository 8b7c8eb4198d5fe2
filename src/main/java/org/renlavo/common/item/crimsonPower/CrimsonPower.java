/*
 * Power item whose soul list is the five soul items returned by getSoulItemList: cultist,
 * heartstop, dead king, citadel keeper and sacrificial, each fetched from ItemRegister on every
 * call.
 */
package org.renlavo.common.item.crimsonPower;

import first.fargo_soul.common.item.base.SoulItem;

import java.util.Set;

import net.minecraft.world.item.Item;

import org.renlavo.register.ItemRegister;

public class CrimsonPower extends SoulItem {
    public CrimsonPower(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Set<SoulItem> getSoulItemList() {
        return Set.of(
            ItemRegister.CULTIST_SOUL.get(),
            ItemRegister.HEARTSTOP_SOUL.get(),
            ItemRegister.DEAD_KING_SOUL.get(),
            ItemRegister.CITADEL_KEEPER_SOUL.get(),
            ItemRegister.SACRIFICIAL_SOUL.get()
        );
    }
}
