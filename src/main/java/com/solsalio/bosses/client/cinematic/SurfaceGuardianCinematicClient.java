/*
 * Drives the client side of the boss intro: server cues start or end a letterboxed cinematic and
 * the boss music. A start cue saves the GUI flag and the current screen, opens an input-swallowing
 * bars screen, records the camera entity and duration, and restarts the music. The tick handler
 * then keeps that state forced, follows the camera entity, and ends the cinematic on timeout or
 * when the camera entity stays missing. Music runs on its own tick count, switching from the intro
 * track to a looping track after INTRO_TICKS, and can outlive the cinematic. All state is static
 * and shared by the cue, tick, render and hand-render handlers.
 */
package com.solsalio.bosses.client.cinematic;

import com.solsalio.bosses.network.SurfaceGuardianCuePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;

public final class SurfaceGuardianCinematicClient {
    private static boolean cinematicActive;
    private static boolean musicActive;
    /**
     * Entity id the view follows while the cinematic runs; -1 matches no entity, so lookups find
     * nothing after an end.
     */
    private static int cameraEntityId = -1;
    private static int bossEntityId = -1;
    /**
     * Ticks elapsed since the start cue; drives both the overlay timeline and the end timeout
     * against cinematicDuration.
     */
    private static int cinematicTicks;
    private static int cinematicDuration;
    /**
     * Count of ticks on which the camera entity was not found; only start and end reset it, so
     * missing ticks add up over the whole cinematic rather than needing to be consecutive.
     */
    private static int cameraLookupTicks;
    private static boolean previousHideGui;
    /**
     * Guards previousHideGui so only the first start after an end records the player's setting;
     * without it a second start would record the forced true value and end would leave the GUI
     * hidden.
     */
    private static boolean hideGuiCaptured;
    private static Screen previousScreen;
    private static CinematicBarsScreen cinematicScreen;

    private static final ResourceLocation BOSS_INTRO = ResourceLocation.parse("arlightbosses:surface_guardian_boss_intro");
    private static final ResourceLocation BOSS_LOOP = ResourceLocation.parse("arlightbosses:surface_guardian_boss_loop");
    /**
     * Ticks of the intro track before tickMusic swaps it for the loop track.
     */
    private static final int INTRO_TICKS = 250;
    private static SoundInstance activeIntro;
    private static SoundInstance activeLoop;
    private static int musicTicks;

    private SurfaceGuardianCinematicClient() {
    }

    public static boolean isCinematicActive() {
        return cinematicActive;
    }

    /**
     * Dispatches a cue from the server; an action with no matching case is ignored. Ending while
     * keeping music leaves the boss tracks playing after the camera returns to the player.
     */
    public static void accept(SurfaceGuardianCuePayload payload) {
        switch (payload.action()) {
            case SurfaceGuardianCuePayload.START_CINEMATIC -> start(payload);
            case SurfaceGuardianCuePayload.END_CINEMATIC_KEEP_MUSIC -> endCinematic(false);
            case SurfaceGuardianCuePayload.STOP_ALL -> stopAll();
            case SurfaceGuardianCuePayload.START_MUSIC_ONLY -> startMusic();
            default -> {
            }
        }
    }

    private static void start(SurfaceGuardianCuePayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!hideGuiCaptured) {
            previousHideGui = minecraft.options.hideGui;
            hideGuiCaptured = true;
        }
        minecraft.options.hideGui = true;
        // The earlier screen comes back on end, but only if the bars screen is still the one
        // showing. A repeated start cue keeps the screen from before the first one.
        if (!(minecraft.screen instanceof CinematicBarsScreen)) {
            previousScreen = minecraft.screen;
        }
        cinematicScreen = new CinematicBarsScreen();
        minecraft.setScreen(cinematicScreen);
        cinematicActive = true;
        cameraEntityId = payload.cameraEntityId();
        bossEntityId = payload.bossEntityId();
        // Duration has a floor of 80 ticks, so a payload of 0 or 30 still yields 80.
        cinematicDuration = Math.max(80, payload.durationTicks());
        cinematicTicks = 0;
        cameraLookupTicks = 0;
        // Restarting music here means a repeated start cue replays the intro from tick 0.
        startMusic();
    }

    private static void startMusic() {
        // Stopping first keeps two intros, or an intro and a loop, from overlapping when a start
        // arrives while music is already playing.
        stopMusic();
        musicActive = true;
        musicTicks = 0;
        activeIntro = new BossMusicSound(BOSS_INTRO, false);
        Minecraft.getInstance().getSoundManager().play(activeIntro);
    }

    /**
     * Undoes what start changed: GUI flag, camera and screen. Music keeps playing unless stopMusic
     * is true, which only stopAll passes.
     */
    private static void endCinematic(boolean stopMusic) {
        Minecraft minecraft = Minecraft.getInstance();
        cinematicActive = false;
        if (hideGuiCaptured) {
            minecraft.options.hideGui = previousHideGui;
            hideGuiCaptured = false;
        }
        cameraEntityId = -1;
        cameraLookupTicks = 0;
        if (minecraft.player != null) {
            minecraft.setCameraEntity(minecraft.player);
        }
        // If another screen has since taken over, it is left in place and the saved screen is
        // dropped.
        if (minecraft.screen == cinematicScreen) {
            minecraft.setScreen(previousScreen);
        }
        previousScreen = null;
        cinematicScreen = null;
        // With no screen open the mouse is grabbed back for gameplay look control.
        if (minecraft.screen == null) {
            try {
                minecraft.mouseHandler.grabMouse();
            } catch (Throwable ignored) {
                // Failing to grab the mouse is not fatal.
            }
        }
        if (stopMusic) {
            stopMusic();
        }
    }

    private static void stopAll() {
        endCinematic(true);
        bossEntityId = -1;
    }

    private static void stopMusic() {
        musicActive = false;
        Minecraft minecraft = Minecraft.getInstance();
        if (activeIntro != null) {
            minecraft.getSoundManager().stop(activeIntro);
        }
        if (activeLoop != null) {
            minecraft.getSoundManager().stop(activeLoop);
        }
        activeIntro = null;
        activeLoop = null;
        musicTicks = 0;
    }

    /**
     * musicTicks keeps counting past INTRO_TICKS; from tick 250 on, each call finds activeIntro
     * null and activeLoop set, so the loop is started only once.
     */
    private static void tickMusic(Minecraft minecraft) {
        if (!musicActive) {
            return;
        }
        musicTicks++;
        if (musicTicks >= INTRO_TICKS) {
            if (activeIntro != null) {
                minecraft.getSoundManager().stop(activeIntro);
                activeIntro = null;
            }
            if (activeLoop == null) {
                activeLoop = new BossMusicSound(BOSS_LOOP, true);
                minecraft.getSoundManager().play(activeLoop);
            }
        }
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            stopAll();
            return;
        }
        // Music ticks before the cinematic check because START_MUSIC_ONLY plays music with no
        // cinematic.
        tickMusic(minecraft);
        if (!cinematicActive) {
            return;
        }
        // Reasserted every tick so the hidden GUI and the bars screen stay in place even if
        // something else changes them mid-cinematic.
        minecraft.options.hideGui = true;
        if (minecraft.screen != cinematicScreen && cinematicScreen != null) {
            minecraft.setScreen(cinematicScreen);
        }
        cinematicTicks++;
        // The camera entity may not be present on the client yet; up to 60 missing ticks are
        // tolerated, and the 61st ends the cinematic.
        Entity camera = minecraft.level.getEntity(cameraEntityId);
        if (camera != null) {
            if (minecraft.getCameraEntity() != camera) {
                minecraft.setCameraEntity(camera);
            }
        } else if (++cameraLookupTicks > 60) {
            endCinematic(false);
            return;
        }
        // A grace of 40 ticks follows the nominal duration; with the 80-tick floor the cinematic
        // ends on tick 121.
        if (cinematicTicks > cinematicDuration + 40) {
            endCinematic(false);
        }
    }

    @SubscribeEvent
    public static void hideFirstPersonHand(RenderHandEvent event) {
        if (cinematicActive) {
            event.setCanceled(true);
        }
    }

    private static final class BossMusicSound extends AbstractSoundInstance {
        /**
         * Music-category sound with no distance attenuation and a relative position, so it plays
         * at full volume at the listener wherever the boss is.
         */
        private BossMusicSound(ResourceLocation location, boolean shouldLoop) {
            super(location, SoundSource.MUSIC, RandomSource.create());
            this.looping = shouldLoop;
            this.delay = 0;
            this.volume = 1.0F;
            this.pitch = 1.0F;
            this.attenuation = SoundInstance.Attenuation.NONE;
            this.relative = true;
        }
    }

    /**
     * Screen that shows the bars and captions and swallows input: every key, character and mouse
     * handler below returns true, Esc does not close it, and it does not pause the game.
     */
    private static final class CinematicBarsScreen extends Screen {
        private CinematicBarsScreen() {
            super(Component.empty());
        }

        @Override
        public boolean isPauseScreen() {
            return false;
        }

        @Override
        public boolean shouldCloseOnEsc() {
            return false;
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Draws nothing once the cinematic has ended, in case this screen is still showing.
            if (cinematicActive) {
                renderOverlay(graphics, Minecraft.getInstance());
            }
        }

        @Override
        public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
            return true;
        }

        @Override
        public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
            return true;
        }

        @Override
        public boolean charTyped(char codePoint, int modifiers) {
            return true;
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            return true;
        }

        @Override
        public boolean mouseReleased(double mouseX, double mouseY, int button) {
            return true;
        }

        @Override
        public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
            return true;
        }

        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            return true;
        }

    }

    /**
     * Draws the letterbox overlay from progress, the fraction of cinematicDuration elapsed, capped
     * at 1.
     */
    private static void renderOverlay(GuiGraphics graphics, Minecraft minecraft) {
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        // Bar height is a seventh of the GUI height with a floor of 36; for a height of 360 that
        // is 51 pixels at top and bottom.
        int bar = Math.max(36, height / 7);
        float progress = cinematicDuration <= 0 ? 1.0F : Math.min(1.0F, (float) cinematicTicks / cinematicDuration);
        // A black fade from alpha 150 down to 0 over the first 18% of progress; at progress 0.09
        // darkness is 150 × 0.5 = 75.
        int darkness = progress < 0.18F ? (int) (150.0F * (1.0F - progress / 0.18F)) : 0;
        if (darkness > 0) {
            graphics.fill(0, 0, width, height, (darkness << 24));
        }
        graphics.fill(0, 0, width, bar, 0xF4000000);
        graphics.fill(0, height - bar, width, height, 0xF4000000);
        // Translucent side strips between the bars, a 28th of the width with a floor of 10.
        graphics.fill(0, bar, Math.max(10, width / 28), height - bar, 0x62000000);
        graphics.fill(width - Math.max(10, width / 28), bar, width, height - bar, 0x62000000);

        // The first caption fades in over progress 0.12 to 0.19, holds, and fades out over 0.31 to
        // 0.39, drawn inside the bottom bar.
        if (progress > 0.12F && progress < 0.39F) {
            int alpha = fadeWindow(progress, 0.12F, 0.19F, 0.31F, 0.39F);
            int color = (alpha << 24) | 0x8FD65A;
            graphics.drawCenteredString(minecraft.font, Component.literal("EL BASTIÓN RESPONDE"), width / 2, height - bar + 18, color);
        }
        // Title and subtitle window from 0.47 to 0.94, with two short rules flanking the title
        // that leave 180 pixels clear around the centre.
        if (progress > 0.47F && progress < 0.94F) {
            int alpha = fadeWindow(progress, 0.47F, 0.55F, 0.84F, 0.94F);
            int titleColor = (alpha << 24) | 0xC6F58F;
            int subtitleColor = (alpha << 24) | 0xE7D9A5;
            int lineColor = (alpha << 24) | 0x557B35;
            int centerY = height - bar + 17;
            // Each rule's outer end sits at most 170 pixels, or a fifth of the width, from the
            // centre.
            int lineHalf = Math.min(170, width / 5);
            graphics.fill(width / 2 - lineHalf, centerY - 4, width / 2 - 90, centerY - 2, lineColor);
            graphics.fill(width / 2 + 90, centerY - 4, width / 2 + lineHalf, centerY - 2, lineColor);
            graphics.drawCenteredString(minecraft.font, Component.literal("GUARDIÁN DE LA SUPERFICIE"), width / 2, centerY, titleColor);
            graphics.drawCenteredString(minecraft.font, Component.literal("Defensor del Bastión Corrompido"), width / 2, centerY + 15, subtitleColor);
        }
    }

    /**
     * Linear ramp up from start to fadeInEnd, hold at 1, ramp down from fadeOutStart to end,
     * mapped to 0–255. At value 0.155 with start 0.12 and fadeInEnd 0.19, alpha is 0.035 / 0.07 =
     * 0.5, giving 127. The 0.001 floor avoids division by zero for an empty ramp.
     */
    private static int fadeWindow(float value, float start, float fadeInEnd, float fadeOutStart, float end) {
        float alpha;
        if (value < fadeInEnd) {
            alpha = (value - start) / Math.max(0.001F, fadeInEnd - start);
        } else if (value > fadeOutStart) {
            alpha = (end - value) / Math.max(0.001F, end - fadeOutStart);
        } else {
            alpha = 1.0F;
        }
        return Math.max(0, Math.min(255, (int) (alpha * 255.0F)));
    }
}
