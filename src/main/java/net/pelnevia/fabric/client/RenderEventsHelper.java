/*
 * Hooks the gesture HUD overlay into Fabric's HUD render event so it draws on each HUD render, and
 * reports success or failure on standard output instead of throwing.
 */
package net.pelnevia.fabric.client;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.pelnevia.client.GestureHudOverlay;

/**
 * Registers client-side HUD rendering using standard Fabric API.
 */
public class RenderEventsHelper {

    public static void register() {
        // Any throwable from registration is caught here, so client setup continues without the
        // overlay.
        try {
            // Register directly via standard Fabric API
            HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
                // Only the draw context is passed on; the tick counter is ignored.
                GestureHudOverlay.render(drawContext);
            });
            System.out.println("[PelneVia] Registered HUD Overlay directly via Fabric API successfully!");
        } catch (Throwable t) {
            System.err.println("[PelneVia] Error registering HUD overlay directly: " + t.getMessage());
        }
    }
}
