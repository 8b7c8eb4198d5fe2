// Stand-in for the Minecraft engine: keys of the standard damage types (registered here).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers a holder for each standard damage type and returns its key; every type here gets
 * exhaustion 0.1, while vanilla loads each type's values from data packs, where they differ.
 */
public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = register("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill");
    public static final ResourceKey<DamageType> MAGIC = register("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic");
    public static final ResourceKey<DamageType> WITHER = register("wither");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = register("mob_attack_no_aggro");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = register("mob_projectile");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt");
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire");
    public static final ResourceKey<DamageType> LAVA = register("lava");
    public static final ResourceKey<DamageType> FREEZE = register("freeze");
    public static final ResourceKey<DamageType> FALL = register("fall");
    public static final ResourceKey<DamageType> STARVE = register("starve");
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> register(String name) {
        return Holder.Reference.of(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name),
                new DamageType(name, 0.1f)).key();
    }
}
