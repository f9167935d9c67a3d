// Game stand-in: target the nearest living entity of a class within follow range.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
    }

    @Override
    public boolean canUse() {
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        LivingEntity nearest = null;
        for (Entity candidate : mob.level().getEntities(mob, mob.getBoundingBox().inflate(range),
                entity -> targetType.isInstance(entity) && entity.isAlive() && mob.distanceToSqr(entity) <= range * range)) {
            if (nearest == null || mob.distanceToSqr(candidate) < mob.distanceToSqr(nearest)) {
                nearest = (LivingEntity) candidate;
            }
        }
        mob.setTarget(nearest);
        return nearest != null;
    }
}
