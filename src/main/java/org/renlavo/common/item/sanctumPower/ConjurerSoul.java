/*
 * Rewards a player for keeping summons alive. The number of active summons, capped at 5, sets both
 * a mana regen bonus and a damage reduction. Summon attacks gain damage from the owner's spell
 * power and can refund mana, behind a short cooldown kept in the per-player Info. A dying summon
 * damages nearby targets, and five listed summoning spells are cast one level higher.
 */
package org.renlavo.common.item.sanctumPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.common.item.base.ValueOperation;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.events.ModifySpellLevelEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class ConjurerSoul extends SoulItem implements ISpellSoul {

    public ConjurerSoul(Item.Properties properties) {
        super(properties);
    }

    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        // The cap of 5 keeps the bonus between 4% and 20% of base mana regen; 3 summons give 0.12.
        int count = Math.min(5, SpellSoulHelper.getActiveSummons(player).size());
        if (count > 0) {
            map.put(AttributeRegistry.MANA_REGEN, new AttributeModifier(
                    RenlaVo.rl("conjurer_legion_regen"), 0.04 * count,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    public void hurt(Entity attacker, Player victim, DamageContainer container,
                     List<ValueModifier> modifiers) {
        if (victim.level().isClientSide()) {
            return;
        }
        int count = Math.min(5, SpellSoulHelper.getActiveSummons(victim).size());
        if (count > 0) {
            // The total multiplier drops by 0.04 for each summon, down to -0.2 with 5 or more.
            modifiers.add(new ValueModifier(-0.04F * count, ValueOperation.ADD_MULTIPLIED_TOTAL));
        }
    }

    @Override
    public void onSummonAttack(Player owner, Entity summon, LivingEntity target,
                               LivingIncomingDamageEvent event) {
        // The bonus is based on the original amount but added to the current one, so it stacks on
        // any earlier changes. An 8-damage hit at spell power 1.0 adds 1.2. Negative spell power
        // is clamped to zero bonus.
        float bonus = event.getOriginalAmount() * Math.max(0f, SpellSoulHelper.getSpellPower(owner) * 0.15f);
        event.setAmount(event.getAmount() + bonus);
        if (owner.getRandom().nextFloat() < 0.25f) {
            // The 20-tick cooldown is set only after a successful 25% roll, so at most one 3-mana
            // refund lands per cooldown, however many summons attack.
            Info info = CooldownSoulInfo.getOrCreate(owner, SoulInfoRegister.CONJURER_SOUL_INFO, Info::new);
            if (info.cooldown <= 0) {
                info.cooldown = 20;
                MagicData data = MagicData.getPlayerMagicData(owner);
                if (data != null) {
                    data.addMana(3f);
                }
            }
        }
    }

    @Override
    public void onSummonDeath(Player owner, LivingEntity summon) {
        if (summon == null) {
            return;
        }
        boolean marked = summon.hasEffect(MobEffectRegistry.SACRIFICIAL_MARK);
        // Sacrificial Mark doubles the blast. At spell power 1.0 it deals 5 + 3 = 8, or 16 if
        // marked, as magic damage to targets within 3 blocks of the summon.
        float dmg = (5f + SpellSoulHelper.getSpellPower(owner) * 3f) * (marked ? 2f : 1f);
        SpellSoulHelper.beginProc();
        for (LivingEntity mob : SpellSoulHelper.findTargets(owner, summon.position(), 3f)) {
            mob.hurt(owner.damageSources().magic(), dmg);
        }
        SpellSoulHelper.endProc();
    }

    @Override
    public void onModifySpellLevel(Player caster, ModifySpellLevelEvent event) {
        if (event.getSpell() == null || event.getSpell().getSpellResource() == null) {
            return;
        }
        String path = event.getSpell().getSpellResource().getPath();
        // These are exact path matches, not substring tests, so only these five spells gain the
        // extra level.
        if (path.equals("summon_swords") || path.equals("summon_horse") || path.equals("summon_vex")
                || path.equals("summon_polar_bear") || path.equals("raise_dead")) {
            event.addLevels(1);
        }
    }

    public static class Info extends CooldownSoulInfo {
        @Override
        public void tick(LivingEntity entity) {
            if (cooldown > 0) cooldown--;
            // Removal is checked only every 40 ticks. It needs both a finished cooldown and an
            // unequipped Conjurer soul, so the info stays while the soul is worn.
            if (cooldown <= 0 && entity.tickCount % 40 == 0
                    && !SoulItemData.isEquipped(entity, ItemRegister.CONJURER_SOUL.get())) {
                this.setRemove(true);
            }
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.CONJURER_SOUL_INFO.get();
        }
    }
}
