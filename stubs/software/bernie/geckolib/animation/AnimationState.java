// GeckoLib stand-in.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
    private final boolean isMoving;
    RawAnimation animation;

    /**
     * The animatable is dropped, unlike GeckoLib's state, which keeps it for getAnimatable.
     */
    public AnimationState(T animatable, boolean isMoving) {
        this.isMoving = isMoving;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        this.animation = animation;
        return PlayState.CONTINUE;
    }
}
