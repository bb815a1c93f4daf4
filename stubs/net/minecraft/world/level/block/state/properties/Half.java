// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM
}
