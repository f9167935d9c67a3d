// Game stand-in: an entity's synced values, seen at once by the client, which shares the entity.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static int nextId;
    private final Map<EntityDataAccessor<?>, Object> items;

    private SynchedEntityData(Map<EntityDataAccessor<?>, Object> items) {
        this.items = items;
    }

    /**
     * Ids come from one global counter and owner is ignored, where the game numbers ids per entity
     * class hierarchy.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        return (T) items.get(key);
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        items.put(key, value);
    }

    public static class Builder {
        private final Map<EntityDataAccessor<?>, Object> items = new HashMap<>();

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            items.put(key, value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(items);
        }
    }
}
