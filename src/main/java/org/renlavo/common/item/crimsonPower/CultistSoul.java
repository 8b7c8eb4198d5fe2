/*
 * Rewards blood-school spell damage. Below half health it raises blood spell power. Each non-proc
 * blood hit opens a short window, spawns blood orbs at the target on a per-target cooldown, and
 * heals the player when cultist gear is worn. onLivingHeal turns heals received during that window
 * into mana. The window is kept in the per-player Info, which counts it down every tick.
 */
package org.renlavo.common.item.crimsonPower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class CultistSoul extends SoulItem implements ISpellSoul {

    /**
     * Key in the target's persistent data holding the game time when that target may next drop
     * orbs. This makes the orb cooldown per target and shared by every player who hits it.
     */
    private static final String TAG_BLOOD_ORB_CD = "iss_soul_cultist_orb_cd";

    public CultistSoul(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        // Re-evaluated whenever modifiers are requested. At 9 of 20 health the player gets +25% of
        // base blood spell power; at 10 of 20 there is no bonus.
        if (player.getHealth() < player.getMaxHealth() * 0.5F) {
            map.put(AttributeRegistry.BLOOD_SPELL_POWER, new AttributeModifier(RenlaVo.rl("cultist_frenzy"), 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        SpellDamageSource spellSource = event.getSpellDamageSource();
        SchoolType school = spellSource != null && spellSource.spell() != null ? spellSource.spell().getSchoolType() : null;
        // Skips proc damage, missing targets, and any spell whose school id is not the blood
        // school.
        if (isProc || target == null || school == null || !SchoolRegistry.BLOOD_RESOURCE.equals(school.getId())) return;

        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.CULTIST_SOUL_INFO, Info::new);
        // Opens or resets a 10-tick window, which Info.tick counts down.
        info.bloodHealWindow = 10;

        long now = target.level().getGameTime();
        long nextReady = target.getPersistentData().getLong(TAG_BLOOD_ORB_CD);
        // A hit at time 100 stores 120, so no orbs drop from that target before time 120. A target
        // without the key reads 0 and is ready at once.
        if (now >= nextReady) {
            target.getPersistentData().putLong(TAG_BLOOD_ORB_CD, now + 20L);
            // nextInt(2) returns 0 or 1, so two or three orbs spawn.
            int count = 2 + player.getRandom().nextInt(2);
            for (int i = 0; i < count; i++) {
                SpellSoulHelper.spawnBloodOrb(player, target.getBoundingBox().getCenter(), 2.0F, 3.0F);
            }
        }

        boolean hasBloodGear = SpellSoulHelper.hasEquippedItem(player,
            ItemRegistry.CURSED_DOLL_SPELLBOOK.get(),
            ItemRegistry.CULTIST_HELMET.get(),
            ItemRegistry.CULTIST_CHESTPLATE.get(),
            ItemRegistry.CULTIST_LEGGINGS.get(),
            ItemRegistry.CULTIST_BOOTS.get());

        if (hasBloodGear) {
            // Heals 5% of the final hit amount, so 20 damage heals 1.
            player.heal(event.getAmount() * 0.05F);
        }
    }

    @Override
    public void onLivingHeal(Player player, LivingHealEvent event) {
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.CULTIST_SOUL_INFO);
        if (info == null || info.bloodHealWindow <= 0 || event.getAmount() <= 0.0F) return;
        MagicData data = MagicData.getPlayerMagicData(player);
        if (data != null) {
            // Grants half the heal that can actually land, capped by missing health, so healing 6
            // with 4 missing gives 2 mana.
            data.addMana(Math.min(event.getAmount(), player.getMaxHealth() - player.getHealth()) * 0.5F);
        }
    }

    public static class Info extends CooldownSoulInfo {
        /**
         * Ticks left in which heals grant mana. This class does not write it to NBT.
         */
        public int bloodHealWindow = 0;

        @Override
        public void tick(LivingEntity entity) {
            if (bloodHealWindow > 0) bloodHealWindow--;
            // Removal is checked every 40 ticks, and only once the window has run out and the soul
            // is unequipped.
            if (bloodHealWindow <= 0 && entity.tickCount % 40 == 0
                && !SoulItemData.isEquipped(entity, ItemRegister.CULTIST_SOUL.get())) {
                setRemove(true);
            }
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.CULTIST_SOUL_INFO.get();
        }
    }
}
