// NeoForge stand-in: queues payloads, which the stand-in game delivers after each server tick.
package net.neoforged.neoforge.network;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    public static final Queue<Map.Entry<ServerPlayer, CustomPacketPayload>> SENT = new ArrayDeque<>();

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        SENT.add(new AbstractMap.SimpleEntry<>(player, payload));
    }
}
