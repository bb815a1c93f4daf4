// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.client;

/**
 * The cursor position in window pixels.
 */
public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public void moveTo(double x, double y) {
        xpos = x;
        ypos = y;
    }
}
