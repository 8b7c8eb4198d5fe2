// Working replacement for Iron's Spells: an entity's mana, casting state, cooldowns, recasts and synced spell data.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.events.ChangeManaEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;

public class MagicData {
    /**
     * With no serializer given, NeoForge keeps this attachment only in memory, so mana, cooldowns
     * and cast state are not saved with the entity, unlike the mod's own magic data, which is
     * saved.
     */
    public static final AttachmentType<MagicData> TYPE = AttachmentType.builder(h -> new MagicData((LivingEntity) h)).build();

    private final LivingEntity owner;
    private float mana;
    private final PlayerCooldowns cooldowns = new PlayerCooldowns();
    private final PlayerRecasts recasts = new PlayerRecasts();
    private final SyncedSpellData syncedData = new SyncedSpellData();
    private AbstractSpell castingSpell;
    private int castingSpellLevel, castDuration, castTicksLeft;
    private CastSource castSource = CastSource.NONE;
    private ItemStack castingItem = ItemStack.EMPTY;
    private boolean poisoned;

    private MagicData(LivingEntity owner) {
        this.owner = owner;
        this.mana = getMaxMana();
    }

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return entity.getData(TYPE);
    }

    // --- mana (kept between 0 and the max-mana attribute; players post ChangeManaEvent)
    public float getMana() { return mana; }

    public float getMaxMana() { return (float) owner.getAttributeValue(AttributeRegistry.MAX_MANA); }

    public void setMana(float value) {
        float next = Math.max(0, Math.min(getMaxMana(), value));
        if (next == mana)
            return;
        if (owner instanceof Player player)
            next = Math.max(0, Math.min(getMaxMana(), NeoForge.EVENT_BUS.post(new ChangeManaEvent(player, this, mana, next)).getNewMana()));
        mana = next;
    }

    public void addMana(float amount) { setMana(mana + amount); }

    public PlayerCooldowns getPlayerCooldowns() { return cooldowns; }
    public PlayerRecasts getPlayerRecasts() { return recasts; }
    public SyncedSpellData getSyncedData() { return syncedData; }

    // --- casting state
    public boolean isCasting() { return castingSpell != null; }
    public AbstractSpell getCastingSpell() { return castingSpell; }
    public String getCastingSpellId() { return isCasting() ? castingSpell.getSpellId() : ""; }
    public int getCastingSpellLevel() { return castingSpellLevel; }
    public CastSource getCastSource() { return castSource; }
    public CastType getCastType() { return isCasting() ? castingSpell.getCastType() : CastType.NONE; }
    public ItemStack getPlayerCastingItem() { return castingItem; }

    public float getCastCompletionPercent() {
        return castDuration <= 0 ? 1 : 1 - (float) castTicksLeft / castDuration;
    }

    /** Marks the running cast so that hits no longer interrupt it. */
    public void markPoisoned() { poisoned = true; }
    public boolean isPoisoned() { return poisoned; }

    public void initiateCast(AbstractSpell spell, int spellLevel, int castDuration, CastSource source, ItemStack castingItem) {
        castingSpell = spell;
        castingSpellLevel = spellLevel;
        this.castDuration = castTicksLeft = castDuration;
        castSource = source;
        this.castingItem = castingItem == null ? ItemStack.EMPTY : castingItem;
        poisoned = false;
    }

    public void resetCastingState() {
        castingSpell = null;
        castingSpellLevel = castDuration = castTicksLeft = 0;
        castSource = CastSource.NONE;
        castingItem = ItemStack.EMPTY;
        poisoned = false;
    }

    /** Stops the running cast; a channelled spell still gets its cooldown. */
    public void cancelCast() {
        if (isCasting() && owner instanceof Player player)
            castingSpell.endCast(player, this, getCastType() == CastType.CONTINUOUS);
        resetCastingState();
    }

    /** One server tick: mana regeneration (every 10 ticks), the running cast, cooldowns and recast windows. */
    public void tick() {
        if (owner.tickCount % 10 == 0 && mana < getMaxMana())
            addMana(getMaxMana() * 0.01f * (float) owner.getAttributeValue(AttributeRegistry.MANA_REGEN));
        if (isCasting() && owner instanceof Player player)
            castingSpell.tickCast(player, this, --castTicksLeft);
        cooldowns.tick(1);
        if (owner instanceof Player player)
            recasts.tick(player, this);
    }
}
