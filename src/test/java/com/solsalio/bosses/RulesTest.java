/*
 * Direct checks of the mod's rules. Each test builds a fresh Game, sends cues or calls the bridge
 * and encounter manager, then asserts on printed state lines or on live client objects. REFUSING
 * is one static level shared by every test; it rejects surface guardians so that the failure paths
 * run.
 */
package com.solsalio.bosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.solsalio.bosses.entity.BossEntities;
import com.solsalio.bosses.entity.PedestalMedalDisplayEntity;
import com.solsalio.bosses.entity.SurfaceGuardian;
import com.solsalio.bosses.integration.BingoRuntimeBridge;
import com.solsalio.bosses.integration.SurfaceGuardianEncounterManager;
import com.solsalio.bosses.network.SurfaceGuardianCuePayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** The rules checked where the transcripts cannot reach. */
class RulesTest {
    private static final String CAMERA = "summon minecraft:armor_stand 0 80 0";
    // Refuses every surface guardian, as a level may when another mod cancels the spawn.
    private static final ServerLevel REFUSING = new ServerLevel() {
        @Override
        public boolean addFreshEntity(Entity entity) {
            return !(entity instanceof SurfaceGuardian) && super.addFreshEntity(entity);
        }
    };

    @Test
    void cueIsRegisteredAndTravelsThroughItsCodecToTheClientButNotOnADedicatedServer() {
        ByteBuf buffer = Unpooled.buffer();
        SurfaceGuardianCuePayload payload = new SurfaceGuardianCuePayload(0, -1, 7, 300, 2);
        SurfaceGuardianCuePayload.STREAM_CODEC.encode(buffer, payload);
        // Ten bytes match each field written as a VarInt: 0, 7 and 2 take one byte each, 300 takes
        // two, and -1 takes five, since a negative VarInt uses all five.
        assertEquals(1 + 5 + 1 + 2 + 1, buffer.readableBytes());
        assertEquals(payload, SurfaceGuardianCuePayload.STREAM_CODEC.decode(buffer));
        try (Game game = new Game()) {
            assertEquals("1.22.12", PayloadRegistrar.PLAY_TO_CLIENT.get(SurfaceGuardianCuePayload.TYPE.id()).version());
            // 300 comes from the one supplier that registerAttributes shares among all four
            // guardians.
            assertEquals(300.0, DefaultAttributes.getSupplier(BossEntities.VOID_GUARDIAN.get()).getValue(Attributes.MAX_HEALTH));
            game.cue(3, -1, 200);
            assertTrue(game.run("tick 1").contains("client plays"));
            game.cue(2, -1, 0);
            // Both queued cues are delivered in the next tick while the dist reads
            // DEDICATED_SERVER. The dist is reset before the assert, so a failure cannot leave
            // later tests on that dist.
            FMLEnvironment.dist = Dist.DEDICATED_SERVER;
            game.cue(3, -1, 200);
            String server = game.run("tick 1");
            FMLEnvironment.dist = Dist.CLIENT;
            assertFalse(server.contains("client plays"), server);
        }
    }

    /**
     * Per the test name, duration 10 is raised to 80 and 40 more ticks follow: the screen must
     * still be open after 120 ticks and close on the 121st, the cue arriving in the first tick.
     * With camera -1, the 400 ticks are not waited for, and the screen closes on the 61st tick.
     */
    @Test
    void cinematicEndsFortyTicksAfterAtLeastEightyOrSixtyTicksWithoutItsCamera() {
        try (Game game = new Game()) {
            game.cue(0, game.summon(CAMERA), 10);
            String running = game.run("tick 120");
            assertTrue(running.contains("camera: minecraft:armor_stand#") && !running.contains("screen: none"), running);
            assertTrue(game.run("tick 1").contains("screen: none"));
            game.cue(0, -1, 400);
            assertFalse(game.run("tick 60").contains("screen: none"));
            assertTrue(game.run("tick 1").contains("screen: none"));
        }
    }

    /**
     * Two action 0 cues and an action 1 cue arrive in one tick. The player's own screen and
     * hideGui false must come back, not a state saved by the second start. A later action 1 cue,
     * with nothing running, must leave alone a hideGui the player set to true.
     */
    @Test
    void repeatedStartRestoresThePlayersOwnGuiOptionAndScreenOnce() {
        try (Game game = new Game()) {
            Minecraft minecraft = Minecraft.getInstance();
            Screen earlier = new Screen(Component.literal("earlier")) {
            };
            minecraft.setScreen(earlier);
            game.cue(0, -1, 100);
            game.cue(0, -1, 100);
            game.cue(1, -1, 0);
            game.run("tick 1");
            assertSame(earlier, minecraft.screen);
            assertFalse(minecraft.options.hideGui);
            minecraft.options.hideGui = true;
            game.cue(1, -1, 0);
            game.run("tick 1");
            assertTrue(minecraft.options.hideGui);
        }
    }

    /**
     * Main prints a state line only when its value changes, so each recorded tick is one where the
     * drawn text changed.
     */
    @Test
    void titlesShowInTheirProgressWindows() {
        try (Game game = new Game()) {
            game.cue(0, game.summon(CAMERA), 100);
            List<Integer> changes = new ArrayList<>();
            for (int tick = 1; tick <= 100; tick++) {
                if (game.run("tick 1").contains("text: ")) {
                    changes.add(tick);
                }
            }
            assertEquals(List.of(13, 39, 48, 94), changes);
        }
    }

    /**
     * REFUSING accepts the tagged armor stand but rejects the guardian it asks for. After one
     * manager tick the request must be gone, no chunk forced and the level empty, so nothing is
     * left for a later tick to retry.
     */
    @Test
    void failingRequestIsDiscardedAndNotRetried() {
        try (Game game = new Game()) {
            ArmorStand request = new ArmorStand(REFUSING, 0, 64, 0);
            request.addTag("arlightbosses_surface_guardian_request");
            REFUSING.addFreshEntity(request);
            SurfaceGuardianEncounterManager.tick(List.of(REFUSING));
            assertTrue(request.isRemoved() && REFUSING.getForcedChunks().isEmpty());
            assertFalse(REFUSING.getAllEntities().iterator().hasNext());
        }
    }

    @Test
    void bridgeMatchesNoNullTagAndStoresEveryFailure() {
        try (Game game = new Game()) {
            ServerLevel level = game.main.overworld();
            BingoRuntimeBridge.spawnSurfaceGuardian(level, 5, 64, 5, "a", null);
            // A null tag removes nothing, though the guardian tagged "a" stands at the centre of
            // the radius.
            assertEquals(0, BingoRuntimeBridge.removeTagged(level, null, 5, 64, 5, 10));
            assertEquals("sin detalle", BingoRuntimeBridge.lastError());
            // A level handle that is not a ServerLevel, here a String, gives -1 and an error
            // naming the method, the exception class and the message.
            assertEquals(-1, BingoRuntimeBridge.removeTagged("overworld", "a", 5, 64, 5, 10));
            assertEquals("removeTagged: IllegalArgumentException - el handle no es ServerLevel", BingoRuntimeBridge.lastError());
            // A null level gives false instead of throwing, and still records an error.
            assertFalse(BingoRuntimeBridge.hasTagged(null, "a", 5, 64, 5, 10));
            assertTrue(BingoRuntimeBridge.lastError().startsWith("hasTagged: "));
            assertNull(BingoRuntimeBridge.spawnSurfaceGuardian(REFUSING, 5, 64, 5, "c", null));
            assertEquals("spawnSurfaceGuardian: IllegalStateException - ServerLevel#addFreshEntity devolvió false", BingoRuntimeBridge.lastError());
        }
    }

    @Test
    void medalClampsItsKindAndStateAndIgnoresMovement() {
        try (Game game = new Game()) {
            PedestalMedalDisplayEntity medal = (PedestalMedalDisplayEntity) game.main.overworld()
                    .getEntity(game.summon("summon arlightbosses:pedestal_medal_display 3 64 3"));
            // Kind 5 and state -3 lie outside their ranges and are clamped; the texture and the
            // 2.2 yaw step per tick show what they became. State 9, also clamped, gives a 4.5
            // step.
            medal.configure(5, -3, new BlockPos(1, 2, 3));
            float before = medal.getYRot();
            assertTrue(game.run("tick 1").contains("textures/entity/emerald_bastion_medal.png"));
            assertEquals(2.2F, medal.getYRot() - before, 1e-3);
            medal.setVisualState(9);
            before = medal.getYRot();
            game.run("tick 1");
            assertEquals(4.5F, medal.getYRot() - before, 1e-3);
            // A 5-block piston push must leave X at the summoned 3.
            medal.move(MoverType.PISTON, new Vec3(5.0, 0.0, 0.0));
            assertEquals(3.0, medal.getX());
        }
    }
}
