// Game stand-in: looks each sound event up in its namespace's sounds.json and prints what starts and stops.
package net.minecraft.client.sounds;

import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonObject;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Makes no sound, unlike the game's manager: play only records a known event, and stop only
 * forgets it.
 */
public class SoundManager {
    private final Set<SoundInstance> playing = new HashSet<>();

    public void play(SoundInstance sound) {
        ResourceLocation event = sound.getLocation();
        JsonObject sounds = Minecraft.readJson(ResourceLocation.fromNamespaceAndPath(event.namespace(), "sounds.json"));
        if (sounds == null || !sounds.has(event.path())) {
            System.out.println("Unable to play unknown soundEvent: " + event);
            return;
        }
        playing.add(sound);
        System.out.println("client plays " + event + (sound.isLooping() ? " (looping)" : ""));
    }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) {
            System.out.println("client stops " + sound.getLocation());
        }
    }
}
