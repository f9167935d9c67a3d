// Game stand-in: the server's overworld, with its clock, forced chunks, players, particles and sounds.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final Set<Long> forcedChunks = new LinkedHashSet<>();
    private long gameTime;

    /**
     * Only the clock and entities advance here, unlike the game, which also ticks chunks, weather
     * and block entities.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
    }

    public long getGameTime() {
        return gameTime;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * No EntityJoinLevelEvent is posted here, whereas NeoForge posts it on adding an entity and
     * lets a listener cancel the add.
     */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) {
            return false;
        }
        entities.put(entity.getId(), entity);
        System.out.printf("added %s at %.2f %.2f %.2f%n", entity, entity.getX(), entity.getY(), entity.getZ());
        return true;
    }

    // True only when the chunk's forced state changed.
    public boolean setChunkForced(int x, int z, boolean forced) {
        long key = ChunkPos.asLong(x, z);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    public Set<Long> getForcedChunks() {
        return forcedChunks;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance();
    }

    // Sent to every player within 32 blocks; returns how many got it.
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        int sent = 0;
        for (ServerPlayer player : players()) {
            if (player.position().distanceToSqr(new Vec3(x, y, z)) <= 32.0 * 32.0) {
                sent++;
            }
        }
        return sent;
    }

    /**
     * Nothing reaches any player here and except is ignored; the game sends the sound to nearby
     * players other than except.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        System.out.printf("server sound %s (%s) at %.2f %.2f %.2f%n", sound.location(),
                source.name().toLowerCase(), x, y, z);
    }
}
