// Game stand-in.
package net.minecraft.world.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    private boolean noAi;
    private boolean persistenceRequired;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.isClientSide) {
            registerGoals();
        }
    }

    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
            SpawnGroupData spawnGroupData) {
        // Returns the data unchanged, while the game also rolls a follow-range bonus and
        // left-handedness here.
        return spawnGroupData;
    }

    @Override
    public void tick() {
        super.tick();
        if (!noAi && !level().isClientSide) {
            targetSelector.tick();
            goalSelector.tick();
        }
    }

    public boolean doHurtTarget(Entity target) {
        // Deals the attack damage attribute alone, while the game adds enchantment damage and
        // knockback.
        return target instanceof LivingEntity living && living.hurt((float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }
}
