// Working replacement for the utility library: a player's attachment entities, ticked after the server player's tick.
package first.lyra.api;

import first.lyra.common.attachmentEntity.AttachmentEntity;
import first.lyra.common.attachmentEntity.IEntityCollision;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "lyra")
public class LyraHelper {
    private static final Map<Player, LyraHelper> HELPERS = new WeakHashMap<>();
    private final Player player;
    private final List<AttachmentEntity> entities = new ArrayList<>();

    private LyraHelper(Player player) {
        this.player = player;
    }

    public static synchronized LyraHelper get(Player player) {
        return HELPERS.computeIfAbsent(player, LyraHelper::new);
    }

    /** Starts ticking entity with this player (the player becomes its owner if it has none). */
    public void add(AttachmentEntity entity) {
        if (entity.getOwner() == null) entity.setOwner(player);
        entities.add(entity);
    }

    public List<AttachmentEntity> getEntities() {
        return List.copyOf(entities);
    }

    /** Makes this (a client player's) list the same as from's, as the server's sync would. */
    public void mirror(LyraHelper from) {
        entities.clear();
        entities.addAll(from.entities);
    }

    /** Ticks every entity, runs collisions and drops removed ones. */
    public void tick() {
        for (AttachmentEntity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.fullTick();
            if (!entity.isRemoved() && entity instanceof IEntityCollision<?> collision) collide(entity, collision);
            if (entity.isRemoved()) entities.remove(entity);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void collide(AttachmentEntity entity, IEntityCollision collision) {
        if (!collision.canCollideAttack() || entity.getLevel() == null) return;
        AABB box = collision.getHitbox().move(entity.getPos());
        List<IEntityCollision.HitContext> hits = new ArrayList<>();
        for (LivingEntity target : entity.getLevel().getEntitiesOfClass(LivingEntity.class, box)) {
            if (target != entity.getOwner() && target.isAlive() && collision.isValidCollisionTarget(entity, target)) {
                hits.add(new IEntityCollision.HitContext(target, target.position()));
            }
        }
        if (!hits.isEmpty()) collision.onCollisionAttack(hits);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        LyraHelper helper;
        synchronized (LyraHelper.class) {
            helper = HELPERS.get(event.getEntity());
        }
        if (helper != null && !event.getEntity().level().isClientSide()) helper.tick();
    }
}
