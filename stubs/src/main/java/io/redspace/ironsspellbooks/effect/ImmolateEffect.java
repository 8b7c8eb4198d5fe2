// Working replacement for Iron's Spells: Immolate stacks; at four stacks the target explodes, hurting all around it.
package io.redspace.ironsspellbooks.effect;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class ImmolateEffect extends MobEffect {
    /** Afflicted entity → the entity credited with its stacks. */
    private static final Map<LivingEntity, Entity> EFFECT_CREDIT = new WeakHashMap<>();

    public ImmolateEffect() {
        super(MobEffectCategory.HARMFUL, 0xff6a00);
    }

    /** Adds one stack (100 ticks) to target, credited to attacker. */
    public static void addImmolateStack(LivingEntity target, Entity attacker) {
        MobEffectInstance current = target.getEffect(MobEffectRegistry.IMMOLATE);
        EFFECT_CREDIT.put(target, attacker);
        target.addEffect(new MobEffectInstance(MobEffectRegistry.IMMOLATE, 100, current == null ? 0 : current.getAmplifier() + 1));
    }

    /** Explosion damage for the credited entity: 5 × spell power × fire power (5 without a living credit). */
    public static double damageFor(Entity entity) {
        return entity instanceof LivingEntity l
                ? 5 * l.getAttributeValue(AttributeRegistry.SPELL_POWER) * l.getAttributeValue(AttributeRegistry.FIRE_SPELL_POWER) : 5;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return amplifier >= 3;
    }

    /** The detonation: fire spell damage to every living entity within the radius (not the credited one); the effect ends. */
    @Override
    public boolean applyEffectTick(LivingEntity livingEntity, int amplifier) {
        float radius = 6f;
        float damage = (float) damageFor(EFFECT_CREDIT.get(livingEntity));
        Entity credit = EFFECT_CREDIT.remove(livingEntity);
        DamageSource source = SpellRegistry.getSpell("irons_spellbooks:fireball").getDamageSource(livingEntity, credit);
        for (LivingEntity e : livingEntity.level().getEntitiesOfClass(LivingEntity.class, livingEntity.getBoundingBox().inflate(radius),
                e -> e != credit && e.isAlive() && e.distanceTo(livingEntity) <= radius))
            e.hurt(source, damage);
        return false;
    }
}
