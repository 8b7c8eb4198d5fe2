// Working replacement for the soul framework: the living entities a player's souls may hit.
package first.fargo_soul.common.attachment;

import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SoulTargetCache {
    private final Player player;

    private SoulTargetCache(Player player) {
        this.player = player;
    }

    public static SoulTargetCache get(Player player) {
        return new SoulTargetCache(player);
    }

    /** A target: alive, not a player, not the player's summon. */
    public static boolean isTarget(Player player, LivingEntity target) {
        return target != null && target != player && target.isAlive() && !(target instanceof Player)
                && SummonManager.getOwner(target) != player;
    }

    /** Targets within radius of center, nearest first; filter may be null. */
    public List<LivingEntity> getEntitiesInRadius(Vec3 center, float radius, Predicate<? super LivingEntity> filter) {
        double r2 = (double) radius * radius;
        AABB box = AABB.ofSize(center, radius * 2.0, radius * 2.0, radius * 2.0);
        return player.level().getEntitiesOfClass(LivingEntity.class, box, e -> isTarget(player, e)
                        && e.position().distanceToSqr(center) <= r2 && (filter == null || filter.test(e)))
                .stream().sorted(Comparator.comparingDouble(e -> e.position().distanceToSqr(center))).toList();
    }
}
