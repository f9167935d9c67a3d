// Game stand-in.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = event("block.respawn_anchor.charge");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(event("entity.generic.explode"));
    public static final SoundEvent WITHER_SPAWN = event("entity.wither.spawn");
    public static final SoundEvent RAVAGER_ROAR = event("entity.ravager.roar");

    /**
     * Events here are never registered, unlike the game's, which sit in the sound event registry.
     */
    private static SoundEvent event(String name) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
