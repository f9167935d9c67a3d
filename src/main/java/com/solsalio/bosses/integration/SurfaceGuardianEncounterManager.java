/*
 * Runs a scripted boss entrance on the server, started and stopped by tagged armor stands that
 * tick finds in each level and consumes. A request spawns a buried, frozen, invulnerable guardian
 * and an invisible armor-stand camera, force-loads the chunks between them, and sends cue payloads
 * to players within 96 blocks. For the next 176 ticks tickEncounter raises and turns the guardian,
 * moves and shakes the camera, and fires effects at fixed ticks. finishCinematic then removes the
 * camera and frees the chunks, and the guardian is either released to fight or kept frozen until a
 * timer ends. A "music" request only sends cues and keeps a timer entry. All state lives in the
 * static ENCOUNTERS HashMap, which every method reads or changes without locking.
 */
package com.solsalio.bosses.integration;

import com.solsalio.bosses.SolsalioBosses;
import com.solsalio.bosses.entity.BossEntities;
import com.solsalio.bosses.entity.SurfaceGuardian;
import com.solsalio.bosses.network.SurfaceGuardianCuePayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SurfaceGuardianEncounterManager {
    /**
     * Tags read from armor stands in the world: a stand with REQUEST_TAG or STOP_TAG is consumed
     * by processRequests. Prefixed tags carry a value after the prefix, so
     * "arlightbosses_mode_fight" yields mode "fight".
     */
    public static final String REQUEST_TAG = "arlightbosses_surface_guardian_request";
    public static final String STOP_TAG = "arlightbosses_surface_guardian_stop";
    public static final String MODE_PREFIX = "arlightbosses_mode_";
    public static final String DURATION_PREFIX = "arlightbosses_duration_";
    /**
     * ACTIVE_TAG and CAMERA_TAG mark the spawned guardian and camera so stopNear and stopAll can
     * discard them even without a map entry. TEST_TAG and NO_PROGRESS_TAG are added only when the
     * mode is not "real".
     */
    public static final String ACTIVE_TAG = "arlightbosses_surface_guardian_active";
    public static final String CAMERA_TAG = "arlightbosses_surface_guardian_camera";
    public static final String BINGO_BOSS_TAG = "arlightbingo_boss_surface";
    public static final String TEST_TAG = "arlightbingo_template_surface_guardian_test";
    public static final String NO_PROGRESS_TAG = "arlightbingo_template_no_progress";

    /**
     * The animation runs for elapsed values 0 through 176 inclusive, and finishCinematic runs
     * exactly at 176. The same value goes to clients in the START_CINEMATIC cue.
     */
    private static final int CINEMATIC_TICKS = 176;
    /**
     * Used for choosing viewers at start and for freezing them each tick, compared as a squared
     * distance.
     */
    private static final double VIEW_RADIUS = 96.0;
    /**
     * The camera starts this many blocks toward -Z from the center, and guardianFacingYaw turns
     * the guardian toward that point.
     */
    private static final double ENTRANCE_DISTANCE = 48.0;
    private static final double CINEMATIC_CHUNK_MARGIN = 24.0;
    /**
     * Full encounters are keyed by the guardian's UUID, music-only ones by a random UUID.
     */
    private static final Map<UUID, Encounter> ENCOUNTERS = new HashMap<>();

    private SurfaceGuardianEncounterManager() {
    }

    /**
     * Requests are handled before the map is iterated, so a new encounter gets its first
     * tickEncounter call with elapsed 0 in the same call and without a concurrent-modification
     * error.
     */
    public static void tick(Iterable<ServerLevel> levels) {
        for (ServerLevel level : levels) {
            processRequests(level);
        }
        // An explicit iterator lets entries be removed mid-loop; tickEncounter and stopEncounter
        // never touch the map themselves.
        Iterator<Map.Entry<UUID, Encounter>> iterator = ENCOUNTERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Encounter encounter = iterator.next().getValue();
            try {
                if (!tickEncounter(encounter)) {
                    iterator.remove();
                }
            } catch (Throwable throwable) {
                // A failing encounter is torn down fully (camera, chunks, guardian, stop cue) and
                // dropped, so the other encounters keep running and the exception does not escape
                // the server tick.
                SolsalioBosses.LOGGER.error(
                        "Se canceló el encuentro del Guardián de la Superficie para evitar cerrar el servidor",
                        throwable
                );
                stopEncounter(encounter, true);
                iterator.remove();
            }
        }
    }

    public static void stopAll(Iterable<ServerLevel> levels) {
        // Guardians of tracked encounters are discarded. The later sweep removes every camera
        // stand in every level, including stands with no map entry.
        for (Encounter encounter : new ArrayList<>(ENCOUNTERS.values())) {
            stopEncounter(encounter, true);
        }
        ENCOUNTERS.clear();
        for (ServerLevel level : levels) {
            for (Entity entity : level.getAllEntities()) {
                if (entity.getTags().contains(CAMERA_TAG)) {
                    entity.discard();
                }
            }
        }
    }

    private static void processRequests(ServerLevel level) {
        // Matching stands are collected first and handled afterwards, so entities spawned or
        // discarded while handling them are not added or removed during the scan.
        List<ArmorStand> requests = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ArmorStand stand
                    && (stand.getTags().contains(REQUEST_TAG) || stand.getTags().contains(STOP_TAG))) {
                requests.add(stand);
            }
        }
        for (ArmorStand request : requests) {
            try {
                // When a stand has both tags, STOP_TAG wins. The stop radius of 128 is wider than
                // the 96 cleared when starting.
                if (request.getTags().contains(STOP_TAG)) {
                    stopNear(level, request.position(), 128.0);
                } else {
                    // A missing mode becomes "preview": modeCode maps it to 4, and it is neither
                    // "fight" nor "real", so the guardian stays frozen and tagged as a test. A
                    // missing or non-numeric duration becomes 1200 ticks.
                    String mode = tagValue(request, MODE_PREFIX, "preview");
                    int duration = parseInt(tagValue(request, DURATION_PREFIX, "1200"), 1200);
                    if ("music".equals(mode)) {
                        startMusicOnly(level, request.position(), duration);
                    } else {
                        startEncounter(level, request.position(), mode, duration);
                    }
                }
            } catch (Throwable throwable) {
                SolsalioBosses.LOGGER.error(
                        "No se pudo procesar la solicitud del Guardián de la Superficie",
                        throwable
                );
            } finally {
                // The stand is discarded whether handling succeeded or threw, so a bad request is
                // not retried every tick.
                request.discard();
            }
        }
    }

    private static void startEncounter(ServerLevel level, Vec3 requested, String mode, int durationTicks) {
        // Clears encounters and tagged entities within 96 blocks first, so a second request at the
        // same spot replaces the earlier guardian instead of stacking another.
        stopNear(level, requested, 96.0);
        BlockPos spawnPos = BlockPos.containing(requested.x, requested.y, requested.z);
        SurfaceGuardian guardian = BossEntities.SURFACE_GUARDIAN.get().create(level);
        // Throwing here stops before anything is spawned or forced; processRequests logs the
        // error.
        if (guardian == null) {
            throw new IllegalStateException("EntityType#create devolvió null");
        }
        guardian.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnPos), MobSpawnType.TRIGGERED, null);
        float facing = guardianFacingYaw(requested);
        // The guardian starts buried below the requested point and rises during the cinematic.
        guardian.moveTo(requested.x, requested.y - 3.1, requested.z, facing, 0.0F);
        guardian.setYRot(facing);
        guardian.setYHeadRot(facing);
        guardian.setYBodyRot(facing);
        guardian.addTag(ACTIVE_TAG);
        guardian.addTag(BINGO_BOSS_TAG);
        // Disabled culling, disabled AI and invulnerability last through the cinematic.
        // finishCinematic resets culling, and in "fight" or "real" mode it also restores AI and
        // damage.
        guardian.noCulling = true;
        // Every mode except "real" is a test run: it gets the extra tags, and tickEncounter ends
        // it once durationTicks has passed.
        if (!"real".equals(mode)) {
            guardian.addTag(TEST_TAG);
            guardian.addTag(NO_PROGRESS_TAG);
        }
        guardian.setNoAi(true);
        guardian.setInvulnerable(true);
        guardian.setGlowingTag(true);
        guardian.setPersistenceRequired();
        // A rejected guardian leaves no camera and no forced chunks behind, because both are
        // created only after this check.
        if (!level.addFreshEntity(guardian)) {
            throw new IllegalStateException("ServerLevel#addFreshEntity rechazó al Guardián desde el tick del mod");
        }

        Vec3 entrance = entrancePoint(requested);
        // Chunks are forced before the camera is added, so the stand, 48 blocks away, sits in
        // loaded chunks.
        List<ChunkPos> forcedChunks = forceCinematicChunks(level, entrance, requested);
        // The camera stand stands 3.45 above the requested height at the entrance and is aimed at
        // a point 1.5 above the center. Its entity id goes to clients in the START_CINEMATIC cue.
        ArmorStand camera = new ArmorStand(level, entrance.x, requested.y + 3.45, entrance.z);
        camera.addTag(CAMERA_TAG);
        camera.setInvisible(true);
        camera.setInvulnerable(true);
        camera.setNoGravity(true);
        camera.setSilent(true);
        camera.moveTo(
                entrance.x,
                requested.y + 3.45,
                entrance.z,
                yawTo(entrance.x, entrance.z, requested),
                pitchTo(entrance.x, requested.y + 3.45, entrance.z, requested.add(0.0, 1.5, 0.0))
        );
        // If the camera is rejected, the guardian already added and the chunks already forced are
        // undone before throwing.
        if (!level.addFreshEntity(camera)) {
            guardian.discard();
            releaseCinematicChunks(level, forcedChunks);
            throw new IllegalStateException("No se pudo crear la cámara cinematográfica");
        }

        // Viewers are fixed at this moment: later arrivals get no cues and are not frozen. This
        // same list also receives the stop cues.
        List<ServerPlayer> viewers = nearbyPlayers(level, requested, VIEW_RADIUS);
        int modeCode = modeCode(mode);
        for (ServerPlayer player : viewers) {
            PacketDistributor.sendToPlayer(
                    player,
                    new SurfaceGuardianCuePayload(SurfaceGuardianCuePayload.START_CINEMATIC, camera.getId(), guardian.getId(), CINEMATIC_TICKS, modeCode)
            );
        }
        level.playSound(
                null,
                requested.x,
                requested.y,
                requested.z,
                SoundEvents.RESPAWN_ANCHOR_CHARGE,
                SoundSource.HOSTILE,
                1.65F,
                0.48F
        );
        // The duration is raised to at least 240 ticks, which is more than 176, so a test
        // encounter cannot end before finishCinematic runs. For example, a duration tag of 100
        // becomes 240.
        ENCOUNTERS.put(
                guardian.getUUID(),
                new Encounter(
                        level,
                        guardian,
                        camera,
                        requested,
                        mode,
                        Math.max(240, durationTicks),
                        level.getGameTime(),
                        viewers,
                        forcedChunks
                )
        );
        SolsalioBosses.LOGGER.info("Guardián de la Superficie creado en {} {} {} (modo={})",
                requested.x,
                requested.y,
                requested.z,
                mode);
    }

    /**
     * Spawns no entities and forces no chunks. Each viewer gets a START_MUSIC_ONLY cue with mode
     * code 3, and a timer entry is stored with a null guardian, a null camera and an empty chunk
     * list. The duration is at least 200 ticks, and the same value is both sent and stored.
     */
    private static void startMusicOnly(ServerLevel level, Vec3 center, int durationTicks) {
        List<ServerPlayer> viewers = nearbyPlayers(level, center, VIEW_RADIUS);
        for (ServerPlayer player : viewers) {
            PacketDistributor.sendToPlayer(
                    player,
                    new SurfaceGuardianCuePayload(SurfaceGuardianCuePayload.START_MUSIC_ONLY, -1, -1, Math.max(200, durationTicks), 3)
            );
        }
        // A random key lets several music entries coexist, and stopNear still finds them by their
        // center.
        ENCOUNTERS.put(UUID.randomUUID(), new Encounter(
                level, null, null, center, "music", Math.max(200, durationTicks), level.getGameTime(), viewers,
                List.of()
        ));
    }

    /**
     * Returns false when the entry should be dropped from the map.
     */
    private static boolean tickEncounter(Encounter encounter) {
        long elapsed = encounter.level.getGameTime() - encounter.startedAt;
        if ("music".equals(encounter.mode)) {
            if (elapsed >= encounter.durationTicks) {
                sendStop(encounter.viewers);
                return false;
            }
            return true;
        }
        SurfaceGuardian guardian = encounter.guardian;
        // A guardian killed or removed during the fight ends the encounter. The camera, chunks and
        // client cues are cleaned up, but the guardian itself is not discarded.
        if (guardian == null || guardian.isRemoved() || !guardian.isAlive()) {
            if (encounter.camera != null) {
                encounter.camera.discard();
            }
            releaseCinematicChunks(encounter.level, encounter.forcedChunks);
            sendStop(encounter.viewers);
            return false;
        }

        // The order within a tick matters: viewers are frozen, the guardian is moved, the camera
        // then aims at the guardian's new position, and the effects read that position too.
        if (elapsed <= CINEMATIC_TICKS) {
            int tick = (int) elapsed;
            freezeViewers(encounter);
            animateGuardian(encounter, tick);
            animateCamera(encounter, tick);
            cinematicEffects(encounter, tick);
            if (elapsed == CINEMATIC_TICKS) {
                finishCinematic(encounter);
            }
        } else if (encounter.camera != null && !encounter.camera.isRemoved()) {
            encounter.camera.discard();
        }

        // "real" encounters have no time limit: they end only when the guardian dies or is
        // removed, or through stopNear or stopAll.
        if (!"real".equals(encounter.mode) && elapsed >= encounter.durationTicks) {
            stopEncounter(encounter, true);
            return false;
        }
        return true;
    }

    /**
     * Covers only viewers still in the same level and within 96 blocks; a player who has left that
     * radius is not pulled back.
     */
    private static void freezeViewers(Encounter encounter) {
        for (ServerPlayer player : encounter.viewers) {
            if (!player.isRemoved()
                    && player.level() == encounter.level
                    && !(player.position().distanceToSqr(encounter.center) > VIEW_RADIUS * VIEW_RADIUS)) {
                // hurtMarked makes the server send the zeroed velocity to the client every tick,
                // holding the player in place.
                player.setDeltaMovement(Vec3.ZERO);
                player.hurtMarked = true;
            }
        }
    }

    private static void animateGuardian(Encounter encounter, int tick) {
        // The rise eases over ticks 20 to 78 from 3.1 below the center up to the center. At tick
        // 49, progress is 0.5, so y = center.y − 1.55.
        double riseProgress = smooth((tick - 20.0) / 58.0);
        double y = encounter.center.y - 3.1 + riseProgress * 3.1;
        float finalFacing = guardianFacingYaw(encounter.center);
        // The turn offset starts at 32° and eases to 0 over ticks 58 to 106. The position is set
        // absolutely each tick, so physics cannot drift the guardian during the cinematic.
        float turnOffset = (float) (32.0 * (1.0 - smooth((tick - 58.0) / 48.0)));
        float yaw = Mth.wrapDegrees(finalFacing + turnOffset);
        SurfaceGuardian guardian = encounter.guardian;
        guardian.moveTo(encounter.center.x, y, encounter.center.z, yaw, 0.0F);
        guardian.setYRot(yaw);
        guardian.setYHeadRot(yaw);
        guardian.setYBodyRot(yaw);
        guardian.setDeltaMovement(Vec3.ZERO);

        if (tick == 2) {
            guardian.triggerAnim("main", "spawn");
        }
        // Debris is spawned at the center's ground height rather than the guardian's, so it stays
        // at the surface while the body rises.
        if (tick < 84 && tick % 2 == 0) {
            encounter.level.sendParticles(
                    new BlockParticleOption(ParticleTypes.BLOCK, Blocks.MOSSY_STONE_BRICKS.defaultBlockState()),
                    guardian.getX(), encounter.center.y + 0.1, guardian.getZ(),
                    14, 1.9, 0.13, 1.9, 0.045
            );
            encounter.level.sendParticles(
                    new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DEEPSLATE_TILES.defaultBlockState()),
                    guardian.getX(), encounter.center.y + 0.05, guardian.getZ(),
                    8, 1.7, 0.1, 1.7, 0.035
            );
        }
    }

    /**
     * Effects follow a fixed timeline. Glow and spark bursts fire every third tick before 76. A
     * burst at tick 20 matches the start of the rise, another comes at tick 70, and a roar at tick
     * 104 falls inside the camera-shake window 101–116. Orbiting particles run on ticks 112 to 156
     * in steps of 4.
     */
    private static void cinematicEffects(Encounter encounter, int tick) {
        SurfaceGuardian guardian = encounter.guardian;
        ServerLevel level = encounter.level;

        if (tick < 76 && tick % 3 == 0) {
            level.sendParticles(
                    ParticleTypes.GLOW,
                    encounter.center.x, encounter.center.y + 0.35, encounter.center.z,
                    7, 2.7, 0.20, 2.7, 0.015
            );
            level.sendParticles(
                    ParticleTypes.ELECTRIC_SPARK,
                    encounter.center.x, encounter.center.y + 0.25, encounter.center.z,
                    5, 2.1, 0.15, 2.1, 0.025
            );
        }
        if (tick == 20) {
            level.playSound(
                    null,
                    encounter.center.x,
                    encounter.center.y,
                    encounter.center.z,
                    SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE,
                    1.25F,
                    0.55F
            );
            level.sendParticles(
                    ParticleTypes.EXPLOSION_EMITTER,
                    encounter.center.x, encounter.center.y + 0.25, encounter.center.z,
                    1, 0.0, 0.0, 0.0, 0.0
            );
            spawnShockwave(level, encounter.center, 2.4, ParticleTypes.CLOUD, 44);
        }
        if (tick == 70) {
            level.playSound(
                    null,
                    guardian.getX(), guardian.getY(), guardian.getZ(),
                    SoundEvents.WITHER_SPAWN,
                    SoundSource.HOSTILE,
                    0.85F,
                    0.72F
            );
            level.sendParticles(
                    ParticleTypes.TOTEM_OF_UNDYING,
                    guardian.getX(), guardian.getY() + 1.4, guardian.getZ(),
                    85, 1.45, 1.35, 1.45, 0.16
            );
            spawnShockwave(level, encounter.center.add(0.0, 0.3, 0.0), 4.3, ParticleTypes.END_ROD, 58);
        }
        if (tick == 104) {
            guardian.triggerAnim("main", "roar");
            level.playSound(
                    null,
                    guardian.getX(), guardian.getY(), guardian.getZ(),
                    SoundEvents.RAVAGER_ROAR,
                    SoundSource.HOSTILE,
                    1.95F,
                    0.58F
            );
            level.playSound(
                    null,
                    guardian.getX(), guardian.getY(), guardian.getZ(),
                    SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE,
                    1.30F,
                    0.68F
            );
            level.sendParticles(
                    ParticleTypes.EXPLOSION_EMITTER,
                    guardian.getX(), guardian.getY() + 1.00, guardian.getZ(),
                    1, 0.0, 0.0, 0.0, 0.0
            );
            level.sendParticles(
                    ParticleTypes.CLOUD,
                    guardian.getX(), guardian.getY() + 1.00, guardian.getZ(),
                    72, 1.9, 0.55, 1.9, 0.10
            );
            level.sendParticles(
                    ParticleTypes.TOTEM_OF_UNDYING,
                    guardian.getX(), guardian.getY() + 1.70, guardian.getZ(),
                    105, 1.9, 1.60, 1.9, 0.20
            );
            spawnShockwave(level, encounter.center.add(0.0, 0.45, 0.0), 6.7, ParticleTypes.END_ROD, 72);
        }
        if (tick > 108 && tick < 158 && tick % 4 == 0) {
            // Three points sit 120° apart on a circle of radius 2.7, advancing 0.17 rad per tick.
            // The height cycles over 24 ticks; for example, at tick 112 with i=0, 112 % 24 = 16,
            // which adds 0.89.
            double angle = tick * 0.17;
            for (int i = 0; i < 3; i++) {
                double a = angle + i * (Math.PI * 2.0 / 3.0);
                level.sendParticles(
                        ParticleTypes.HAPPY_VILLAGER,
                        guardian.getX() + Math.cos(a) * 2.7,
                        guardian.getY() + 0.7 + ((tick + i * 8) % 24) / 18.0,
                        guardian.getZ() + Math.sin(a) * 2.7,
                        2, 0.08, 0.10, 0.08, 0.0
                );
            }
        }
    }

    /**
     * The camera pose is rebuilt each tick from the entrance point, not from its last position, so
     * errors do not build up. Over the 176 ticks the camera moves from 0.55 to 1.9 blocks toward
     * +Z. It sways up to 0.28 in X at the midpoint and drops from 3.25 to 3.15 above the center
     * height.
     */
    private static void animateCamera(Encounter encounter, int tick) {
        ArmorStand camera = encounter.camera;
        if (camera == null || camera.isRemoved()) {
            return;
        }
        Vec3 center = encounter.center;
        Vec3 entrance = entrancePoint(center);
        double p = smooth(tick / (double) CINEMATIC_TICKS);
        double dolly = 0.55 + p * 1.35;
        double lateral = Math.sin(p * Math.PI) * 0.28;
        Vec3 position = entrance.add(lateral, 3.25 - p * 0.10, dolly);
        double shake = cameraShake(tick);
        if (shake > 0.0) {
            position = position.add(
                    Math.sin(tick * 2.37) * shake,
                    Math.cos(tick * 1.91) * shake * 0.25,
                    Math.sin(tick * 2.83) * shake * 0.30
            );
        }
        // The aim point never goes below center.y + 1.55, so while the guardian is buried the
        // camera looks at ground level; once it has risen, the aim is 1.6 above its feet.
        Vec3 target = new Vec3(
                encounter.guardian.getX(),
                Math.max(center.y + 1.55, encounter.guardian.getY() + 1.60),
                encounter.guardian.getZ()
        );
        camera.moveTo(
                position.x,
                position.y,
                position.z,
                yawTo(position.x, position.z, target),
                pitchTo(position.x, position.y, position.z, target)
        );
        camera.setDeltaMovement(Vec3.ZERO);
    }

    /**
     * Two linearly decaying windows: from 0.025 at tick 18 to 0 at tick 38, and from 0.04 at tick
     * 101 to 0 at tick 116. At tick 28 the value is 0.0125.
     */
    private static double cameraShake(int tick) {
        if (tick >= 18 && tick <= 38) {
            return 0.025 * (1.0 - ((tick - 18.0) / 20.0));
        }
        if (tick >= 101 && tick <= 116) {
            return 0.040 * (1.0 - ((tick - 101.0) / 15.0));
        }
        return 0.0;
    }

    /**
     * Runs once, at elapsed 176. The END_CINEMATIC_KEEP_MUSIC cue ends the cinematic on clients.
     * "fight" and "real" gain AI and damage and roar; every other mode stays frozen and
     * invulnerable until its duration runs out.
     */
    private static void finishCinematic(Encounter encounter) {
        if (encounter.camera != null) {
            encounter.camera.discard();
        }
        releaseCinematicChunks(encounter.level, encounter.forcedChunks);
        for (ServerPlayer player : encounter.viewers) {
            PacketDistributor.sendToPlayer(
                    player,
                    new SurfaceGuardianCuePayload(SurfaceGuardianCuePayload.END_CINEMATIC_KEEP_MUSIC, -1, encounter.guardian.getId(), 0, modeCode(encounter.mode))
            );
        }
        boolean fight = "fight".equals(encounter.mode) || "real".equals(encounter.mode);
        encounter.guardian.setNoAi(!fight);
        encounter.guardian.setInvulnerable(!fight);
        encounter.guardian.noCulling = false;
        encounter.guardian.setGlowingTag(true);
        float facing = guardianFacingYaw(encounter.center);
        encounter.guardian.setYRot(facing);
        encounter.guardian.setYHeadRot(facing);
        encounter.guardian.setYBodyRot(facing);
        if (fight) {
            encounter.guardian.triggerAnim("main", "roar");
        }
    }

    private static void spawnShockwave(
            ServerLevel level,
            Vec3 center,
            double radius,
            ParticleOptions particle,
            int points
    ) {
        // Points are evenly spaced around the ring; for example, 44 points places one every 360/44
        // ≈ 8.2°.
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0 * i / points;
            level.sendParticles(
                    particle,
                    center.x + Math.cos(angle) * radius, center.y, center.z + Math.sin(angle) * radius,
                    1, 0.0, 0.02, 0.0, 0.0
            );
        }
    }

    /**
     * Stops each tracked encounter in this level whose center lies within a sphere of the given
     * radius. It then discards tagged guardians and cameras in a cube with the same half-size,
     * which catches leftovers that have no map entry.
     */
    private static void stopNear(ServerLevel level, Vec3 center, double radius) {
        double r2 = radius * radius;
        // The loop runs over a copy because entries are removed from the map inside it. Removal
        // goes by identity, since an Encounter does not store its own key.
        for (Encounter encounter : new ArrayList<>(ENCOUNTERS.values())) {
            if (encounter.level == level && encounter.center.distanceToSqr(center) <= r2) {
                stopEncounter(encounter, true);
                ENCOUNTERS.entrySet().removeIf(entry -> entry.getValue() == encounter);
            }
        }
        AABB box = new AABB(
                center.x - radius, center.y - radius, center.z - radius,
                center.x + radius, center.y + radius, center.z + radius
        );
        for (Entity entity : level.getEntities(
                (Entity) null,
                box,
                candidate -> candidate.getTags().contains(ACTIVE_TAG) || candidate.getTags().contains(CAMERA_TAG)
        )) {
            entity.discard();
        }
    }

    /**
     * removeBoss decides whether the guardian is discarded too. Chunk release is safe to repeat,
     * because releaseCinematicChunks empties the list.
     */
    private static void stopEncounter(Encounter encounter, boolean removeBoss) {
        if (encounter.camera != null) {
            encounter.camera.discard();
        }
        releaseCinematicChunks(encounter.level, encounter.forcedChunks);
        if (removeBoss && encounter.guardian != null) {
            encounter.guardian.discard();
        }
        sendStop(encounter.viewers);
    }

    private static void sendStop(List<ServerPlayer> viewers) {
        for (ServerPlayer player : viewers) {
            // Viewers that have been removed, for example after leaving the game, get no cue.
            if (player != null && !player.isRemoved()) {
                PacketDistributor.sendToPlayer(player, new SurfaceGuardianCuePayload(SurfaceGuardianCuePayload.STOP_ALL, -1, -1, 0, 0));
            }
        }
    }

    /**
     * Uses an inclusive squared-distance test against the level's current players.
     */
    private static List<ServerPlayer> nearbyPlayers(ServerLevel level, Vec3 center, double radius) {
        double r2 = radius * radius;
        List<ServerPlayer> viewers = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (player.position().distanceToSqr(center) <= r2) {
                viewers.add(player);
            }
        }
        return viewers;
    }

    /**
     * The first tag with the prefix wins; entity tags are a set, so their order is not defined if
     * more than one matches.
     */
    private static String tagValue(Entity entity, String prefix, String fallback) {
        for (String tag : entity.getTags()) {
            if (tag.startsWith(prefix)) {
                return tag.substring(prefix.length());
            }
        }
        return fallback;
    }

    /**
     * A null or non-numeric string falls back to the default, because Integer.parseInt throws
     * NumberFormatException for both.
     */
    private static int parseInt(String raw, int fallback) {
        try {
            return Integer.parseInt(raw);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static int modeCode(String mode) {
        // These codes are sent in the cue payloads; any unknown mode, including the default
        // "preview", maps to 4.
        return switch (mode) {
            case "real" -> 0;
            case "fight" -> 1;
            case "cinematic" -> 2;
            case "music" -> 3;
            default -> 4;
        };
    }

    private static Vec3 entrancePoint(Vec3 center) {
        // The entrance always lies along world -Z, whatever the terrain or the players' positions.
        return center.add(0.0, 0.0, -ENTRANCE_DISTANCE);
    }

    private static float guardianFacingYaw(Vec3 center) {
        Vec3 entrance = entrancePoint(center);
        // Yaw from the center toward the entrance, which lies toward -Z: atan2(-0.0, -48) gives
        // -180°, meaning the guardian faces -Z.
        return Mth.wrapDegrees(yawTo(center.x, center.z, entrance));
    }

    // Keeps the chunks spanning the camera path and the boss loaded; only newly forced chunks are returned.
    private static List<ChunkPos> forceCinematicChunks(ServerLevel level, Vec3 entrance, Vec3 center) {
        // Floor followed by an arithmetic shift gives correct chunk indices for negative
        // coordinates. For a center at (0, y, 0): X spans -24 to 24, giving chunks -2 to 1, and Z
        // spans -72 to 24, giving chunks -5 to 1, so 28 chunks in all.
        int minChunkX = ((int) Math.floor(Math.min(entrance.x, center.x) - CINEMATIC_CHUNK_MARGIN)) >> 4;
        int maxChunkX = ((int) Math.floor(Math.max(entrance.x, center.x) + CINEMATIC_CHUNK_MARGIN)) >> 4;
        int minChunkZ = ((int) Math.floor(Math.min(entrance.z, center.z) - CINEMATIC_CHUNK_MARGIN)) >> 4;
        int maxChunkZ = ((int) Math.floor(Math.max(entrance.z, center.z) + CINEMATIC_CHUNK_MARGIN)) >> 4;
        List<ChunkPos> forced = new ArrayList<>();
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                // Only chunks whose forced state actually changed are recorded, so chunks already
                // forced by something else are never released here.
                if (level.setChunkForced(chunkX, chunkZ, true)) {
                    forced.add(new ChunkPos(chunkX, chunkZ));
                }
            }
        }
        return forced;
    }

    private static void releaseCinematicChunks(ServerLevel level, List<ChunkPos> chunks) {
        // The early return also keeps clear() away from the immutable List.of() stored for music
        // entries. Clearing afterwards makes a second release a no-op.
        if (chunks == null || chunks.isEmpty()) {
            return;
        }
        for (ChunkPos chunk : chunks) {
            level.setChunkForced(chunk.x, chunk.z, false);
        }
        chunks.clear();
    }

    /**
     * Linear interpolation per axis, with the amount clamped to 0..1.
     */
    private static Vec3 lerp(Vec3 from, Vec3 to, double amount) {
        double t = Mth.clamp(amount, 0.0, 1.0);
        return new Vec3(
                Mth.lerp(t, from.x, to.x),
                Mth.lerp(t, from.y, to.y),
                Mth.lerp(t, from.z, to.z)
        );
    }

    /**
     * Smoothstep on a clamped input: 0.5 gives 0.5, and 0.25 gives 0.15625.
     */
    private static double smooth(double value) {
        double t = Mth.clamp(value, 0.0, 1.0);
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Minecraft yaw puts 0 at +Z; a target toward +X gives atan2(-1, 0) = -90°.
     */
    private static float yawTo(double x, double z, Vec3 target) {
        return (float) Math.toDegrees(Math.atan2(-(target.x - x), target.z - z));
    }

    /**
     * The result is negative when the target is above; a target 10 blocks up at 10 blocks of
     * horizontal distance gives -45°.
     */
    private static float pitchTo(double x, double y, double z, Vec3 target) {
        double horizontal = Math.sqrt((target.x - x) * (target.x - x) + (target.z - z) * (target.z - z));
        return (float) -Math.toDegrees(Math.atan2(target.y - y, horizontal));
    }

    /**
     * For music entries the guardian and camera are null. viewers is fixed at start. forcedChunks
     * is emptied once released and is immutable and empty for music entries.
     */
    private record Encounter(
            ServerLevel level,
            SurfaceGuardian guardian,
            ArmorStand camera,
            Vec3 center,
            String mode,
            int durationTicks,
            long startedAt,
            List<ServerPlayer> viewers,
            List<ChunkPos> forcedChunks
    ) {
    }
}
