// Working replacement for the utility library: a light entity owned by a player and ticked with it (not in the level).
package first.lyra.common.attachmentEntity;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class AttachmentEntity {
    private final Supplier<? extends AttachmentEntityType<?>> type;
    public Player owner;
    protected Vec3 pos = Vec3.ZERO;
    protected Vec3 velocity = Vec3.ZERO;
    protected int tickCount;
    /** 0 means no limit. */
    protected int maxTickCount;
    private boolean removed;

    public AttachmentEntity(Supplier<? extends AttachmentEntityType<?>> type) {
        this.type = type;
    }

    public AttachmentEntityType<?> getType() {
        return type.get();
    }

    public void init(PathNode node) {
        pos = node.pos();
        velocity = node.velocity();
    }

    public void tick() {
    }

    public void setOwner(Player owner) {
        this.owner = owner;
    }

    public Player getOwner() {
        return owner;
    }

    public Level getLevel() {
        return owner == null ? null : owner.level();
    }

    public Vec3 getPos() {
        return pos;
    }

    public void setVelocity(Vec3 velocity) {
        this.velocity = velocity;
    }

    public void addVelocity(Vec3 add) {
        velocity = velocity.add(add);
    }

    public int getTickCount() {
        return tickCount;
    }

    public int getMaxTickCount() {
        return maxTickCount;
    }

    public void setMaxTickCount(int maxTickCount) {
        this.maxTickCount = maxTickCount;
    }

    public void setRemove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** One tick: tick(), then the count; removed once the count reaches the limit. */
    public void fullTick() {
        tick();
        tickCount++;
        if (maxTickCount > 0 && tickCount >= maxTickCount) removed = true;
    }
}
