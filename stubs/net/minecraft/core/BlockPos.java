// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.core;

/**
 * A block position; equal positions are equal keys.
 */
public record BlockPos(int x, int y, int z) {
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
