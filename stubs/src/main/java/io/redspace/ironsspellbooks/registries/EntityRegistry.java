// Working replacement for Iron's Spells: entity types of its mobs (named by the mod), summons and spell entities.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.entity.mobs.SummonedHorse;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;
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
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Registers every entity type with a fixed width and height. All mob types here are built on plain
 * Mob or AbstractSpellCastingMob, unlike Iron's Spells, which gives each of its mobs its own
 * entity class. Every spell-entity type here is made with a null factory, unlike Iron's Spells,
 * which builds each type with that entity's own constructor.
 */
public final class EntityRegistry {
    // mobs
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> PYROMANCER = mage("pyromancer", 1.8f);
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> CRYOMANCER = mage("cryomancer", 1.8f);
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> ICE_SPIDER = mob("ice_spider", 1.2f);
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> APOTHECARIST = mage("apothecarist", 1.8f);
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> NECROMANCER = mage("necromancer", 1.8f);
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> PRIEST = mage("priest", 1.8f);
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> ARCHEVOKER = mage("archevoker", 1.9f);
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> MAGEHUNTER_VINDICATOR = mob("magehunter_vindicator", 1.9f);
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> CULTIST = mage("cultist", 1.8f);
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> CATACOMBS_ZOMBIE = mob("catacombs_zombie", 1.95f);
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> DEAD_KING = mage("dead_king", 3.5f);
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> KEEPER = mob("keeper", 2.6f);
    public static final DeferredHolder<EntityType<?>, EntityType<Mob>> FIRE_BOSS = mage("fire_boss", 3f);
    // summons
    public static final EntityType<Mob> SUMMONED_VEX = type("summoned_vex", Mob::new, 0.4f, 0.8f);
    public static final EntityType<Mob> SUMMONED_ZOMBIE = type("summoned_zombie", Mob::new, 0.6f, 1.95f);
    public static final EntityType<Mob> SUMMONED_POLAR_BEAR = type("summoned_polar_bear", Mob::new, 1.4f, 1.4f);
    public static final EntityType<Mob> SUMMONED_SWORD = type("summoned_sword", Mob::new, 0.5f, 1.5f);
    public static final EntityType<SummonedHorse> SUMMONED_HORSE = type("summoned_horse", SummonedHorse::new, 1.4f, 1.6f);
    // spell entities
    public static final EntityType<SpellProjectile> SPELL_PROJECTILE = type("spell_projectile", null, 0.5f, 0.5f);
    public static final EntityType<IcicleProjectile> ICICLE_PROJECTILE = type("icicle", null, 0.3f, 0.3f);
    public static final EntityType<WitherSkullProjectile> WITHER_SKULL = type("wither_skull", null, 0.6f, 0.6f);
    public static final EntityType<FieryDaggerEntity> FIERY_DAGGER = type("fiery_dagger", null, 0.4f, 0.4f);
    public static final EntityType<ChainLightning> CHAIN_LIGHTNING = type("chain_lightning", null, 0.5f, 0.5f);
    public static final EntityType<IceTombEntity> ICE_TOMB = type("ice_tomb", null, 1.2f, 2f);
    public static final EntityType<RootEntity> ROOT = type("root", null, 1f, 0.75f);
    public static final EntityType<ExtendedEvokerFang> EVOKER_FANG = type("evoker_fangs", null, 0.5f, 0.8f);
    public static final EntityType<SunbeamEntity> SUNBEAM = type("sunbeam", null, 1f, 8f);
    public static final EntityType<EchoingStrikeEntity> ECHOING_STRIKE = type("echoing_strike", null, 1f, 1f);
    public static final EntityType<DragonBreathPool> DRAGON_BREATH_POOL = type("dragon_breath_pool", null, 3f, 0.5f);
    public static final EntityType<PoisonCloud> POISON_CLOUD = type("poison_cloud", null, 4f, 1.2f);
    public static final EntityType<BlackHole> BLACK_HOLE = type("black_hole", null, 2f, 2f);
    public static final EntityType<EnderChain> ENDER_CHAIN = type("ender_chain", null, 0.5f, 0.5f);
    public static final EntityType<FrozenHumanoid> FROZEN_HUMANOID = type("frozen_humanoid", null, 0.6f, 1.8f);

    private EntityRegistry() {
    }

    private static <T extends Entity> EntityType<T> type(String name, EntityType.EntityFactory<T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, width, height);
        IronsSpellbooks.register(Registries.ENTITY_TYPE, name, type);
        return type;
    }

    private static DeferredHolder<EntityType<?>, EntityType<Mob>> mob(String name, float height) {
        return IronsSpellbooks.register(Registries.ENTITY_TYPE, name, new EntityType<>(Mob::new, 0.6f, height));
    }

    /** A mob that casts spells. */
    private static DeferredHolder<EntityType<?>, EntityType<Mob>> mage(String name, float height) {
        return IronsSpellbooks.register(Registries.ENTITY_TYPE, name, new EntityType<>(AbstractSpellCastingMob::new, 0.6f, height));
    }
}
