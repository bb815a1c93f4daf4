/*
 * Defines the key mapping that arms gesture input and hands it to the key registration event.
 */
package net.pelnevia.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public class KeyBindings {

    /**
     * Translation keys for the category and entry names on the controls screen.
     */
    public static final String KEY_CATEGORY = "key.categories.pelnevia";
    public static final String KEY_ACTIVATE = "key.pelnevia.activate";

    // Left Alt by default
    public static final KeyMapping ACTIVATION_KEY = new KeyMapping(
            KEY_ACTIVATE,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_LEFT_ALT,
            KEY_CATEGORY
    );

    /**
     * Only registered mappings show up as rebindable controls.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(ACTIVATION_KEY);
    }
}
