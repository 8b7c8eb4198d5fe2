/*
 * Spell-soul item that keeps blindness and darkness off the player and strengthens eldritch-school
 * spells. Those spells get a lower mana cost, a shorter cooldown and one extra spell level. Its
 * damage hook multiplies non-proc spell damage in two stacking steps: a stealth-state boost, then
 * a bonus for sonic boom and eldritch blast against blinded or airborne targets.
 */
package org.renlavo.common.item.voidPower;

import first.fargo_soul.common.item.base.SoulItem;

import io.redspace.ironsspellbooks.api.events.ModifySpellLevelEvent;
import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import org.renlavo.common.ISpellSoul;

public class EldritchSoul extends SoulItem implements ISpellSoul {

    public EldritchSoul(Item.Properties properties) {
        super(properties);
    }

    /**
     * Returns false for blindness and darkness so they are rejected, and true for every other
     * effect.
     */
    public boolean effectApplicable(Player player, MobEffectInstance effectInstance) {
        return !effectInstance.getEffect().equals(MobEffects.BLINDNESS)
                && !effectInstance.getEffect().equals(MobEffects.DARKNESS);
    }

    public void tick(Player player) {
        // Removal runs on the server only and strips any instance already on the player on every
        // tick.
        if (!player.level().isClientSide()) {
            player.removeEffect(MobEffects.BLINDNESS);
            player.removeEffect(MobEffects.DARKNESS);
        }
    }

    @Override
    public float spellManaCostMultiplier(Player player, AbstractSpell spell) {
        // Schools are matched by id. Eldritch spells cost 75%, so 40 mana becomes 30.
        return SchoolRegistry.ELDRITCH_RESOURCE.equals(spell.getSchoolType().getId()) ? 0.75f : 1f;
    }

    @Override
    public void onSpellCooldown(Player player, SpellCooldownAddedEvent.Pre event) {
        if (event.getSpell() != null && SchoolRegistry.ELDRITCH_RESOURCE.equals(event.getSpell().getSchoolType().getId())) {
            // Cuts 15%, truncates, and keeps at least 1: 100 becomes 85, while 1 becomes 0 and is
            // raised back to 1.
            event.setEffectiveCooldown(Math.max(1, (int) (event.getEffectiveCooldown() * 0.85f)));
        }
    }

    @Override
    public void onModifySpellLevel(Player caster, ModifySpellLevelEvent event) {
        if (event.getSpell() != null && SchoolRegistry.ELDRITCH_RESOURCE.equals(event.getSpell().getSchoolType().getId())) {
            event.addLevels(1);
        }
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        if (isProc || target == null) {
            return;
        }
        // This boost applies to any school and comes before the spell lookup. The abyssal shroud
        // from an evolved Shadowwalker blink also qualifies.
        boolean shadowHunter = player.isCrouching()
                || player.hasEffect(MobEffectRegistry.PLANAR_SIGHT)
                || player.hasEffect(MobEffectRegistry.ABYSSAL_SHROUD);
        if (shadowHunter) {
            event.setAmount(event.getAmount() * 1.3f);
        }
        AbstractSpell spell = event.getSpellDamageSource() == null ? null : event.getSpellDamageSource().spell();
        if (spell == null || spell.getSpellResource() == null) {
            return;
        }
        String id = spell.getSpellResource().getPath();
        // Stacks with the first boost: 10 damage with both becomes 10 × 1.3 × 1.4 = 18.2.
        if ((id.equals("sonic_boom") || id.equals("eldritch_blast"))
                && (target.hasEffect(MobEffects.BLINDNESS) || target.hasEffect(MobEffectRegistry.AIRBORNE))) {
            event.setAmount(event.getAmount() * 1.4f);
        }
    }
}
