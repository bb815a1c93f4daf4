// Stand-in for Minecraft 26.2: not the game's code; see the README.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static boolean isKeyDown(Window window, int key) {
        return window.isKeyDown(key);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
