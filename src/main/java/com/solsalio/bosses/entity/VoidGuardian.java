/*
 * Guardian entity subtype that only passes its type and level to GuardianEntity, adding no
 * behaviour.
 */
package com.solsalio.bosses.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class VoidGuardian extends GuardianEntity {
    public VoidGuardian(EntityType<? extends GuardianEntity> entityType, Level level) {
        super(entityType, level);
    }
}
