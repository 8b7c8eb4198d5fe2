// Stand-in for the Minecraft engine: damage type tags and which types they hold.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    /**
     * Membership is fixed in code and covers few damage types, while Minecraft loads tag contents
     * from data packs.
     */
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = new HashMap<>();
    public static final TagKey<DamageType> IS_FIRE = tag("is_fire", DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.LAVA);
    public static final TagKey<DamageType> IS_FREEZING = tag("is_freezing", DamageTypes.FREEZE);
    public static final TagKey<DamageType> IS_LIGHTNING = tag("is_lightning", DamageTypes.LIGHTNING_BOLT);
    public static final TagKey<DamageType> IS_FALL = tag("is_fall", DamageTypes.FALL);
    public static final TagKey<DamageType> IS_EXPLOSION = tag("is_explosion", DamageTypes.EXPLOSION, DamageTypes.PLAYER_EXPLOSION);
    public static final TagKey<DamageType> IS_PROJECTILE = tag("is_projectile", DamageTypes.MOB_PROJECTILE);
    /** Armor does not reduce these. */
    public static final TagKey<DamageType> BYPASSES_ARMOR = tag("bypasses_armor", DamageTypes.MAGIC, DamageTypes.INDIRECT_MAGIC,
            DamageTypes.WITHER, DamageTypes.ON_FIRE, DamageTypes.FREEZE, DamageTypes.FALL, DamageTypes.STARVE, DamageTypes.GENERIC_KILL);

    private DamageTypeTags() {
    }

    @SafeVarargs
    private static TagKey<DamageType> tag(String name, ResourceKey<DamageType>... types) {
        TagKey<DamageType> tag = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        add(tag, types);
        return tag;
    }

    /** Puts more damage types into a tag (libraries add their own types this way). */
    @SafeVarargs
    public static void add(TagKey<DamageType> tag, ResourceKey<DamageType>... types) {
        MEMBERS.computeIfAbsent(tag, t -> new HashSet<>()).addAll(Set.of(types));
    }

    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        Set<ResourceKey<DamageType>> set = MEMBERS.get(tag);
        return set != null && set.contains(type);
    }
}
