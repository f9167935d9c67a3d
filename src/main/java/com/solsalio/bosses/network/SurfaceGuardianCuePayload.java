/*
 * An immutable cue message carries five ints: an action code, two entity ids, a duration in ticks
 * and a mode. The codec writes them as variable-length ints in the order listed and reads them
 * back in that same order into the constructor. Any field added, removed or reordered must change
 * in both places.
 */
package com.solsalio.bosses.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SurfaceGuardianCuePayload(int action, int cameraEntityId, int bossEntityId, int durationTicks, int mode) implements CustomPacketPayload {
    /**
     * Nothing checks action against these four values, so any other int still decodes without
     * error.
     */
    public static final int START_CINEMATIC = 0;
    public static final int END_CINEMATIC_KEEP_MUSIC = 1;
    public static final int STOP_ALL = 2;
    public static final int START_MUSIC_ONLY = 3;

    public static final Type<SurfaceGuardianCuePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("arlightbosses", "surface_guardian_cue"));

    /**
     * A VAR_INT takes one to five bytes, and a negative value always takes five.
     */
    public static final StreamCodec<ByteBuf, SurfaceGuardianCuePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SurfaceGuardianCuePayload::action,
            ByteBufCodecs.VAR_INT, SurfaceGuardianCuePayload::cameraEntityId,
            ByteBufCodecs.VAR_INT, SurfaceGuardianCuePayload::bossEntityId,
            ByteBufCodecs.VAR_INT, SurfaceGuardianCuePayload::durationTicks,
            ByteBufCodecs.VAR_INT, SurfaceGuardianCuePayload::mode,
            SurfaceGuardianCuePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
