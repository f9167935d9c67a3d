// GeckoLib stand-in: picks the animation to play each frame, from a triggered animation while
// one runs, else from its handler, and walks the animation's stages by their lengths.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation triggeredAnimation;
    private RawAnimation currentAnimation;
    private int startTick;

    /**
     * transitionTickTime is ignored, so switches between animations are instant, whereas GeckoLib
     * blends across that many ticks.
     */
    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> triggerableAnim(String animName, RawAnimation animation) {
        triggerableAnimations.put(animName, animation);
        return this;
    }

    public void tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation != null) {
            triggeredAnimation = animation;
            currentAnimation = null;
        }
    }

    // The animation playing at the tick, given each one's length in ticks; null once a played-once chain ends.
    public String process(int tick, boolean moving, Map<String, Integer> lengths) {
        RawAnimation wanted = triggeredAnimation;
        if (wanted == null) {
            AnimationState<T> state = new AnimationState<>(animatable, moving);
            // The PlayState the handler returns is ignored, so STOP does not halt playback here as
            // it does in GeckoLib.
            handler.handle(state);
            wanted = state.animation;
        }
        if (wanted != currentAnimation) {
            currentAnimation = wanted;
            startTick = tick;
        }
        if (wanted == null) {
            return null;
        }
        int elapsed = tick - startTick;
        for (RawAnimation.Stage stage : wanted.getAnimationStages()) {
            Integer length = lengths.get(stage.animationName());
            if (stage.loop() || length == null || elapsed < length) {
                return stage.animationName();
            }
            elapsed -= length;
        }
        if (wanted == triggeredAnimation) {
            triggeredAnimation = null;
            return process(tick, moving, lengths);
        }
        return null;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
