// Working replacement for Iron's Spells: every spell by id (unknown ids give none()).
package io.redspace.ironsspellbooks.api.registry;

import static io.redspace.ironsspellbooks.api.registry.SchoolRegistry.*;
import static io.redspace.ironsspellbooks.api.spells.CastType.*;
import static io.redspace.ironsspellbooks.api.spells.SpellRarity.*;
import static io.redspace.ironsspellbooks.spells.SimpleSpell.*;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.entity.mobs.SummonedHorse;
import io.redspace.ironsspellbooks.entity.mobs.frozen_humanoid.FrozenHumanoid;
import io.redspace.ironsspellbooks.entity.spells.ChainLightning;
import io.redspace.ironsspellbooks.entity.spells.EchoingStrikeEntity;
import io.redspace.ironsspellbooks.entity.spells.ExtendedEvokerFang;
import io.redspace.ironsspellbooks.entity.spells.SpellProjectile;
import io.redspace.ironsspellbooks.entity.spells.WitherSkullProjectile;
import io.redspace.ironsspellbooks.entity.spells.black_hole.BlackHole;
import io.redspace.ironsspellbooks.entity.spells.dragon_breath.DragonBreathPool;
import io.redspace.ironsspellbooks.entity.spells.ender_chain.EnderChain;
import io.redspace.ironsspellbooks.entity.spells.fiery_dagger.FieryDaggerEntity;
import io.redspace.ironsspellbooks.entity.spells.ice_tomb.IceTombEntity;
import io.redspace.ironsspellbooks.entity.spells.icicle.IcicleProjectile;
import io.redspace.ironsspellbooks.entity.spells.poison_cloud.PoisonCloud;
import io.redspace.ironsspellbooks.entity.spells.root.RootEntity;
import io.redspace.ironsspellbooks.entity.spells.sunbeam.SunbeamEntity;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.spells.SimpleSpell;
import io.redspace.ironsspellbooks.spells.blood.SacrificeSpell;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class SpellRegistry {
    /**
     * Spells live in a plain map filled when the class loads, not in the mod's NeoForge spell
     * registry, so the set of ids is fixed by this class and needs no registry events.
     */
    private static final Map<String, AbstractSpell> SPELLS = new LinkedHashMap<>();
    private static final AbstractSpell NONE = add(new SimpleSpell("none", ENDER, CastType.NONE, COMMON, 0, 0, 0, 0, (s, c, l, p) -> {
    }));

    // spells: id, school, cast type, rarity at level 1, mana, cast time, cooldown (ticks), power, effect
    public static final Supplier<AbstractSpell> TELEPORT_SPELL = spell("teleport", ENDER, INSTANT, UNCOMMON, 40, 0, 100, 0, teleport(12));
    public static final Supplier<AbstractSpell> EVASION_SPELL = spell("evasion", ENDER, INSTANT, RARE, 40, 0, 600, 0, (s, c, l, p) -> {
        c.addEffect(new MobEffectInstance(MobEffectRegistry.EVASION, 600, 0));
        MagicData.getPlayerMagicData(c).getSyncedData().setEvasionHitsRemaining(l + 2);
    });
    public static final Supplier<AbstractSpell> MAGIC_MISSILE_SPELL = spell("magic_missile", ENDER, INSTANT, COMMON, 10, 0, 20, 4, bolt());
    public static final Supplier<AbstractSpell> BLACK_HOLE_SPELL = spell("black_hole", ENDER, LONG, LEGENDARY, 150, 60, 1800, 4,
            spawn((c, t) -> new BlackHole(c.level(), c)));

    static {
        // fire
        spell("fireball", FIRE, LONG, EPIC, 50, 30, 400, 12, bolt());
        spell("firebolt", FIRE, INSTANT, COMMON, 15, 0, 60, 6, bolt());
        spell("flaming_strike", FIRE, INSTANT, UNCOMMON, 25, 0, 200, 8, HIT);
        spell("raise_hell", FIRE, LONG, LEGENDARY, 100, 40, 1200, 12, area(6, false));
        spell("fire_breath", FIRE, CONTINUOUS, UNCOMMON, 5, 100, 300, 2, HIT);
        spell("fiery_daggers", FIRE, INSTANT, RARE, 30, 0, 300, 5, bolt((s, c) -> {
            FieryDaggerEntity dagger = new FieryDaggerEntity(c.level());
            dagger.setOwner(c);
            dagger.setPos(c.getEyePosition());
            return dagger;
        }));
        // ice
        spell("icicle", ICE, INSTANT, COMMON, 15, 0, 40, 5, bolt((s, c) -> new IcicleProjectile(c.level(), c)));
        spell("ray_of_frost", ICE, INSTANT, RARE, 40, 0, 300, 8, HIT);
        spell("ice_tomb", ICE, INSTANT, RARE, 40, 0, 600, 6, (s, c, l, p) -> {
            IceTombEntity tomb = new IceTombEntity(c.level(), c);
            tomb.setHealing(p);
            tomb.setPos(c.position());
            c.level().addFreshEntity(tomb);
            c.startRiding(tomb, true);
        });
        spell("frost_step", ICE, INSTANT, RARE, 30, 0, 300, 6, both((s, c, l, p) -> {
            FrozenHumanoid statue = new FrozenHumanoid(c.level(), c);
            statue.setDamage(p);
            c.level().addFreshEntity(statue);
        }, teleport(10)));
        spell("summon_polar_bear", ICE, LONG, RARE, 50, 20, 1200, 0, summon(EntityRegistry.SUMMONED_POLAR_BEAR, 1, 1200));
        // lightning
        spell("lightning_bolt", LIGHTNING, INSTANT, UNCOMMON, 50, 0, 300, 10, HIT);
        spell("chain_lightning", LIGHTNING, INSTANT, RARE, 50, 0, 300, 6, spawn((c, t) -> t == null ? null : new ChainLightning(c.level(), c, t)));
        ((SimpleSpell) spell("thunder_step", LIGHTNING, INSTANT, RARE, 40, 0, 300, 5, both(teleport(10), area(2, false))).get()).withRecasts(2);
        spell("ascension", LIGHTNING, INSTANT, EPIC, 50, 0, 400, 6, both(buff(MobEffectRegistry.ASCENSION, 100), area(3, false)));
        spell("volt_strike", LIGHTNING, LONG, EPIC, 40, 20, 300, 10, HIT);
        spell("charge", LIGHTNING, INSTANT, UNCOMMON, 30, 0, 600, 0, buff(MobEffectRegistry.CHARGED, 600));
        // holy
        spell("heal", HOLY, INSTANT, COMMON, 25, 0, 200, 4, HEAL);
        spell("greater_heal", HOLY, LONG, RARE, 100, 40, 1200, 20, HEAL);
        spell("blessing_of_life", HOLY, INSTANT, UNCOMMON, 30, 0, 300, 6, HEAL_TARGET);
        spell("divine_smite", HOLY, INSTANT, RARE, 40, 0, 300, 12, HIT);
        spell("guiding_bolt", HOLY, INSTANT, UNCOMMON, 20, 0, 100, 6, bolt());
        spell("sunbeam", HOLY, INSTANT, RARE, 40, 0, 300, 10, spawn((c, t) -> {
            SunbeamEntity beam = new SunbeamEntity(c.level());
            beam.setTarget(t);
            return beam;
        }));
        spell("angel_wings", HOLY, INSTANT, EPIC, 50, 0, 1200, 0, buff(MobEffectRegistry.ANGEL_WINGS, 600));
        // ender
        spell("magic_arrow", ENDER, LONG, RARE, 60, 20, 300, 8, bolt((s, c) -> {
            SpellProjectile arrow = new SpellProjectile(c.level(), c, s);
            arrow.setPierceLevel(2);
            return arrow;
        }));
        spell("dragon_breath", ENDER, CONTINUOUS, RARE, 8, 100, 300, 3, both(HIT, spawn((c, t) -> new DragonBreathPool(c.level()))));
        spell("starfall", ENDER, CONTINUOUS, EPIC, 10, 80, 600, 5, area(3, true));
        spell("gravity_fissure", ENDER, LONG, EPIC, 60, 20, 600, 8, area(4, true));
        spell("counterspell", ENDER, INSTANT, RARE, 20, 0, 200, 0, COUNTERSPELL);
        spell("echoing_strikes", ENDER, INSTANT, EPIC, 40, 0, 400, 8, spawn((c, t) -> new EchoingStrikeEntity(c.level(), c, 0, 3)));
        spell("ender_chain", ENDER, INSTANT, RARE, 30, 0, 300, 0, spawn((c, t) -> t == null ? null : new EnderChain(c.level(), c, t)));
        // eldritch
        spell("sonic_boom", ELDRITCH, LONG, EPIC, 80, 40, 600, 14, HIT);
        spell("eldritch_blast", ELDRITCH, INSTANT, EPIC, 50, 0, 300, 12, HIT);
        spell("shadow_slash", ELDRITCH, INSTANT, RARE, 30, 0, 200, 9, HIT);
        spell("abyssal_shroud", ELDRITCH, INSTANT, EPIC, 60, 0, 1200, 0, buff(MobEffectRegistry.ABYSSAL_SHROUD, 600));
        spell("planar_sight", ELDRITCH, INSTANT, EPIC, 40, 0, 1200, 0, buff(MobEffectRegistry.PLANAR_SIGHT, 1200));
        // blood
        add(new SacrificeSpell());
        spell("ray_of_siphoning", BLOOD, CONTINUOUS, RARE, 8, 100, 300, 2, HIT);
        spell("raise_dead", BLOOD, LONG, UNCOMMON, 60, 30, 1200, 0, summon(EntityRegistry.SUMMONED_ZOMBIE, 2, 1200));
        spell("heartstop", BLOOD, INSTANT, EPIC, 50, 0, 1800, 0, buff(MobEffectRegistry.HEARTSTOP, 200));
        spell("wither_skull", BLOOD, INSTANT, UNCOMMON, 25, 0, 100, 8, bolt((s, c) -> new WitherSkullProjectile(c.level(), c)));
        // evocation
        spell("summon_vex", EVOCATION, LONG, UNCOMMON, 50, 20, 600, 0, summon(EntityRegistry.SUMMONED_VEX, 3, 600));
        spell("summon_swords", EVOCATION, LONG, LEGENDARY, 100, 40, 1800, 0, summon(EntityRegistry.SUMMONED_SWORD, 3, 1200));
        spell("summon_horse", EVOCATION, INSTANT, COMMON, 50, 0, 400, 0, (s, c, l, p) -> {
            SummonedHorse horse = EntityRegistry.SUMMONED_HORSE.create(c.level());
            horse.setPos(c.position());
            c.startRiding(SummonManager.summon(c, horse, s, l, 2400), true);
        });
        spell("fang_strike", EVOCATION, INSTANT, COMMON, 30, 0, 100, 6, (s, c, l, p) -> {
            Vec3 dir = aim(c).subtract(c.position()).multiply(1, 0, 1).normalize();
            for (int i = 1; i <= 6; i++)
                fang(c, c.position().add(dir.scale(i * 1.25)), i * 2, p);
        });
        spell("fang_ward", EVOCATION, INSTANT, UNCOMMON, 30, 0, 300, 5, (s, c, l, p) -> {
            for (int i = 0; i < 8; i++)
                fang(c, c.position().add(Math.cos(i * Math.PI / 4) * 2, 0, Math.sin(i * Math.PI / 4) * 2), 0, p);
        });
        spell("lob_creeper", EVOCATION, INSTANT, UNCOMMON, 30, 0, 200, 8, area(3, true));
        spell("invisibility", EVOCATION, INSTANT, RARE, 40, 0, 800, 0, buff(MobEffectRegistry.TRUE_INVISIBILITY, 600));
        // nature
        spell("poison_arrow", NATURE, INSTANT, UNCOMMON, 30, 0, 200, 8, bolt());
        spell("poison_splash", NATURE, INSTANT, RARE, 40, 0, 300, 3, spawn((c, t) -> new PoisonCloud(c.level())));
        spell("root", NATURE, INSTANT, RARE, 40, 0, 400, 0, spawn((c, t) -> {
            if (t == null)
                return null;
            RootEntity root = new RootEntity(c.level(), c);
            root.setTarget(t);
            return root;
        }));
        spell("oakskin", NATURE, INSTANT, RARE, 40, 0, 1200, 0, buff(MobEffectRegistry.OAKSKIN, 1200));
        spell("stomp", NATURE, INSTANT, UNCOMMON, 25, 0, 200, 6, area(3, false));
    }

    private SpellRegistry() {
    }

    /** The spell with that id (e.g. "irons_spellbooks:fireball"), or none(). */
    public static AbstractSpell getSpell(String spellId) {
        return SPELLS.getOrDefault(spellId, NONE);
    }

    /** The empty spell. */
    public static AbstractSpell none() {
        return NONE;
    }

    private static AbstractSpell add(AbstractSpell spell) {
        SPELLS.put(spell.getSpellId(), spell);
        return spell;
    }

    private static Supplier<AbstractSpell> spell(String path, SchoolType school, CastType type, SpellRarity rarity, int mana, int castTime,
            int cooldown, float power, SimpleSpell.Effect effect) {
        AbstractSpell spell = add(new SimpleSpell(path, school, type, rarity, mana, castTime, cooldown, power, effect));
        return () -> spell;
    }

    private static void fang(LivingEntity caster, Vec3 pos, int delay, float damage) {
        caster.level().addFreshEntity(new ExtendedEvokerFang(caster.level(), pos.x, pos.y, pos.z, 0, delay, caster, damage));
    }
}
