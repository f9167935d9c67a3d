// GeckoLib stand-in: a trigger reaches the client's controller directly, as both sides share the entity.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        Entity self = (Entity) this;
        // Printing each trigger is stub-only; GeckoLib does not print it.
        System.out.println(self + " triggers " + controllerName + "/" + animName);
        getAnimatableInstanceCache().getManagerForId(self.getId()).tryTriggerAnimation(controllerName, animName);
    }
}
