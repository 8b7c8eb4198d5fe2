// Working replacement for the utility library: a start point and velocity for an attachment entity.
package first.lyra.common.attachmentEntity;

import net.minecraft.world.phys.Vec3;

public record PathNode(Vec3 pos, Vec3 velocity) {
}
