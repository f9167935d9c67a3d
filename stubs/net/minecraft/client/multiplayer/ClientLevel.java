// Game stand-in: the client's copy of a level. In one process it shares the server
// level's entities, so the client knows an entity as soon as the server adds it.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel);
    }
}
