// Game stand-in.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * No codec here, unlike the game's serializers, which also write values for syncing.
     */
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Long> LONG = new EntityDataSerializer<>() {
    };
}
