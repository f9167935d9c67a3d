// Game stand-in.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Object get(String key) {
        return tags.get(key);
    }

    public void put(String key, Object value) {
        tags.put(key, value);
    }

    public int getInt(String key) {
        return tags.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public long getLong(String key) {
        return tags.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public void putLong(String key, long value) {
        tags.put(key, value);
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public String toString() {
        // Prints the Java map text, unlike the game's tag, which prints SNBT.
        return tags.toString();
    }
}
