// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what one HUD frame draws: the rectangles filled, with their corners and ARGB colour.
 */
public class GuiGraphicsExtractor {
    public final List<Fill> fills = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }
}
