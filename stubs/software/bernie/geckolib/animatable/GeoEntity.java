// GeckoLib stand-in: an animated entity. Client and server share the entity in the stand-in
// game, so a trigger reaches the renderer's controller directly.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        Entity self = (Entity) this;
        System.out.println(self + " triggers " + controllerName + "/" + animName);
        getAnimatableInstanceCache().getManagerForId(self.getId()).tryTriggerAnimation(controllerName, animName);
    }
}
