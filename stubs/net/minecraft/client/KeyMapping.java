// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Ignores the type and category arguments, which the game keeps.
 */
public class KeyMapping {
    private final String name;
    private final int key;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), key);
    }

    public enum Category {
        MISC
    }
}
