/*
 * Registers one server-to-client payload type and routes each received cue to a client-side
 * cinematic handler. The handler ignores the payload unless running on a physical client, then
 * queues a call that uses reflection to find a static accept method on the cinematic class and
 * pass it the payload.
 */
package com.solsalio.bosses.network;

import java.lang.reflect.Method;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class BossNetworking {
    private BossNetworking() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload registered through this registrar carries this version string, which
        // client and server must agree on.
        PayloadRegistrar registrar = event.registrar("1.22.12");
        registrar.playToClient(SurfaceGuardianCuePayload.TYPE, SurfaceGuardianCuePayload.STREAM_CODEC, BossNetworking::handleClient);
    }

    private static void handleClient(SurfaceGuardianCuePayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        context.enqueueWork(() -> invokeClient(payload));
    }

    // Looked up by name so client-only classes are never loaded on a dedicated server.
    private static void invokeClient(SurfaceGuardianCuePayload payload) {
        try {
            Class<?> controller = Class.forName("com.solsalio.bosses.client.cinematic.SurfaceGuardianCinematicClient");
            // getMethod finds only public methods, and invoke with a null receiver requires accept
            // to be static and to take exactly this payload type.
            Method method = controller.getMethod("accept", SurfaceGuardianCuePayload.class);
            method.invoke(null, payload);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("No se pudo iniciar la cinemática del Guardián", exception);
        }
    }
}
