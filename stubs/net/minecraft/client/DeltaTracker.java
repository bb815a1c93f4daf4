// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.client;

public interface DeltaTracker {
}
