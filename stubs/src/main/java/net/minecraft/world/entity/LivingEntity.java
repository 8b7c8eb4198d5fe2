// Stand-in for the Minecraft engine: an entity with health, attributes, effects, equipment and item use.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/**
 * Tracks health, absorption, attributes, active effects, equipment and item use; tick runs
 * Entity.tick, then effects, then item use. Unlike vanilla, hurt has no invulnerability ticks
 * after a hit, no enchantment or shield reduction and no knockback, so two hurt calls in one tick
 * both land in full.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap(this::onAttributeChanged);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    protected boolean dead;
    public boolean fallFlying;
    private LivingEntity lastHurtByMob;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    // --- health
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(getMaxHealth(), health)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0; }
    public float getAbsorptionAmount() { return absorption; }
    public float getMaxAbsorption() { return (float) getAttributeValue(Attributes.MAX_ABSORPTION); }

    /** Kept between 0 and the MAX_ABSORPTION attribute. */
    public void setAbsorptionAmount(float amount) { absorption = Math.max(0, Math.min(getMaxAbsorption(), amount)); }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0; }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    /** Posts LivingHealEvent; a cancelled or non-positive heal does nothing. */
    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (event.isCanceled() || event.getAmount() <= 0)
            return;
        if (health > 0)
            setHealth(health + event.getAmount());
    }

    /**
     * LivingIncomingDamageEvent (cancellable, amount settable), then armor and resistance, then LivingDamageEvent.Pre
     * (settable), the damage applied (absorption first), LivingDamageEvent.Post, and death at 0 health.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level.isClientSide() || isRemoved() || isDeadOrDying())
            return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE))
            return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (post(new LivingIncomingDamageEvent(this, container)))
            return false;
        float damage = container.getNewDamage();
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = (float) getAttributeValue(Attributes.ARMOR);
            float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float points = Math.min(20, Math.max(armor / 5, armor - damage / (2 + toughness / 4)));
            damage *= 1 - points / 25;
        }
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.is(DamageTypes.GENERIC_KILL))
            damage *= Math.max(0, 1 - 0.2f * (resistance.getAmplifier() + 1));
        container.setNewDamage(damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        damage = Math.max(0, container.getNewDamage());
        float absorbed = Math.min(absorption, damage);
        setAbsorptionAmount(absorption - absorbed);
        health = Math.max(0, health - (damage - absorbed));
        // Kept until another living attacker hits; vanilla forgets it after 100 ticks.
        if (source.getEntity() instanceof LivingEntity attacker && attacker != this)
            lastHurtByMob = attacker;
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
        if (isDeadOrDying())
            die(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless cancelled the entity is dead (non-players are removed). */
    public void die(DamageSource source) {
        if (dead || post(new LivingDeathEvent(this, source)))
            return;
        dead = true;
        // Non-players are removed at once here; vanilla keeps the body for a 20-tick death
        // animation and drops loot and experience.
        if (!(this instanceof Player))
            remove(RemovalReason.KILLED);
    }

    /** Posts the event; true when it was cancelled. */
    private static boolean post(Event event) {
        return NeoForge.EVENT_BUS.post(event) instanceof ICancellableEvent c && c.isCanceled();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only health and absorption are saved; vanilla also saves active effects and attributes,
        // which are lost across a save and load here.
        tag.putFloat("Health", health);
        tag.putFloat("AbsorptionAmount", absorption);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health"))
            health = tag.getFloat("Health");
        absorption = tag.getFloat("AbsorptionAmount");
    }

    // --- attributes
    public AttributeMap getAttributes() { return attributes; }

    /** Created from the attribute's default on first use; null for a mod attribute a non-player never got (mobs lack them). */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Here every vanilla attribute is created on demand for any living entity, while vanilla
        // returns null for an attribute missing from the entity type's supplied set.
        boolean vanilla = attribute.unwrapKey().map(k -> k.location().getNamespace().equals("minecraft")).orElse(true);
        return vanilla || this instanceof net.minecraft.world.entity.player.Player || attributes.hasAttribute(attribute)
                ? attributes.getInstance(attribute) : null;
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }

    private void onAttributeChanged(AttributeInstance instance) {
        Attribute a = instance.getAttribute().value();
        if (a == Attributes.MAX_HEALTH.value() && health > getMaxHealth())
            health = getMaxHealth();
        if (a == Attributes.MAX_ABSORPTION.value() && absorption > getMaxAbsorption())
            absorption = getMaxAbsorption();
    }

    // --- effects
    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    /** Posts MobEffectEvent.Applicable (may refuse) and Added; re-adding merges (see MobEffectInstance.update). */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffectEvent.Applicable check = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, instance, source));
        if (!check.getApplicationResult())
            return false;
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance old = activeEffects.get(effect);
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance, source));
        if (old == null) {
            activeEffects.put(effect, instance);
            effect.createModifiers(instance.getAmplifier(), (a, m) -> attributes.getInstance(a).addOrUpdateTransientModifier(m));
            effect.onEffectAdded(this, instance.getAmplifier());
            effect.onEffectStarted(this, instance.getAmplifier());
            return true;
        }
        int oldAmplifier = old.getAmplifier();
        if (!old.update(instance))
            return false;
        if (old.getAmplifier() != oldAmplifier) {
            effect.createModifiers(oldAmplifier, (a, m) -> attributes.getInstance(a).removeModifier(m.id()));
            effect.createModifiers(old.getAmplifier(), (a, m) -> attributes.getInstance(a).addOrUpdateTransientModifier(m));
            effect.onEffectStarted(this, old.getAmplifier());
        }
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }

    /** Null when absent. */
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }

    public Collection<MobEffectInstance> getActiveEffects() { return Collections.unmodifiableCollection(activeEffects.values()); }

    /** Posts MobEffectEvent.Remove (cancellable). */
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance instance = activeEffects.get(effect.value());
        if (instance == null || post(new MobEffectEvent.Remove(this, effect, instance)))
            return false;
        dropEffect(instance);
        return true;
    }

    public boolean removeAllEffects() {
        boolean any = false;
        for (MobEffectInstance i : List.copyOf(activeEffects.values()))
            any |= removeEffect(i.getEffect());
        return any;
    }

    private void dropEffect(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect().value();
        if (activeEffects.remove(effect) != null)
            effect.createModifiers(instance.getAmplifier(), (a, m) -> attributes.getInstance(a).removeModifier(m.id()));
    }

    /** Runs each effect's periodic work, counts durations down and expires (MobEffectEvent.Expired) those that end. */
    protected void tickEffects() {
        for (MobEffectInstance i : List.copyOf(activeEffects.values())) {
            if (activeEffects.get(i.getEffect().value()) != i)
                continue;
            MobEffect effect = i.getEffect().value();
            int clock = i.isInfiniteDuration() ? tickCount : i.getDuration();
            if (effect.shouldApplyEffectTickThisTick(clock, i.getAmplifier()) && !effect.applyEffectTick(this, i.getAmplifier())) {
                dropEffect(i);
                continue;
            }
            if (!i.tickDown()) {
                NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, i));
                dropEffect(i);
            }
        }
    }

    // --- equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(slot(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(slot(hand), stack); }

    private static EquipmentSlot slot(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public boolean isFallFlying() { return fallFlying; }

    // --- item use (eating, drinking)
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }

    /** Starts using the held item for its use duration (LivingEntityUseItemEvent.Start, cancellable). */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem())
            return;
        LivingEntityUseItemEvent.Start start = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this)));
        if (start.isCanceled() || start.getDuration() <= 0)
            return;
        useItem = stack;
        useItemRemaining = start.getDuration();
        usedHand = hand;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** Each tick: LivingEntityUseItemEvent.Tick with the remaining ticks (1 on the last), then Finish. */
    protected void updateUsingItem() {
        if (!isUsingItem())
            return;
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        LivingEntityUseItemEvent.Tick tick = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining));
        if (tick.isCanceled()) {
            stopUsingItem();
            return;
        }
        useItemRemaining = tick.getDuration();
        if (--useItemRemaining <= 0)
            completeUsingItem();
    }

    protected void completeUsingItem() {
        ItemStack used = useItem.copy();
        ItemStack result = useItem.finishUsingItem(level, this);
        result = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, used, 0, result)).getResultStack();
        if (result != getItemInHand(usedHand))
            setItemInHand(usedHand, result);
        stopUsingItem();
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved())
            return;
        if (isDeadOrDying()) {
            if (!dead && !(this instanceof Player))
                remove(RemovalReason.KILLED);
            return;
        }
        tickEffects();
        updateUsingItem();
    }
}
