// NeoForge stand-in.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public static final Map<ResourceLocation, Registration<?>> PLAY_TO_CLIENT = new HashMap<>();
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A second registration of the same id replaces the first, while NeoForge rejects
        // duplicates.
        PLAY_TO_CLIENT.put(type.id(), new Registration<>(version, codec, handler));
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(String version, StreamCodec<? super ByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }
}
