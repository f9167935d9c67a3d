/*
 * Drives the Main test game the way a player types commands, and captures its printed output. The
 * constructor points System.out at a buffer before Main starts, and run clears that buffer for
 * each batch of commands. summon finds the newest entity by highest id, and cue queues a payload
 * that Main delivers on its next tick. close stops the game and restores the console, so use a
 * Game in try-with-resources.
 */
package com.solsalio.bosses;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.solsalio.bosses.network.SurfaceGuardianCuePayload;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

/** The stand-in game as a user drives it, with what it prints captured. Closing it stops the game. */
final class Game implements AutoCloseable {
    final Main main;
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    Game() {
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        main = new Main();
    }

    /** Runs the commands and returns what they printed. */
    String run(String... commands) {
        printed.reset();
        for (String command : commands) {
            main.command(command);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Runs a summon and returns the new entity's id. */
    int summon(String command) {
        run(command);
        // Returns the existing highest id if the summon failed, and 0 on an empty level.
        int newest = 0;
        for (Entity entity : main.overworld().getAllEntities()) {
            newest = Math.max(newest, entity.getId());
        }
        return newest;
    }

    /** A cue from the server to the local player, delivered on the next tick. */
    void cue(int action, int cameraEntityId, int durationTicks) {
        PacketDistributor.sendToPlayer(main.player(), new SurfaceGuardianCuePayload(action, cameraEntityId, -1, durationTicks, 4));
    }

    @Override
    public void close() {
        main.command("stop");
        System.setOut(console);
    }
}
