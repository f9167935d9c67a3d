// GeckoLib stand-in.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        registrar.controllers().forEach(controller -> controllers.put(controller.getName(), controller));
    }

    public Map<String, AnimationController<?>> getAnimationControllers() {
        return controllers;
    }

    public void tryTriggerAnimation(String controllerName, String animName) {
        // A null controller name finds no controller here, so nothing plays; GeckoLib instead
        // tries each controller in turn.
        AnimationController<?> controller = controllers.get(controllerName);
        if (controller != null) {
            controller.tryTriggerAnimation(animName);
        }
    }

    public record ControllerRegistrar(List<AnimationController<?>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            this.controllers.addAll(Arrays.asList(controllers));
            return this;
        }
    }
}
