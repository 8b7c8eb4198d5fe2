/*
 * Groups five other soul items and boosts the player's overload spell damage. onSpellDamageDealt
 * marks a spell as overload by its school, its rarity at level 1 or its mana cost at level 1. A
 * qualifying hit is multiplied by 1.3 and by a factor that pierces part of the target's spell
 * resistance.
 */
package org.renlavo.common.item.voidPower;

import first.fargo_soul.common.item.base.SoulItem;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import org.renlavo.common.ISpellSoul;
import org.renlavo.register.ItemRegister;

public class VoidPower extends SoulItem implements ISpellSoul {
    public VoidPower(Item.Properties p) { super(p); }

    /**
     * Builds a new immutable set on each call; Set.of throws if any two entries are equal, so the
     * five items must be distinct.
     */
    public Set<SoulItem> getSoulItemList() {
        return Set.of(ItemRegister.SHADOWWALKER_SOUL.get(), ItemRegister.ECHOING_SOUL.get(),
                ItemRegister.ELDRITCH_SOUL.get(), ItemRegister.DRAGON_SOUL.get(), ItemRegister.TYROS_SOUL.get());
    }

    // Overload spells (eldritch, legendary or costing 80+ mana) deal 30% more damage and ignore a quarter of the target's excess spell resistance
    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        if (isProc || target == null || event.getSpellDamageSource() == null || event.getSpellDamageSource().spell() == null) return;
        AbstractSpell spell = event.getSpellDamageSource().spell();
        boolean isOverload = SchoolRegistry.ELDRITCH_RESOURCE.equals(spell.getSchoolType().getId())
                || spell.getRarity(1) == SpellRarity.LEGENDARY
                || spell.getManaCost(1) >= 80;
        if (isOverload) {
            // A target without the spell-resist attribute is treated as neutral (1.0) before the
            // school's own resistance is multiplied in.
            double resist = target.getAttribute(AttributeRegistry.SPELL_RESIST) != null ? target.getAttributeValue(AttributeRegistry.SPELL_RESIST) : 1.0;
            resist *= spell.getSchoolType().getResistanceFor(target);
            double pierceFactor = 1.0;
            // Only resistance above 1.0 is pierced: 1.4 is cut to 1.3, and the factor is the ratio
            // of the soft-capped damage multipliers for the reduced and the full resistance.
            if (resist > 1.0) {
                double reducedResist = 1.0 + (resist - 1.0) * 0.75;
                pierceFactor = (2.0 - Utils.softCapFormula(reducedResist)) / (2.0 - Utils.softCapFormula(resist));
            }
            // With no excess resistance a hit of 50 becomes 65.
            event.setAmount(event.getAmount() * 1.3F * (float) pierceFactor);
        }
    }
}
