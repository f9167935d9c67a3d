// Game stand-in: an entity with position, rotation, tags, flags, synced data and removal. There are no blocks
// and no physics: an entity moves only when something moves it.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new LinkedHashSet<>();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private boolean invulnerable;
    private boolean glowingTag;
    private RemovalReason removalReason;
    public double xo;
    public double zo;
    public float yRotO;
    public int tickCount;
    public boolean noPhysics;
    public boolean noCulling;
    public boolean hurtMarked;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /**
     * Only the previous x, z and yaw and tickCount update here; the game's base tick also handles
     * fire, portals, fluids and the previous y.
     */
    public void tick() {
        xo = getX();
        zo = getZ();
        yRotO = yRot;
        tickCount++;
    }

    // Reads what /summon hands in: the tags and the entity's own data.
    public void load(CompoundTag tag) {
        // Position, motion, rotation, UUID and flags such as Invulnerable in the tag are ignored
        // here, where the game's load reads them before the entity's own data.
        if (tag.get("Tags") instanceof List<?> list) {
            list.forEach(item -> addTag(String.valueOf(item)));
        }
        readAdditionalSaveData(tag);
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only the entity's own data is written here; the game also writes position, motion,
        // rotation, UUID, tags and flags.
        addAdditionalSaveData(tag);
        return tag;
    }

    public void move(MoverType type, Vec3 movement) {
        setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /**
     * xRot is dropped here, where the game's moveTo stores the pitch as well.
     */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        zo = z;
        this.yRot = yRot;
        this.yRotO = yRot;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + type.getHeight(), getZ() + half);
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    // The game's rule: 64 times the box's mean edge length.
    public boolean shouldRenderAtSqrDistance(double distance) {
        // No NaN fallback or view scale is applied here; the game treats a NaN size as 1 and
        // multiplies by the entity view scale.
        double size = getBoundingBox().getSize() * 64.0;
        return distance < size * size;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean hasGlowingTag() {
        return glowingTag;
    }

    public void setGlowingTag(boolean glowingTag) {
        this.glowingTag = glowingTag;
    }

    // Nothing moves by itself, falls, draws or sounds in the stand-in, so these change nothing.
    public void setDeltaMovement(Vec3 deltaMovement) {
    }

    public void setNoGravity(boolean noGravity) {
    }

    public void setInvisible(boolean invisible) {
    }

    public void setSilent(boolean silent) {
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean canCollideWith(Entity entity) {
        return entity.isPushable();
    }

    public PushReaction getPistonPushReaction() {
        return PushReaction.NORMAL;
    }

    public boolean shouldBeSaved() {
        return !isRemoved();
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            level.removeEntity(this, reason);
        }
    }

    @Override
    public String toString() {
        return type + "#" + id;
    }

    public enum RemovalReason {
        /**
         * Only two of the game's removal reasons exist here; the unload and dimension-change
         * reasons are absent.
         */
        KILLED, DISCARDED
    }
}
