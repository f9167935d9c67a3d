// Game stand-in.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    /**
     * Only Post fires here; NeoForge also posts Pre before the levels tick.
     */
    public void tickServer() {
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
    }
}
