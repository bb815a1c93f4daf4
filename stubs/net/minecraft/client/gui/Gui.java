// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

/**
 * The in-game gui, with the screen open over it, if any.
 */
public class Gui {
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
