// Working replacement for Iron's Spells: a spell (id, school, rarity, mana, cast time and type, cooldown) and the cast entry.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.events.ModifySpellLevelEvent;
import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.events.SpellHealEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

public abstract class AbstractSpell {
    private final ResourceLocation id;
    private final SchoolType school;
    private final CastType castType;
    private final SpellRarity minRarity;
    private final int baseManaCost, castTime, cooldown;
    private final float baseSpellPower;
    protected int recastCount;

    /** castTime is the wind-up of a LONG spell or the channel length of a CONTINUOUS one; cooldown in ticks. */
    protected AbstractSpell(String path, SchoolType school, CastType castType, SpellRarity minRarity, int baseManaCost,
            int castTime, int cooldown, float baseSpellPower) {
        this.id = IronsSpellbooks.id(path);
        this.school = school;
        this.castType = castType;
        this.minRarity = minRarity;
        this.baseManaCost = baseManaCost;
        this.castTime = castTime;
        this.cooldown = cooldown;
        this.baseSpellPower = baseSpellPower;
    }

    public ResourceLocation getSpellResource() { return id; }
    public String getSpellId() { return id.toString(); }
    public SchoolType getSchoolType() { return school; }
    public CastType getCastType() { return castType; }

    /** One rarity step every two levels above 1, starting at the spell's minimum. */
    public SpellRarity getRarity(int level) {
        return SpellRarity.values()[Math.min(4, minRarity.ordinal() + Math.max(0, level - 1) / 2)];
    }

    public int getManaCost(int spellLevel) { return baseManaCost + (spellLevel - 1) * baseManaCost / 5; }

    /** Cast time in ticks, shortened by the cast time reduction attribute. */
    public int getEffectiveCastTime(int spellLevel, LivingEntity entity) {
        return Math.round(castTime * (float) (2 - Utils.softCapFormula(entity.getAttributeValue(AttributeRegistry.CAST_TIME_REDUCTION))));
    }

    /** How many more times the spell may be cast after the first cast before its cooldown starts. */
    public int getRecastCount(int spellLevel, LivingEntity entity) { return recastCount; }

    /** Damage (or healing) at level: base × (1 + 0.25 per level above 1) × spell power × school power. */
    public float getSpellPower(int spellLevel, Entity caster) {
        float power = baseSpellPower * (1 + 0.25f * (spellLevel - 1));
        return caster instanceof LivingEntity l
                ? power * (float) (l.getAttributeValue(AttributeRegistry.SPELL_POWER) * school.getPowerFor(l)) : power;
    }

    public DamageSource getDamageSource(Entity attacker) { return getDamageSource(attacker, attacker); }

    public DamageSource getDamageSource(Entity projectile, Entity attacker) { return new SpellDamageSource(projectile, attacker, this); }

    /** Heals target for caster through this spell (posts SpellHealEvent). */
    public void heal(LivingEntity caster, LivingEntity target, float amount) {
        NeoForge.EVENT_BUS.post(new SpellHealEvent(caster, target, amount, school));
        target.heal(amount);
    }

    /** The level a cast really has, after ModifySpellLevelEvent. */
    public int getLevelFor(int spellLevel, LivingEntity caster) {
        return NeoForge.EVENT_BUS.post(new ModifySpellLevelEvent(this, caster, spellLevel)).getLevel();
    }

    /** Off cooldown (or in a recast window) and, when the source spends mana, enough mana for getManaCost. */
    public boolean canBeCastedBy(int spellLevel, CastSource castSource, MagicData magicData, Player player) {
        int manaCost = getManaCost(spellLevel);
        boolean recast = magicData.getPlayerRecasts().hasRecastForSpell(getSpellId());
        if (!recast && magicData.getPlayerCooldowns().isOnCooldown(getSpellId()))
            return false;
        return recast || !spendsMana(castSource, player) || magicData.getMana() >= manaCost;
    }

    /**
     * The cast entry for a player action: ModifySpellLevelEvent, SpellPreCastEvent, canBeCastedBy, then the cast starts.
     * INSTANT spells take effect at once; LONG ones when their cast time ends; CONTINUOUS ones at once and every 10 ticks
     * while channelled (see tickCast). Answers whether the cast started.
     */
    public boolean attemptCast(Player player, int spellLevel, CastSource source, ItemStack castingItem) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (player.level().isClientSide() || data.isCasting() || castType == CastType.NONE)
            return false;
        int level = getLevelFor(spellLevel, player);
        if (NeoForge.EVENT_BUS.post(new SpellPreCastEvent(player, getSpellId(), level, school, source)).isCanceled()
                || !canBeCastedBy(level, source, data, player))
            return false;
        int time = castType == CastType.INSTANT ? 0 : getEffectiveCastTime(level, player);
        data.initiateCast(this, level, time, source, castingItem);
        if (time <= 0 || castType == CastType.CONTINUOUS)
            castPulse(player, data);
        if (time <= 0)
            endCast(player, data, true);
        return true;
    }

    /** One tick of a running cast with ticksLeft to go (called from MagicData.tick). */
    public void tickCast(Player player, MagicData data, int ticksLeft) {
        boolean channel = castType == CastType.CONTINUOUS;
        if (channel && ticksLeft > 0 && ticksLeft % 10 == 0 && !castPulse(player, data))
            endCast(player, data, true);
        else if (ticksLeft <= 0) {
            if (!channel)
                castPulse(player, data);
            endCast(player, data, true);
        }
    }

    /** SpellOnCastEvent, mana use (unless a recast or the source spends none), then the effect. False when a channel runs dry. */
    private boolean castPulse(Player player, MagicData data) {
        int level = data.getCastingSpellLevel();
        CastSource source = data.getCastSource();
        int cost = NeoForge.EVENT_BUS.post(new SpellOnCastEvent(player, getSpellId(), level, getManaCost(level), school, source)).getManaCost();
        if (spendsMana(source, player) && !data.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            if (castType == CastType.CONTINUOUS && data.getMana() < cost)
                return false;
            data.addMana(-cost);
        }
        onCast(player.level(), level, player, source, data);
        if (source == CastSource.SCROLL && !player.isCreative())
            data.getPlayerCastingItem().shrink(1);
        return true;
    }

    private static boolean spendsMana(CastSource source, Player player) {
        return source.consumesMana() && (!player.isCreative() || ServerConfigs.CREATIVE_MANA_COST.get());
    }

    /** Ends the running cast; a finished one opens or uses a recast window, or starts the cooldown. */
    public void endCast(Player player, MagicData data, boolean finished) {
        int level = data.getCastingSpellLevel();
        CastSource source = data.getCastSource();
        data.resetCastingState();
        if (!finished)
            return;
        if (getRecastCount(level, player) > 0) {
            PlayerRecasts recasts = data.getPlayerRecasts();
            if (!recasts.hasRecastForSpell(getSpellId())) {
                recasts.forceAddRecast(new RecastInstance(getSpellId(), level, getRecastCount(level, player), 200, source, null));
                return;
            }
            if (recasts.useRecast(getSpellId()))
                return;
        }
        applyCooldown(player, data);
    }

    /** Starts the cooldown, shortened by cooldown reduction and then by SpellCooldownAddedEvent.Pre listeners. */
    public void applyCooldown(Player player, MagicData data) {
        int ticks = Math.round(cooldown * (float) (2 - Utils.softCapFormula(player.getAttributeValue(AttributeRegistry.COOLDOWN_REDUCTION))));
        int effective = NeoForge.EVENT_BUS.post(new SpellCooldownAddedEvent.Pre(this, player, ticks)).getEffectiveCooldown();
        if (effective > 0)
            data.getPlayerCooldowns().addCooldown(getSpellId(), effective);
    }

    /** The spell's effect. */
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
    }

    @Override
    public String toString() { return getSpellId(); }
}
