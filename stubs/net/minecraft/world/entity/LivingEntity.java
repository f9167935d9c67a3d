// Game stand-in: an entity with attributes and health. Damage sources are left out:
// hurt takes an amount alone.
package net.minecraft.world.entity;

import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // As in the game, a living entity whose type has no attributes cannot be made.
        this.attributes = Objects.requireNonNull(DefaultAttributes.getSupplier(type), () -> "No attributes for " + type);
        this.health = (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    public boolean hurt(float amount) {
        if (isInvulnerable() || !isAlive()) {
            return false;
        }
        // The full amount comes off at once here, while the game first applies hurt cooldown,
        // armor and resistance.
        health -= amount;
        if (health <= 0.0F) {
            kill();
        }
        return true;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Nothing is saved or loaded here, while the game stores health, attributes and effects in the
     * tag.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
