/*
 * Rewards carrying and casting scrolls. Each distinct scroll school in the inventory adds 25 max
 * mana and 2% cooldown reduction. A scroll cast has a 35% chance, outside a 160-tick cooldown, to
 * record a one-item copy of the scroll. tick later puts that copy back in the inventory, or drops
 * it, once the player stops casting. Spellbook or sword casts with a single-cast scroll in the
 * offhand are counted, and every third one fires an echo projection of the offhand spell when the
 * 240-tick offhand cooldown is clear. Info carries the cooldowns, the counter and the pending
 * refund, counts down each tick, saves to NBT and removes itself once the soul is unequipped.
 */
package org.renlavo.common.item.grimoirePower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.item.IScroll;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

public class ScrollscribeSoul extends SoulItem implements ISpellSoul {
    public ScrollscribeSoul(Item.Properties properties) {
        super(properties);
    }

    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> modifiers = HashMultimap.create();
        // Example: three schools give +75 max mana and +6% of base cooldown reduction.
        int distinctSchools = SpellSoulHelper.countDistinctScrollSchoolsInInventory(player);
        // With no scrolls the multimap stays empty.
        if (distinctSchools > 0) {
            modifiers.put(
                    AttributeRegistry.MAX_MANA,
                    new AttributeModifier(RenlaVo.rl("scrollscribe_mana"), distinctSchools * 25.0D, AttributeModifier.Operation.ADD_VALUE)
            );
            modifiers.put(
                    AttributeRegistry.COOLDOWN_REDUCTION,
                    new AttributeModifier(RenlaVo.rl("scrollscribe_cdr"), distinctSchools * 0.02D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
            );
        }
        return modifiers;
    }

    public void tick(Player player) {
        // Only the server side hands back the scroll.
        if (player.level().isClientSide()) {
            return;
        }
        // Hand back a refunded scroll once the player is no longer casting
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.SCROLLSCRIBE_SOUL_INFO);
        MagicData magicData = MagicData.getPlayerMagicData(player);
        // Waits while the player is still casting. A missing MagicData counts as not casting.
        if (info != null && info.refundScroll != null && !info.refundScroll.isEmpty() && (magicData == null || !magicData.isCasting())) {
            ItemStack stack = info.refundScroll;
            // The pending refund is cleared before it is given, so each recorded scroll is handed
            // back once.
            info.refundScroll = ItemStack.EMPTY;
            // Inventory.add returns false when not everything fit, and whatever remains in the
            // stack is dropped at the player.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }

    @Override
    public void onSpellCast(Player player, SpellOnCastEvent event) {
        // Info is created on every cast, so both branches below have state to update.
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.SCROLLSCRIBE_SOUL_INFO, Info::new);
        if (event.getCastSource() == CastSource.SCROLL) {
            MagicData magicData = MagicData.getPlayerMagicData(player);
            // A 35% roll, allowed only once the 160-tick refund cooldown is clear.
            if (magicData != null && info.cooldown <= 0 && player.getRandom().nextFloat() < 0.35F) {
                ItemStack castingItem = magicData.getPlayerCastingItem();
                if (castingItem != null && !castingItem.isEmpty() && castingItem.getItem() instanceof IScroll) {
                    info.cooldown = 160;
                    // Copies a single scroll whatever the stack size. This replaces any refund not
                    // yet handed back.
                    info.refundScroll = castingItem.copyWithCount(1);
                }
            }
        } else if (event.getCastSource() == CastSource.SPELLBOOK || event.getCastSource() == CastSource.SWORD) {
            ItemStack offhandItem = player.getOffhandItem();
            if (!offhandItem.isEmpty() && offhandItem.getItem() instanceof IScroll && ISpellContainer.isSpellContainer(offhandItem)) {
                ISpellContainer container = ISpellContainer.get(offhandItem);
                SpellData spellData = container != null ? container.getSpellAtIndex(0) : null;
                AbstractSpell offhandSpell = spellData != null ? spellData.getSpell() : null;
                // Uses only the spell in slot 0. It rejects the empty "none" spell and any spell
                // that has recasts at that level.
                if (spellData != null && offhandSpell != null && offhandSpell != SpellRegistry.none() && offhandSpell.getRecastCount(spellData.getLevel(), player) == 0) {
                    // The counter only grows on qualifying casts. While offhandCd is running it
                    // keeps climbing past 3, and the echo fires on the first qualifying cast after
                    // the cooldown ends.
                    info.castCounter++;
                    if (info.castCounter >= 3 && info.offhandCd <= 0) {
                        info.castCounter = 0;
                        info.offhandCd = 240;
                        LivingEntity target = SpellSoulHelper.findNearestTarget(player, player.position(), 20.0F);
                        // Example: level 3 with spell power 1.0 gives (6 + 6 + 4) × 0.5 = 8
                        // damage.
                        float damage = (6.0F + spellData.getLevel() * 2.0F + SpellSoulHelper.getSpellPower(player) * 4.0F) * 0.5F;
                        SpellSoulHelper.spawnEchoProjection(player, player.getEyePosition(), target, offhandSpell, damage, 0);
                    }
                }
            }
        }
    }

    public static class Info extends CooldownSoulInfo {
        public int offhandCd = 0;
        public int castCounter = 0;
        public ItemStack refundScroll = ItemStack.EMPTY;

        @Override
        public void tick(LivingEntity entity) {
            // Both cooldowns count down by one per tick and stop at zero.
            if (cooldown > 0) {
                cooldown--;
            }
            if (offhandCd > 0) {
                offhandCd--;
            }
            // Every 40 ticks the entity is checked for the equipped soul. If it is missing, this
            // info is marked for removal.
            if (entity.tickCount % 40 == 0 && !SoulItemData.isEquipped(entity, ItemRegister.SCROLLSCRIBE_SOUL.get())) {
                setRemove(true);
            }
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag tag = super.serializeNBT(provider);
            tag.putInt("offhandCd", offhandCd);
            tag.putInt("castCounter", castCounter);
            // An empty refund is not written. On load, the missing key reads as an empty compound,
            // which parseOptional turns back into an empty stack.
            if (!refundScroll.isEmpty()) {
                tag.put("refundScroll", refundScroll.save(provider));
            }
            return tag;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            super.deserializeNBT(provider, nbt);
            // A missing key reads as 0, so older saved data starts with both values cleared.
            offhandCd = nbt.getInt("offhandCd");
            castCounter = nbt.getInt("castCounter");
            refundScroll = ItemStack.parseOptional(provider, nbt.getCompound("refundScroll"));
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.SCROLLSCRIBE_SOUL_INFO.get();
        }
    }
}
