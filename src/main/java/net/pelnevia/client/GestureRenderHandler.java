package net.pelnevia.client;

import net.pelnevia.logic.BlockStateManipulator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Client feedback hook; only the action type reaches the HUD overlay here, so position and face
 * change nothing shown.
 */
public class GestureRenderHandler {
    /**
     * Triggers visual feedback for a performed gesture.
     * Particle and sound feedback are handled elsewhere.
     */
    public static void triggerFeedback(BlockPos pos, Direction face, BlockStateManipulator.ActionType actionType) {
        // Trigger the Heads-Up Display Overlay with the action type
        GestureHudOverlay.triggerAction(actionType);
    }
}
