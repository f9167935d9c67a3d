/*
 * Spawns a fixed-up boss entity into a server level and finds or discards entities carrying a
 * given tag inside a cube around a point. Each public method takes an untyped level handle and
 * checks that it is a ServerLevel. Each one clears the shared lastError field when it starts and
 * catches any Throwable, passing it to fail, which stores a message. The caller then gets null, -1
 * or false back.
 */
package com.solsalio.bosses.integration;

import com.solsalio.bosses.entity.BossEntities;
import com.solsalio.bosses.entity.SurfaceGuardian;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/**
 * Puente entre la integración de Bingo y los bosses de AR Light.
 *
 * <p>La API pública solo recibe y devuelve tipos de Java (Object, double, String);
 * los errores no se propagan, se guardan y pueden consultarse con {@link #lastError()}.</p>
 */
public final class BingoRuntimeBridge {
    /**
     * Empty means the most recent call succeeded; volatile makes a write from one thread visible
     * to readers on others.
     */
    private static volatile String lastError = "";

    private BingoRuntimeBridge() {
    }

    public static String lastError() {
        // The empty string set at each call's start counts as blank, so after a success this
        // returns "sin detalle".
        return lastError == null || lastError.isBlank() ? "sin detalle" : lastError;
    }

    /**
     * Crea un guardián en el ServerLevel indicado, con las etiquetas dadas, sin IA,
     * invulnerable, brillante y persistente. Devuelve null si algo falla.
     */
    public static Object spawnSurfaceGuardian(Object levelHandle, double x, double y, double z,
            String primaryTag, String secondaryTag) {
        // Cleared first so that a message from an earlier failure is not read as this call's
        // result.
        lastError = "";
        try {
            if (!(levelHandle instanceof ServerLevel level)) {
                throw new IllegalArgumentException("el handle no es ServerLevel: "
                        + (levelHandle == null ? "null" : levelHandle.getClass().getName()));
            }

            SurfaceGuardian guardian = BossEntities.SURFACE_GUARDIAN.get().create(level);
            // A null from create is turned into an exception so the catch block records it like
            // any other failure.
            if (guardian == null) {
                throw new IllegalStateException("EntityType#create devolvió null");
            }

            // Position is set before addFreshEntity so the entity enters the world at the target
            // point, facing yaw 0 and pitch 0.
            guardian.moveTo(x, y, z, 0.0f, 0.0f);
            if (primaryTag != null && !primaryTag.isBlank()) {
                guardian.addTag(primaryTag);
            }
            if (secondaryTag != null && !secondaryTag.isBlank()) {
                guardian.addTag(secondaryTag);
            }

            guardian.setNoAi(true);
            guardian.setInvulnerable(true);
            guardian.setGlowingTag(true);
            guardian.setPersistenceRequired();

            // If the level refuses the entity, the caller gets null rather than an entity that is
            // not in the world.
            if (!level.addFreshEntity(guardian)) {
                throw new IllegalStateException("ServerLevel#addFreshEntity devolvió false");
            }
            return guardian;
        } catch (Throwable throwable) {
            fail("spawnSurfaceGuardian", throwable);
            return null;
        }
    }

    public static int removeTagged(Object levelHandle, String tag, double x, double y, double z, double radius) {
        lastError = "";
        try {
            if (!(levelHandle instanceof ServerLevel level)) {
                throw new IllegalArgumentException("el handle no es ServerLevel");
            }
            // The radius is clamped to at least 1: a radius of 0 at (10, 64, 10) gives a box from
            // 9 to 11 on each axis.
            double r = Math.max(1.0D, radius);
            AABB box = new AABB(x - r, y - r, z - r, x + r, y + r, z + r);
            // A null tag matches nothing, so the result is 0 rather than an error.
            List<Entity> found = level.getEntities((Entity) null, box,
                    candidate -> tag != null && candidate.getTags().contains(tag));
            int removed = 0;
            for (Entity entity : found) {
                entity.discard();
                removed++;
            }
            return removed;
        } catch (Throwable throwable) {
            fail("removeTagged", throwable);
            // -1 separates a failure from a successful call that removed zero entities.
            return -1;
        }
    }

    public static boolean hasTagged(Object levelHandle, String tag, double x, double y, double z, double radius) {
        lastError = "";
        try {
            if (!(levelHandle instanceof ServerLevel level)) {
                throw new IllegalArgumentException("el handle no es ServerLevel");
            }
            double r = Math.max(1.0D, radius);
            AABB box = new AABB(x - r, y - r, z - r, x + r, y + r, z + r);
            return !level.getEntities((Entity) null, box, entity -> tag != null && entity.getTags().contains(tag)).isEmpty();
        } catch (Throwable throwable) {
            fail("hasTagged", throwable);
            return false;
        }
    }

    private static void fail(String stage, Throwable throwable) {
        Throwable root = throwable;
        // Walks to the innermost cause; the self-reference check stops on a cause that points back
        // to itself.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        // A root IllegalArgumentException with message "m" in stage hasTagged gives "hasTagged:
        // IllegalArgumentException - m".
        lastError = stage + ": " + root.getClass().getSimpleName()
                + (root.getMessage() == null ? "" : " - " + root.getMessage());
    }
}
