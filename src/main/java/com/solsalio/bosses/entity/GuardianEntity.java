/*
 * Base for the four guardian bosses, supplying their attributes, AI and animation.
 * createAttributes is read once, when SolsalioBosses registers attributes. Mob's constructor calls
 * registerGoals on the server side. GeckoLib calls registerControllers when it first builds this
 * entity's animation data in the cache. The "main" controller picks walk or idle each frame from
 * movement, and a named trigger temporarily replaces that choice.
 */
package com.solsalio.bosses.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Shared base of the four guardian bosses: a hostile mob that targets and melee-attacks the nearest
 * player. Its GeckoLib controller "main" loops idle (walk while moving) and holds the triggerable
 * "spawn" and "roar".
 */
public abstract class GuardianEntity extends Monster implements GeoEntity {
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.guardian.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.guardian.walk");
    /**
     * SPAWN and ROAR play once, unlike the looping IDLE and WALK, so after a trigger ends the
     * controller falls back to its state handler.
     */
    private static final RawAnimation SPAWN = RawAnimation.begin().thenPlay("animation.guardian.spawn");
    private static final RawAnimation ROAR = RawAnimation.begin().thenPlay("animation.guardian.roar");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    protected GuardianEntity(EntityType<? extends GuardianEntity> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Vanilla monster defaults with four overrides; the 48-block follow range also bounds how
        // far the target goal searches for players.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 300.0D)
                .add(Attributes.ATTACK_DAMAGE, 12.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.28D)
                .add(Attributes.FOLLOW_RANGE, 48.0D);
    }

    @Override
    protected void registerGoals() {
        // Speed factor 1.0; true keeps the chase going when the target is out of sight.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, true));
        // true here means a new target must be visible when it is chosen.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A 5-tick transition blends idle and walk; the trigger names "spawn" and "roar" must
        // match those used when triggering on controller "main".
        controllers.add(new AnimationController<>(this, "main", 5,
                state -> state.setAndContinue(state.isMoving() ? WALK : IDLE))
                .triggerableAnim("spawn", SPAWN)
                .triggerableAnim("roar", ROAR));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
