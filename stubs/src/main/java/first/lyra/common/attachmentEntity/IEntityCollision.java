// Working replacement for the utility library: an attachment entity that hits living entities it touches.
package first.lyra.common.attachmentEntity;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public interface IEntityCollision<T> {

    /** The hitbox relative to the entity's position. */
    AABB getHitbox();

    boolean canCollideAttack();

    boolean isValidCollisionTarget(T self, LivingEntity target);

    void onCollisionAttack(List<HitContext> contexts);

    record HitContext(LivingEntity entity, Vec3 location) {
    }
}
