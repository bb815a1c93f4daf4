// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
