/*
 * Gives a player extra spellcasting power while the soul is held, using per-player state kept in
 * the nested Info record. Pressing the overclock key on the client yields an action id, and the
 * server turns that id into a timed overclock with a cooldown. While overclock runs, mana cost and
 * cast time shrink, and with Grimoire Power equipped a cast may also spawn an echo projection. A
 * cast that leaves one recast marks that spell as a finisher whose damage rises for 60 ticks.
 * Passive attribute bonuses come from the spellbook's contents, and tick extends recasts that are
 * close to expiring.
 */
package org.renlavo.common.item.grimoirePower;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.lyra.common.sound.Playable;

import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.item.UniqueSpellBook;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.renlavo.RenlaVo;
import org.renlavo.common.CooldownSoulInfo;
import org.renlavo.common.ISpellSoul;
import org.renlavo.common.SpellSoulHelper;
import org.renlavo.register.EffectRegister;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.KeyRegister;
import org.renlavo.register.SoulInfoRegister;

public class SpellbookSoul extends SoulItem implements ISpellSoul {
    /**
     * Action id that keyPressed returns and keyHandle checks, linking the client key press to the
     * server-side overclock.
     */
    private static final ResourceLocation OVERCLOCK_ACTION = RenlaVo.rl("arcane_overclock");

    public SpellbookSoul(Properties properties) {
        super(properties);
    }

    @Override
    public float spellManaCostMultiplier(Player player, AbstractSpell spell) {
        // Overclock cuts mana cost to 40% with Grimoire Power equipped and to 60% without it; with
        // no Info or no active overclock the cost is unchanged.
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.SPELLBOOK_SOUL_INFO);
        if (info != null && info.overclockTicks > 0) {
            return SoulItemData.isEquipped(player, ItemRegister.GRIMOIRE_POWER.get()) ? 0.4f : 0.6f;
        }
        return 1f;
    }

    @Override
    public float spellCastTimeMultiplier(Player player, AbstractSpell spell) {
        // Same pattern as the mana multiplier: cast time becomes 50% with Grimoire Power equipped
        // and 75% without it.
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.SPELLBOOK_SOUL_INFO);
        if (info != null && info.overclockTicks > 0) {
            return SoulItemData.isEquipped(player, ItemRegister.GRIMOIRE_POWER.get()) ? 0.5f : 0.75f;
        }
        return 1f;
    }

    /**
     * Rebuilt from the current spellbook on every call. For example, 3 distinct schools give +9%
     * cooldown reduction and +6% cast time reduction, and 2 empty slots give +80 max mana and +16%
     * mana regen.
     */
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(Player player) {
        Multimap<Holder<Attribute>, AttributeModifier> map = HashMultimap.create();
        int schools = SpellSoulHelper.countDistinctSpellbookSchools(player);
        int empty = SpellSoulHelper.countEmptySpellbookSlots(player);
        if (schools > 0) {
            map.put(AttributeRegistry.COOLDOWN_REDUCTION, new AttributeModifier(RenlaVo.rl("spellbook_polymath_cdr"), schools * 0.03, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            map.put(AttributeRegistry.CAST_TIME_REDUCTION, new AttributeModifier(RenlaVo.rl("spellbook_polymath_cast"), schools * 0.02, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        if (empty > 0) {
            map.put(AttributeRegistry.MAX_MANA, new AttributeModifier(RenlaVo.rl("spellbook_blank_mana"), empty * 40D, AttributeModifier.Operation.ADD_VALUE));
            map.put(AttributeRegistry.MANA_REGEN, new AttributeModifier(RenlaVo.rl("spellbook_blank_regen"), empty * 0.08D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        ItemStack book = Utils.getPlayerSpellbookStack(player);
        if (book != null && !book.isEmpty() && book.is(ItemRegistry.ROTTEN_SPELL_BOOK.get())) {
            // Two cooldown-reduction entries can sit in the multimap together because their ids
            // differ, so 3 schools plus a Rotten Spell Book yield separate 0.09 and 0.10
            // modifiers.
            map.put(AttributeRegistry.SPELL_RESIST, new AttributeModifier(RenlaVo.rl("spellbook_rotten_resist"), 0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            map.put(AttributeRegistry.COOLDOWN_REDUCTION, new AttributeModifier(RenlaVo.rl("spellbook_rotten_cdr"), 0.10D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        return map;
    }

    public void tick(Player player) {
        // Recast state is changed only on the server.
        if (player.level().isClientSide()) return;
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.SPELLBOOK_SOUL_INFO);
        MagicData magicData = MagicData.getPlayerMagicData(player);
        if (info == null || magicData == null || magicData.getPlayerRecasts() == null) return;
        PlayerRecasts recasts = magicData.getPlayerRecasts();
        // Dropping ids whose recast has ended lets a later recast of the same spell be extended
        // again.
        info.extendedRecasts.removeIf(id -> !recasts.hasRecastForSpell(id));
        // Each recast that is about to expire gets extended once
        for (RecastInstance r : List.copyOf(recasts.getActiveRecasts())) {
            // Set.add returns false for an id that is already present, so each recast lifetime
            // gets at most one extension.
            if (r != null && r.getSpellId() != null && r.getTicksRemaining() <= 2 && info.extendedRecasts.add(r.getSpellId())) {
                // Keeps the level, remaining recasts and cast data, and lives half the original
                // span with a floor of 20 ticks: 200 becomes 100, and 30 becomes 20.
                recasts.forceAddRecast(new RecastInstance(r.getSpellId(), r.getSpellLevel(), r.getRemainingRecasts(), Math.max(20, r.getTicksToLive() / 2), r.getCastSource(), r.getCastData()));
            }
        }
    }

    @Override
    public void onSpellCooldown(Player player, SpellCooldownAddedEvent.Pre event) {
        ItemStack book = Utils.getPlayerSpellbookStack(player);
        // Applies only to UniqueSpellBook items that hold spells.
        if (book == null || book.isEmpty() || !(book.getItem() instanceof UniqueSpellBook) || !ISpellContainer.isSpellContainer(book) || event.getSpell() == null) return;
        ISpellContainer container = ISpellContainer.get(book);
        if (container != null) {
            int idx = container.getIndexForSpell(event.getSpell());
            if (idx >= 0) {
                SpellData data = container.getSpellAtIndex(idx);
                // Locked spells get 15% less cooldown, never below 1 tick: 100 becomes 85, and 1
                // stays 1.
                if (data != null && data.isLocked()) event.setEffectiveCooldown(Math.max(1, (int) (event.getEffectiveCooldown() * 0.85f)));
            }
        }
    }

    @Override
    public void onSpellCast(Player player, SpellOnCastEvent event) {
        // Uses getOrCreate, so the first cast can start finisher tracking even before any Info
        // exists.
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.SPELLBOOK_SOUL_INFO, Info::new);
        MagicData magicData = MagicData.getPlayerMagicData(player);
        PlayerRecasts recasts = magicData != null ? magicData.getPlayerRecasts() : null;
        if (recasts != null && event.getSpellId() != null) {
            RecastInstance recast = recasts.getRecastInstance(event.getSpellId());
            // When the spell's recast instance shows one recast left, that spell becomes the
            // finisher for the next 60 ticks.
            if (recast != null && recast.getRemainingRecasts() == 1) {
                info.finisherSpellId = event.getSpellId();
                info.finisherTicks = 60;
            }
        }
        if (info.overclockTicks > 0) {
            boolean evolved = SoulItemData.isEquipped(player, ItemRegister.GRIMOIRE_POWER.get());
            // The echo needs an active overclock, Grimoire Power and a 40% roll.
            if (evolved && player.getRandom().nextFloat() < 0.4f && event.getSpellId() != null) {
                AbstractSpell spell = SpellRegistry.getSpell(event.getSpellId());
                if (spell != null && spell != SpellRegistry.none()) {
                    LivingEntity target = SpellSoulHelper.findNearestTarget(player, player.position(), 20f);
                    // At spell level 3 and spell power 1.0, dmg is 6 + 6 + 4 = 16, and the echo
                    // receives 60% of it, 9.6.
                    float dmg = 6f + event.getSpellLevel() * 2f + SpellSoulHelper.getSpellPower(player) * 4f;
                    SpellSoulHelper.spawnEchoProjection(player, player.getEyePosition().add(0, 0.25, 0), target, spell, dmg * 0.6f, 8);
                }
            }
        }
    }

    @Override
    public void onSpellDamageDealt(Player player, LivingEntity target, SpellDamageEvent event, boolean isProc) {
        // Proc hits are skipped, so only direct spell damage can get the finisher bonus.
        if (isProc || event.getSpellDamageSource() == null || event.getSpellDamageSource().spell() == null) return;
        Info info = SoulInfoData.getSoulInfo(player, SoulInfoRegister.SPELLBOOK_SOUL_INFO);
        String spellId = event.getSpellDamageSource().spell().getSpellId();
        // Hits from the marked spell inside its 60-tick window deal 35% more, so 20 becomes 27.
        if (info != null && info.finisherTicks > 0 && spellId != null && spellId.equals(info.finisherSpellId)) {
            event.setAmount(event.getAmount() * 1.35f);
        }
    }

    public ResourceLocation keyPressed(Player player, int key) {
        // Reads the client's open screen, so the key counts only while no screen is open.
        if (Minecraft.getInstance().screen == null && key == KeyRegister.ARCANE_OVERCLOCK_KEY.getKey().getValue()) return OVERCLOCK_ACTION;
        return null;
    }

    public void keyHandle(Player player, ResourceLocation key) {
        // The overclock starts only on the server.
        if (!OVERCLOCK_ACTION.equals(key) || player.level().isClientSide()) return;
        Info info = CooldownSoulInfo.getOrCreate(player, SoulInfoRegister.SPELLBOOK_SOUL_INFO, Info::new);
        // Needs both the cooldown and any running overclock to be over.
        if (info.cooldown <= 0 && info.overclockTicks <= 0) {
            boolean evolved = SoulItemData.isEquipped(player, ItemRegister.GRIMOIRE_POWER.get());
            boolean apex = SoulItemData.isEquipped(player, ItemRegister.ARCANE_SOUL.get());
            int baseCd = evolved ? 900 : 1200;
            // The base cooldown is 1200 ticks, or 900 with Grimoire Power; Arcane Soul cuts it to
            // 70%, so 900 becomes 630 and 1200 becomes 840.
            info.cooldown = apex ? (int)(baseCd * 0.7f) : baseCd;
            info.overclockTicks = evolved ? 120 : 80;
            // Stores the updated Info on the player so the new timers take effect.
            SoulInfoData.putSoulInfo(player, info);
            Playable.play(SoundRegistry.ARCANE_IMPACT, player.level(), player.position(), SoundSource.PLAYERS);
        }
    }

    /**
     * Per-player timers for the overclock, its cooldown and the finisher window, plus the ids of
     * recasts already extended.
     */
    public static class Info extends CooldownSoulInfo {
        public int overclockTicks = 0;
        public String finisherSpellId = "";
        public int finisherTicks = 0;
        public final Set<String> extendedRecasts = new HashSet<>();

        @Override
        public void tick(LivingEntity entity) {
            if (cooldown > 0) cooldown--;
            if (finisherTicks > 0) finisherTicks--;
            if (overclockTicks > 0) {
                overclockTicks--;
                if (overclockTicks == 0) {
                    // When the overclock runs out it applies Arcane Fatigue for 80 ticks at
                    // amplifier 0, then stores the changed Info for players.
                    entity.addEffect(new MobEffectInstance(EffectRegister.ARCANE_FATIGUE, 80, 0));
                    if (entity instanceof Player player) SoulInfoData.putSoulInfo(player, this);
                }
            }
            // Once every timer is zero, the entry removes itself on a tick that is a multiple of
            // 40, but only while Spellbook Soul is not equipped.
            if (cooldown <= 0 && overclockTicks <= 0 && finisherTicks <= 0 && entity.tickCount % 40 == 0 && !SoulItemData.isEquipped(entity, ItemRegister.SPELLBOOK_SOUL.get())) setRemove(true);
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag tag = super.serializeNBT(provider);
            // Only overclockTicks is added on top of the parent's data; the finisher fields and
            // extendedRecasts are not written and start empty after loading.
            tag.putInt("overclockTicks", overclockTicks);
            return tag;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            super.deserializeNBT(provider, nbt);
            overclockTicks = nbt.getInt("overclockTicks");
        }

        @Override
        public SoulInfoType<? extends SoulInfo> getType() {
            return SoulInfoRegister.SPELLBOOK_SOUL_INFO.get();
        }
    }
}
