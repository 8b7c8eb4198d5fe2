/*
 * Groups five spell-related souls through getSoulItemList. On its own, it raises spell levels by
 * one while the player's current mana is above 70% of maximum mana.
 */
package org.renlavo.common.item.grimoirePower;

import first.fargo_soul.common.item.base.SoulItem;

import io.redspace.ironsspellbooks.api.events.ModifySpellLevelEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;

public class GrimoirePower extends SoulItem implements ISpellSoul {
    public GrimoirePower(Item.Properties props) {
        super(props);
    }

    /**
     * Set.of builds a new immutable set on each call.
     */
    public Set<SoulItem> getSoulItemList() {
        return Set.of(
                ItemRegister.MANAWEAVE_SOUL.get(),
                ItemRegister.CHANTING_SOUL.get(),
                ItemRegister.SCROLLSCRIBE_SOUL.get(),
                ItemRegister.ARTIFICER_SOUL.get(),
                ItemRegister.SPELLBOOK_SOUL.get()
        );
    }

    @Override
    public void onModifySpellLevel(Player caster, ModifySpellLevelEvent event) {
        MagicData data = MagicData.getPlayerMagicData(caster);
        float maxMana = SpellSoulHelper.getMaxMana(caster);
        // The maxMana > 0 guard skips players with no mana pool. For example, with 1000 max mana
        // the bonus needs more than 700 current mana.
        if (data != null && maxMana > 0 && data.getMana() > maxMana * 0.7F) {
            event.addLevels(1);
        }
    }
}
