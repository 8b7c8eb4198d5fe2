// Working replacement for Iron's Spells: spell resistance, and SpellDamageEvent posted when spell damage arrives.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.util.Utils;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = IronsSpellbooks.MODID)
public class DamageSources {
    /** Damage factor from the target's spell resistance (1 = neutral, lower = more resistant); school may be null. */
    public static float getResist(LivingEntity entity, SchoolType school) {
        double resist = entity.getAttributeValue(AttributeRegistry.SPELL_RESIST) * (school == null ? 1 : school.getResistanceFor(entity));
        return (float) (2 - Utils.softCapFormula(resist));
    }

    /** First in the damage path: spell damage posts SpellDamageEvent (amount settable, cancellable), then resistance applies. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getSource() instanceof SpellDamageSource source))
            return;
        SpellDamageEvent spellEvent = NeoForge.EVENT_BUS.post(new SpellDamageEvent(event.getEntity(), event.getAmount(), source));
        if (spellEvent.isCanceled())
            event.setCanceled(true);
        else
            event.setAmount(spellEvent.getAmount() * getResist(event.getEntity(), source.spell().getSchoolType()));
    }
}
