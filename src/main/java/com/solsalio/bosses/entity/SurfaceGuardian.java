/*
 * Guardian subtype whose only change widens the distance at which it is rendered.
 */
package com.solsalio.bosses.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class SurfaceGuardian extends GuardianEntity {
    private static final double CINEMATIC_RENDER_DISTANCE = 256.0D;

    public SurfaceGuardian(EntityType<? extends GuardianEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is a squared distance, so it is compared against 256 squared, 65536: within
        // 256 blocks the entity renders, and beyond that the parent's rule decides.
        return distance <= CINEMATIC_RENDER_DISTANCE * CINEMATIC_RENDER_DISTANCE || super.shouldRenderAtSqrDistance(distance);
    }
}
