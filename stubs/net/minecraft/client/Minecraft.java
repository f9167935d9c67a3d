// Game stand-in: the client, with its options, screen, level, player, camera, sounds
// and the queue of tasks that run on the client thread.
package net.minecraft.client;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final Font font = new Font();
    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    private Entity cameraEntity;
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Only assigns here; Minecraft's setScreen also calls removed() on the old screen and init on
     * the new one.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity cameraEntity) {
        this.cameraEntity = cameraEntity;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /**
     * Always queued here; Minecraft runs the task at once when called on the client thread outside
     * another task.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    // The game's resource packs: here the assets on the class path.
    public static URL getResource(ResourceLocation location) {
        return Minecraft.class.getClassLoader().getResource("assets/" + location.namespace() + "/" + location.path());
    }

    // A JSON resource, or null when it is missing.
    public static JsonObject readJson(ResourceLocation location) {
        URL url = getResource(location);
        try (Reader reader = url == null ? null : new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return reader == null ? null : JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
