/*
 * Draws client-side particle hints at a block: a throttled set of corner markers, coloured by
 * whether the block can be manipulated, and a one-shot ring of sparks. Both methods return early
 * when there is no loaded level or no position, and only the outline method shares state, its
 * last-spawn timestamp.
 */
package net.pelnevia.client;

import net.pelnevia.logic.BlockStateManipulator;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

public class GestureParticleFeedback {
    /**
     * Shared by every outline call regardless of position; starting at zero lets the first call
     * pass the throttle.
     */
    private static long lastOutlineParticleTime = 0;
    private static final DustParticleOptions CYAN_DUST = new DustParticleOptions(0x00E5FF, 0.75f);
    private static final DustParticleOptions RED_DUST = new DustParticleOptions(0xFF2525, 0.75f);

    public static void spawnHoverOutlineParticles(Minecraft mc, BlockPos pos, boolean canManipulate) {
        if (mc.level == null || pos == null) return;

        // Throttle outline particles to one batch every 120 ms
        long now = System.currentTimeMillis();
        // Because the throttle is global, hovering a different block within 120 ms of the last
        // batch draws nothing for it.
        if (now - lastOutlineParticleTime < 120) return;
        lastOutlineParticleTime = now;

        double x = pos.getX();
        double y = pos.getY();
        double z = pos.getZ();
        DustParticleOptions particle = canManipulate ? CYAN_DUST : RED_DUST;

        // One particle at each of the block's eight corners, slightly inset
        mc.level.addParticle(particle, x + 0.05, y + 0.05, z + 0.05, 0, 0, 0);
        mc.level.addParticle(particle, x + 0.95, y + 0.05, z + 0.05, 0, 0, 0);
        mc.level.addParticle(particle, x + 0.05, y + 0.95, z + 0.05, 0, 0, 0);
        mc.level.addParticle(particle, x + 0.95, y + 0.95, z + 0.05, 0, 0, 0);
        mc.level.addParticle(particle, x + 0.05, y + 0.05, z + 0.95, 0, 0, 0);
        mc.level.addParticle(particle, x + 0.95, y + 0.05, z + 0.95, 0, 0, 0);
        mc.level.addParticle(particle, x + 0.05, y + 0.95, z + 0.95, 0, 0, 0);
        mc.level.addParticle(particle, x + 0.95, y + 0.95, z + 0.95, 0, 0, 0);
    }

    public static void spawnGestureBurstParticles(Minecraft mc, BlockPos pos, BlockStateManipulator.ActionType action) {
        if (mc.level == null || pos == null) return;

        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;

        int count = 6;
        for (int i = 0; i < count; i++) {
            // Six evenly spaced directions: i=1 gives 2π/6, i.e. 60 degrees, so sparks fan out in
            // a flat ring.
            double angle = (i / (double) count) * Math.PI * 2;
            double vx = Math.cos(angle) * 0.08;
            // Small upward drift lifts the ring slightly above the block's centre.
            double vy = 0.02;
            double vz = Math.sin(angle) * 0.08;
            mc.level.addParticle(ParticleTypes.ELECTRIC_SPARK, cx, cy, cz, vx, vy, vz);
        }
    }
}
