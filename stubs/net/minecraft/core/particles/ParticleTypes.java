// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");

    private ParticleTypes() {
    }
}
