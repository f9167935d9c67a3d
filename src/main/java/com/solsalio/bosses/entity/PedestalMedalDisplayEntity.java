/*
 * Display-only entity that shows a spinning medal on a pedestal. Its medal kind, visual state and
 * pedestal position live in synced entity data, set through configure or setVisualState, so
 * clients read the same values. The visual state picks both the spin speed in tick and the looping
 * animation in the controller. Movement, collision, picking and piston pushes are disabled,
 * gravity and physics are reapplied every tick, and the entity is excluded from chunk saving.
 */
package com.solsalio.bosses.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class PedestalMedalDisplayEntity extends Entity implements GeoEntity {
    /**
     * Synced so client rendering and the animation controller see the values the server sets.
     */
    private static final EntityDataAccessor<Integer> MEDAL_KIND = SynchedEntityData.defineId(PedestalMedalDisplayEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> VISUAL_STATE = SynchedEntityData.defineId(PedestalMedalDisplayEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Long> PEDESTAL_POS = SynchedEntityData.defineId(PedestalMedalDisplayEntity.class, EntityDataSerializers.LONG);

    private static final RawAnimation INSERT = RawAnimation.begin().thenPlay("animation.pedestal_medal.insert").thenLoop("animation.pedestal_medal.idle");
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.pedestal_medal.idle");
    private static final RawAnimation CHARGE = RawAnimation.begin().thenLoop("animation.pedestal_medal.charge");
    private static final RawAnimation COMPLETE = RawAnimation.begin().thenLoop("animation.pedestal_medal.complete");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Starts with physics off, gravity off and invulnerable; configure and tick set these flags
     * again.
     */
    public PedestalMedalDisplayEntity(EntityType<? extends PedestalMedalDisplayEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setInvulnerable(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(MEDAL_KIND, 0);
        builder.define(VISUAL_STATE, 0);
        builder.define(PEDESTAL_POS, BlockPos.ZERO.asLong());
    }

    /**
     * Sets all three synced values; kind is clamped to 0–2 and state to 0–4, so configure(7, -1,
     * pos) stores kind 2 and state 0.
     */
    public void configure(int kind, int visualState, BlockPos pedestalPos) {
        this.entityData.set(MEDAL_KIND, Math.max(0, Math.min(2, kind)));
        this.entityData.set(VISUAL_STATE, Math.max(0, Math.min(4, visualState)));
        this.entityData.set(PEDESTAL_POS, pedestalPos.asLong());
        this.setNoGravity(true);
        this.setInvulnerable(true);
        this.noPhysics = true;
    }

    public int medalKind() {
        return this.entityData.get(MEDAL_KIND);
    }

    public int visualState() {
        return this.entityData.get(VISUAL_STATE);
    }

    public void setVisualState(int state) {
        this.entityData.set(VISUAL_STATE, Math.max(0, Math.min(4, state)));
    }

    public BlockPos pedestalPos() {
        return BlockPos.of(this.entityData.get(PEDESTAL_POS));
    }

    /**
     * Names a medal variant by kind; kind 0 and any unexpected value fall to the default path.
     */
    public String variantPath() {
        return switch (this.medalKind()) {
            case 1 -> "gilded_trade_medal";
            case 2 -> "emerald_bastion_medal";
            default -> "mossbound_home_medal";
        };
    }

    @Override
    public void tick() {
        super.tick();
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);

        // Spin in degrees per tick by state: 8 for 1, 14 for 3, 4.5 for 4, and 2.2 for 0, 2 or any
        // other value.
        float speed = switch (this.visualState()) {
            case 1 -> 8.0F;
            case 3 -> 14.0F;
            case 4 -> 4.5F;
            default -> 2.2F;
        };
        // The modulo keeps yaw within one turn, so 358 + 8 gives 6. Setting yRotO to match means
        // interpolating between the previous and current yaw yields the new angle each frame.
        this.setYRot((this.getYRot() + speed) % 360.0F);
        this.yRotO = this.getYRot();
    }

    @Override
    public void move(MoverType type, Vec3 movement) {
        // Static display entity; all movement is ignored.
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canCollideWith(Entity entity) {
        return false;
    }

    @Override
    public PushReaction getPistonPushReaction() {
        return PushReaction.IGNORE;
    }

    @Override
    public boolean shouldBeSaved() {
        // The entity is not kept when its chunk is saved and reloaded.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Loaded values are set as read, without the clamping configure and setVisualState apply;
        // each key is optional, and a missing one leaves the current value.
        if (tag.contains("SolsalioMedalKind")) this.entityData.set(MEDAL_KIND, tag.getInt("SolsalioMedalKind"));
        if (tag.contains("SolsalioVisualState")) this.entityData.set(VISUAL_STATE, tag.getInt("SolsalioVisualState"));
        if (tag.contains("SolsalioPedestalPos")) this.entityData.set(PEDESTAL_POS, tag.getLong("SolsalioPedestalPos"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("SolsalioMedalKind", this.medalKind());
        tag.putInt("SolsalioVisualState", this.visualState());
        tag.putLong("SolsalioPedestalPos", this.entityData.get(PEDESTAL_POS));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Controller with a 1-tick transition; state 1 plays the insert animation once then loops
        // idle, 3 and 4 loop their own animations, and 0, 2 and anything else loop idle.
        controllers.add(new AnimationController<>(this, "pedestal_medal", 1, state -> switch (this.visualState()) {
            case 1 -> state.setAndContinue(INSERT);
            case 3 -> state.setAndContinue(CHARGE);
            case 4 -> state.setAndContinue(COMPLETE);
            default -> state.setAndContinue(IDLE);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
