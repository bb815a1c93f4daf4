// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.core.particles;

/**
 * Coloured dust: an RGB colour and a size.
 */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}
