// Working replacement for Iron's Spells: a spell whose effect is one of a few plain kinds (hit, bolt, area, heal, teleport, buff, summon, spawn).
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.entity.IMagicEntity;
import io.redspace.ironsspellbooks.api.events.CounterSpellEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.entity.spells.AoeEntity;
import io.redspace.ironsspellbooks.entity.spells.SpellProjectile;
import java.util.function.BiFunction;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

public class SimpleSpell extends AbstractSpell {
    /** What a cast does; power is getSpellPower at the cast's level. */
    public interface Effect {
        void apply(SimpleSpell spell, LivingEntity caster, int spellLevel, float power);
    }

    /** How far spells reach for a target. */
    public static final double RANGE = 24;
    private final Effect effect;

    public SimpleSpell(String path, SchoolType school, CastType castType, SpellRarity minRarity, int mana, int castTime, int cooldown,
            float power, Effect effect) {
        super(path, school, castType, minRarity, mana, castTime, cooldown, power);
        this.effect = effect;
    }

    /** Lets the spell be cast count more times (free, within 200 ticks) before its cooldown starts. */
    public SimpleSpell withRecasts(int count) {
        recastCount = count;
        return this;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        effect.apply(this, entity, spellLevel, getSpellPower(spellLevel, entity));
    }

    /** Hurts the target (see Utils.findTarget). */
    public static final Effect HIT = (s, c, lvl, p) -> {
        LivingEntity t = Utils.findTarget(c, RANGE);
        if (t != null)
            t.hurt(s.getDamageSource(c), p);
    };

    /** Hurts every living entity (not the caster or its summons) within radius of the caster, or of the target when atTarget. */
    public static Effect area(double radius, boolean atTarget) {
        return (s, c, lvl, p) -> {
            Vec3 at = atTarget ? aim(c) : c.position();
            for (LivingEntity e : c.level().getEntitiesOfClass(LivingEntity.class, c.getBoundingBox().move(at.subtract(c.position())).inflate(radius),
                    e -> e != c && e.isAlive() && e.position().distanceTo(at) <= radius && SummonManager.getOwner(e) != c))
                e.hurt(s.getDamageSource(c), p);
        };
    }

    /** Where a spell lands: the target's position, else RANGE/3 blocks ahead of the caster. */
    public static Vec3 aim(LivingEntity caster) {
        LivingEntity t = Utils.findTarget(caster, RANGE);
        return t != null ? t.position() : caster.position().add(caster.getLookAngle().scale(RANGE / 3));
    }

    /** Shoots a projectile from the caster's eyes along its look. */
    public static Effect bolt(BiFunction<SimpleSpell, LivingEntity, AbstractMagicProjectile> factory) {
        return (s, c, lvl, p) -> {
            AbstractMagicProjectile projectile = factory.apply(s, c);
            projectile.setDamage(p);
            projectile.shoot(c.getLookAngle());
            c.level().addFreshEntity(projectile);
        };
    }

    /** Shoots a plain bolt of the spell itself. */
    public static Effect bolt() {
        return bolt((s, c) -> new SpellProjectile(c.level(), c, s));
    }

    /** Places a spell entity made for (caster, target or null), owned by the caster with damage = power, where the spell lands. */
    public static Effect spawn(BiFunction<LivingEntity, LivingEntity, AoeEntity> factory) {
        return (s, c, lvl, p) -> {
            AoeEntity e = factory.apply(c, Utils.findTarget(c, RANGE));
            if (e == null)
                return;
            e.setOwner(c);
            e.setDamage(p);
            e.setPos(aim(c));
            c.level().addFreshEntity(e);
        };
    }

    public static final Effect HEAL = (s, c, lvl, p) -> s.heal(c, c, p);

    /** Heals the living entity the caster looks at, its own summons included. */
    public static final Effect HEAL_TARGET = (s, c, lvl, p) -> {
        LivingEntity t = Utils.findTarget(c, RANGE, true);
        if (t != null)
            s.heal(c, t, p);
    };

    /** Teleports the caster up to distance blocks along its look (backing off until it fits). */
    public static Effect teleport(double distance) {
        return (s, c, lvl, p) -> {
            Vec3 dir = c.getLookAngle();
            for (double d = distance; d > 0; d -= 0.5) {
                Vec3 dest = c.position().add(dir.scale(d));
                if (c.level().noCollision(c, c.getBoundingBox().move(dest.subtract(c.position())))) {
                    Utils.handleSpellTeleport(s, c, dest);
                    return;
                }
            }
        };
    }

    /** Gives the caster effect (amplifier = level - 1). */
    public static Effect buff(Holder<MobEffect> effect, int ticks) {
        return (s, c, lvl, p) -> c.addEffect(new MobEffectInstance(effect, ticks, lvl - 1));
    }

    /** Summons count creatures of type around the caster for lifespan ticks. */
    public static Effect summon(EntityType<? extends Mob> type, int count, int lifespan) {
        return (s, c, lvl, p) -> {
            for (int i = 0; i < count; i++) {
                Mob mob = type.create(c.level());
                mob.setPos(c.position().add(Math.cos(i * 2.0) * 2, 0, Math.sin(i * 2.0) * 2));
                SummonManager.summon(c, mob, s, lvl, lifespan);
            }
        };
    }

    /** Counters the target: cancels its cast and unsummons it, unless CounterSpellEvent is cancelled. */
    public static final Effect COUNTERSPELL = (s, c, lvl, p) -> {
        LivingEntity t = Utils.findTarget(c, RANGE);
        if (t == null || NeoForge.EVENT_BUS.post(new CounterSpellEvent(c, t)).isCanceled())
            return;
        if (t instanceof Player player)
            MagicData.getPlayerMagicData(player).cancelCast();
        if (t instanceof IMagicEntity magic && magic.isCasting())
            magic.cancelCast();
        Entity owner = SummonManager.getOwner(t);
        if (owner != null) {
            SummonManager.forget(t);
            t.discard();
        }
    };

    /** Runs both effects. */
    public static Effect both(Effect a, Effect b) {
        return (s, c, lvl, p) -> {
            a.apply(s, c, lvl, p);
            b.apply(s, c, lvl, p);
        };
    }
}
