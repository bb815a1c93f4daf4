package net.pelnevia.client;

import net.pelnevia.logic.BlockStateManipulator;
import net.minecraft.class_2338;
import net.minecraft.class_2350;

/**
 * Client feedback hook; only the action type reaches the HUD overlay here, so position and face
 * change nothing shown.
 */
public class GestureRenderHandler {
    /**
     * Triggers visual feedback for a performed gesture.
     * Particle and sound feedback are handled elsewhere.
     */
    public static void triggerFeedback(class_2338 pos, class_2350 face, BlockStateManipulator.ActionType actionType) {
        // Trigger the Heads-Up Display Overlay with the action type
        GestureHudOverlay.triggerAction(actionType);
    }
}
