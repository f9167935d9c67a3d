// Game stand-in.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>();
    public static final SimpleParticleType GLOW = new SimpleParticleType();
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType();
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType();
    public static final SimpleParticleType CLOUD = new SimpleParticleType();
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType();
    public static final SimpleParticleType END_ROD = new SimpleParticleType();
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType();
}
