// Game stand-in.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    boolean isLooping();

    enum Attenuation {
        NONE, LINEAR
    }
}
