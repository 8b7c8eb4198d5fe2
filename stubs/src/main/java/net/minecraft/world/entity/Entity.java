// Stand-in for the Minecraft engine: anything in a level (position, box, motion, tags, data, riding).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

/**
 * Keeps an entity's position, motion, fire, freezing, fall state, tags, saved data and riding
 * links, advanced by tick. There is no collision or fluid simulation: move never changes onGround
 * or fallDistance, so fall damage in tick comes only after outside code sets fallDistance and then
 * onGround.
 */
public abstract class Entity extends AttachmentHolder {
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION }

    private static int nextId;
    private final int id = ++nextId;
    private final EntityType<?> type;
    protected Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public int tickCount;
    public float fallDistance;
    public boolean hurtMarked;
    /** World-state flags the tests and libraries may set (there is no fluid or weather simulation per entity). */
    public boolean onGround = true, inLava, wasTouchingWater, isInPowderSnow, crouching;
    private boolean wasAirborne;
    private int remainingFireTicks;
    private int ticksFrozen;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    protected final RandomSource random = RandomSource.create();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() { return id; }
    public EntityType<?> getType() { return type; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    // --- position, box, motion, rotation
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setPos(Vec3 pos) { position = pos; }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    /**
     * Always 85% of the box height here; vanilla lets each entity type set its own eye height.
     */
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w);
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    /** Unit look vector from yaw (0 = +Z, 90 = -X) and pitch (positive = down). */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Turns to look at a point. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(getEyePosition());
        setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        setXRot((float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void addDeltaMovement(Vec3 v) { setDeltaMovement(deltaMovement.add(v)); }

    /** Moves by the delta movement (no gravity or drag). */
    public void move() { setPos(position.add(deltaMovement)); }

    public double distanceTo(Entity other) { return position.distanceTo(other.position); }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }

    // --- world state
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isCrouching() { return crouching; }
    public boolean isShiftKeyDown() { return crouching; }
    public void setShiftKeyDown(boolean down) { crouching = down; }
    public boolean isInLava() { return inLava || level.getBlockState(blockPosition()).is(Blocks.LAVA); }
    public boolean isInWater() { return wasTouchingWater || level.getBlockState(blockPosition()).is(Blocks.WATER); }
    /**
     * Any rain in the level counts here, while vanilla counts only rain falling at the entity's
     * position.
     */
    public boolean isInWaterOrRain() { return isInWater() || level.isRaining(); }
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public void clearFire() { remainingFireTicks = 0; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    public int getTicksRequiredToFreeze() { return 140; }
    public boolean isFullyFrozen() { return ticksFrozen >= getTicksRequiredToFreeze(); }
    public boolean isFreezing() { return isInPowderSnow; }
    /**
     * Always false here; vanilla compares scoreboard teams.
     */
    public boolean isAlliedTo(Entity other) { return false; }

    // --- tags and data
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }
    /** Data kept with the entity for mods. */
    public CompoundTag getPersistentData() { return persistentData; }

    /** Writes UUID, position, motion, fire, persistent data, then addAdditionalSaveData; returns tag. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putUUID("UUID", uuid);
        // Position and motion go under separate X, Y, Z and MotionX/Y/Z keys, unlike vanilla's Pos
        // and Motion lists, so game-saved tags load as zeros; rotation and tags aren't saved.
        tag.putDouble("X", getX());
        tag.putDouble("Y", getY());
        tag.putDouble("Z", getZ());
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putInt("Fire", remainingFireTicks);
        tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Reads what saveWithoutId wrote. */
    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID"))
            uuid = tag.getUUID("UUID");
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        remainingFireTicks = tag.getInt("Fire");
        persistentData.merge(tag.getCompound("NeoForgeData"));
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    // --- life
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }

    public void remove(RemovalReason reason) {
        if (removalReason == null)
            removalReason = reason;
        stopRiding();
        List.copyOf(passengers).forEach(Entity::stopRiding);
    }

    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }

    /** Only living entities take damage. */
    public boolean hurt(DamageSource source, float amount) { return false; }

    /** One game tick: counts up tickCount, burns down fire, thaws or freezes, and takes fall damage on landing. */
    public void tick() {
        tickCount++;
        if (vehicle != null) {
            if (vehicle.isRemoved())
                stopRiding();
            else
                setPos(vehicle.position());
        }
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0)
                hurt(damageSources().onFire(), 1);
            remainingFireTicks--;
        }
        ticksFrozen = isInPowderSnow ? Math.min(getTicksRequiredToFreeze(), ticksFrozen + 1) : Math.max(0, ticksFrozen - 2);
        if (onGround && wasAirborne) {
            if (fallDistance > 3)
                hurt(damageSources().fall(), (float) Math.ceil(fallDistance - 3));
            fallDistance = 0;
        }
        wasAirborne = !onGround;
    }

    // --- riding
    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public boolean isVehicle() { return !passengers.isEmpty(); }

    /**
     * The force flag is ignored and no ride checks are made, and the rider sits exactly at the
     * vehicle's position rather than at a seat offset as in vanilla.
     */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == null)
            return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        setPos(vehicle.position());
        return true;
    }

    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " @ " + position + "]";
    }
}
