// Stand-in for the Minecraft engine: a level (entities, a block map where missing = air, time, weather, recorded
// particles/sounds/explosions) and its tick.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Holds a whole level in memory: entities keyed by id in insertion order, a block map where an
 * absent position reads as air, and effects appended to public lists rather than rendered or sent
 * as the engine does.
 */
public abstract class Level {
    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public record Particle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz, int count) {
    }

    public record Sound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
    }

    public record Explosion(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
    }

    public final boolean isClientSide;
    /** What was emitted; nothing is drawn or played. */
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    protected final RandomSource random = RandomSource.create();
    private long gameTime;
    private boolean raining;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    public void setGameTime(long time) { gameTime = time; }
    public RandomSource getRandom() { return random; }
    public boolean isRaining() { return raining; }
    public void setRaining(boolean raining) { this.raining = raining; }
    public DamageSources damageSources() { return damageSources; }

    // --- entities
    /** Posts EntityJoinLevelEvent (not loaded from disk); false if cancelled. */
    public boolean addFreshEntity(Entity entity) { return addEntity(entity, false); }

    /** Adds an entity as if loaded from a save (EntityJoinLevelEvent.loadedFromDisk() is true). */
    public boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (entity.isRemoved() || NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled())
            return false;
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    public List<Entity> getAllEntities() { return List.copyOf(entities.values()); }

    public List<Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entities.values())
            if (e instanceof Player p)
                list.add(p);
        return list;
    }

    public Entity getEntity(int id) { return entities.get(id); }

    /** Null when no such entity is in this level. */
    public Entity getEntity(UUID uuid) {
        for (Entity e : entities.values())
            if (e.getUUID().equals(uuid))
                return e;
        return null;
    }

    public Player getPlayerByUUID(UUID uuid) { return getEntity(uuid) instanceof Player p ? p : null; }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities.values())
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e))
                list.add(e);
        return list;
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity e : entities.values())
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e)))
                list.add(type.cast(e));
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    /** Game time +1, then every entity ticks between EntityTickEvent.Pre (cancel skips) and Post; removed ones are dropped. */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities.values())) {
            if (e.isRemoved())
                continue;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) {
                e.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
            }
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    // --- blocks
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /**
     * Ignores flags, sends no updates and always returns true, whereas the engine's setBlock
     * returns false when nothing changes.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir())
            blocks.remove(pos);
        else
            blocks.put(pos, state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /** True when no solid block overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Only whole solid cubes block here and the entity argument is ignored; the engine uses
        // collision shapes and also checks entities and the world border.
        for (Map.Entry<BlockPos, BlockState> b : blocks.entrySet()) {
            BlockPos p = b.getKey();
            if (b.getValue().isSolid() && box.intersects(new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1)))
                return false;
        }
        return true;
    }

    public boolean noCollision(AABB box) { return noCollision(null, box); }

    /** Walks the ray in small steps; hits the first solid block (location = where the ray enters it). */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 d = to.subtract(from);
        // Samples every 0.01 and ignores the context's block and fluid modes, where the engine
        // traces shapes exactly: a ray of length 1 gives 100 steps and 101 samples.
        int steps = (int) Math.ceil(d.length() / 0.01);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = steps == 0 ? from : from.add(d.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(at);
            if (getBlockState(pos).isSolid())
                return new BlockHitResult(at, pos, false);
        }
        return BlockHitResult.miss(to, BlockPos.containing(to));
    }

    // --- effects in the world (recorded)
    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z, dx, dy, dz, 1));
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume,
            float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    /** Hurts living entities in range (not the source) with falloff; never breaks blocks. Recorded in explosions. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explosions.add(new Explosion(source, x, y, z, radius, interaction));
        if (isClientSide)
            return;
        Vec3 center = new Vec3(x, y, z);
        double reach = radius * 2;
        DamageSource damage = damageSources.explosion(source, source);
        for (LivingEntity e : getEntitiesOfClass(LivingEntity.class, AABB.ofSize(center, reach * 2, reach * 2, reach * 2))) {
            double dist = e.position().distanceTo(center) / reach;
            if (e == source || dist > 1)
                continue;
            double impact = 1 - dist;
            // There is no exposure check and no knockback, unlike the engine: radius 3 gives reach
            // 6, so an entity 3 away has impact 0.5 and takes 0.375*42+1 = 16.75.
            e.hurt(damage, (float) ((impact * impact + impact) / 2 * 7 * reach + 1));
        }
    }
}
