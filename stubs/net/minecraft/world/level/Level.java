// Game stand-in.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public final boolean isClientSide;
    protected final Map<Integer, Entity> entities;

    protected Level() {
        this.isClientSide = false;
        this.entities = new LinkedHashMap<>();
    }

    // A client-side level that sees the entities of the given server level.
    protected Level(Level serverLevel) {
        this.isClientSide = true;
        // This is the same map, not a copy, while the game's client level holds its own entities
        // filled from network packets.
        this.entities = serverLevel.entities;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    // A snapshot, so entities may be added and removed while it is walked.
    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public void removeEntity(Entity entity, Entity.RemovalReason reason) {
        if (entities.remove(entity.getId()) != null) {
            System.out.println("removed " + entity + " (" + reason.name().toLowerCase() + ")");
        }
    }
}
