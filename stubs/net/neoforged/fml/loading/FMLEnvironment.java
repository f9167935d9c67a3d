// NeoForge stand-in: the side this process runs as. The stand-in game is a client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * This can be set here, while NeoForge fixes it at launch.
     */
    public static Dist dist = Dist.CLIENT;
}
