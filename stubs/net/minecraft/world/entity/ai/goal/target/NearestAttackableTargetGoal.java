// Game stand-in: target the nearest living entity of a class within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;

    /**
     * mustSee is ignored and the search runs every tick, while the game checks sight and searches
     * only now and then.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
    }

    @Override
    public boolean canUse() {
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        mob.setTarget((LivingEntity) mob.level().getEntities(mob, mob.getBoundingBox().inflate(range),
                        entity -> targetType.isInstance(entity) && entity.isAlive() && mob.distanceToSqr(entity) <= range * range)
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null));
        return mob.getTarget() != null;
    }
}
