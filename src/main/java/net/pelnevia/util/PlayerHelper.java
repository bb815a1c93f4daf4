package net.pelnevia.util;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Player queries shared by the server's and the client's player.
 */
public class PlayerHelper {
    public static boolean isCreative(Player player) {
        return player.isCreative();
    }

    public static Level getWorld(Player player) {
        return player.level();
    }

    /**
     * The horizontal direction the player looks towards, never UP or DOWN.
     */
    public static Direction getHorizontalFacing(Player player) {
        return player.getDirection();
    }
}
