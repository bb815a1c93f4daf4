/*
 * Turns mouse movement or scrolling while the activation key is held into
 * BlockStateManipulator.ActionType requests for the block the player aims at. An end-of-tick
 * handler tracks the key, snapshots a target block when the key goes down, sums mouse deltas and
 * fires at most one action per swipe once one axis passes 35 pixels. A GLFW scroll callback,
 * installed on the first tick that passes the creative check, does the same once per debounced
 * scroll step. Both paths end in executeGesture, which writes the packet in the order the server
 * reads it and then plays local feedback. All state lives in static fields shared by the tick
 * handler, the scroll callback and getLockedPos.
 */
package net.pelnevia.fabric.client;

import io.netty.buffer.Unpooled;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.pelnevia.client.AudioFeedback;
import net.pelnevia.client.GestureHudOverlay;
import net.pelnevia.client.GestureParticleFeedback;
import net.pelnevia.client.GestureRenderHandler;
import net.pelnevia.fabric.PelneViaFabric;
import net.pelnevia.logic.BlockStateManipulator;
import net.pelnevia.util.PlayerHelper;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_2540;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_437;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWScrollCallback;

public class PelneViaFabricClient implements ClientModInitializer {

    public static final Logger LOGGER = LogManager.getLogger();

    // Activation Key/Modifier (Default: ALT / Left Option on Mac)
    public static final class_304 ACTIVATION_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.pelnevia.activate",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_LEFT_ALT,
            "key.categories.pelnevia"
    ));

    /**
     * Checks both Alt keys on the raw window handle first, so either one counts whatever
     * ACTIVATION_KEY is bound to. If that check is false or throws, it falls back to the binding's
     * method_1434, and any Throwable there gives false. Called from both the tick handler and the
     * scroll callback.
     */
    public static boolean isActivationKeyDown() {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_22683() != null) {
            try {
                long handle = mc.method_22683().method_4490();
                // Check both left and right Alt (or Option) physically.
                if (class_3675.method_15987(handle, GLFW.GLFW_KEY_LEFT_ALT)
                        || class_3675.method_15987(handle, GLFW.GLFW_KEY_RIGHT_ALT)) {
                    return true;
                }
            } catch (Throwable ignored) {}
        }
        try {
            return ACTIVATION_KEY.method_1434();
        } catch (Throwable t) {
            return false;
        }
    }

    // Modifier Shift to toggle / preset cycle
    public static boolean isShiftKeyDown() {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_22683() != null) {
            try {
                long handle = mc.method_22683().method_4490();
                if (class_3675.method_15987(handle, GLFW.GLFW_KEY_LEFT_SHIFT)
                        || class_3675.method_15987(handle, GLFW.GLFW_KEY_RIGHT_SHIFT)) {
                    return true;
                }
            } catch (Throwable ignored) {}
        }
        try {
            return class_437.method_25442();
        } catch (Throwable t) {
            return false;
        }
    }

    // Swipe/Move Accumulators
    private static double lastMouseX = 0;
    private static double lastMouseY = 0;
    /**
     * Sums of per-tick deltas since the last reset. They are cleared on key-down, after a gesture
     * fires and whenever the target is not manipulable, so distance never carries over into the
     * next action.
     */
    private static double accumulatorX = 0;
    private static double accumulatorY = 0;
    
    // The state holders
    private static boolean wasAltDown = false;
    /**
     * Set after an action fires. It is cleared on key release, when the client becomes ineligible,
     * or on a tick where the mouse barely moves, and while set it blocks further actions.
     */
    private static boolean gestureFiredInCurrentSwipe = false;
    /**
     * Snapshotted on the key-down tick from the crosshair hit, so a swipe keeps acting on the
     * block first aimed at even as the crosshair moves. It stays null until a block hit appears.
     */
    private static class_2338 lockedPos = null;
    /**
     * Read only together with a non-null lockedPos and overwritten whenever lockedPos is set, so
     * the stale value left after lockedPos is cleared is never used.
     */
    private static class_2350 lockedHitFace = class_2350.field_11036;

    // Expose locked pos for GestureRenderHandler
    public static class_2338 getLockedPos() {
        return lockedPos;
    }

    private static boolean scrollCallbackHooked = false;
    /**
     * Time in milliseconds of the last handled scroll step, used for the 120 ms debounce.
     */
    private static long lastScrollTime = 0;

    @Override
    public void onInitializeClient() {
        RenderEventsHelper.register();

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Only process when in Creative Mode and no GUI is open (like crafting/chests)
            if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1755 != null || !PlayerHelper.isCreative(mc.field_1724)) {
                // lastMouseX and lastMouseY are left stale here, which is harmless because
                // wasAltDown=false forces the key-down branch to resnap them before any delta is
                // taken.
                resetAccumulator();
                gestureFiredInCurrentSwipe = false;
                wasAltDown = false;
                lockedPos = null;
                return;
            }

            // Register Scroll Wheel interceptor hook on first client tick
            if (!scrollCallbackHooked && mc.method_22683() != null) {
                // Installed lazily because it needs the window handle. The flag is set even if
                // setupScrollHook fails, so the hook is never retried.
                setupScrollHook(mc);
                scrollCallbackHooked = true;
            }

            boolean isAltDown = isActivationKeyDown();

            double currentX = mc.field_1729.method_1603();
            double currentY = mc.field_1729.method_1604();

            if (!isAltDown) {
                // Key is released, reset state
                resetAccumulator();
                wasAltDown = false;
                gestureFiredInCurrentSwipe = false;
                lockedPos = null;
                // Tracking the cursor while the key is up keeps the first delta after activation
                // near zero.
                lastMouseX = currentX;
                lastMouseY = currentY;
                return;
            }

            if (!wasAltDown) {
                // Just activated!
                resetAccumulator();
                wasAltDown = true;
                gestureFiredInCurrentSwipe = false;
                
                // Snapshot the locked position!
                lastMouseX = currentX;
                lastMouseY = currentY;
                if (mc.field_1765 != null && mc.field_1765.method_17783() == class_239.class_240.field_1332) {
                    class_3965 blockHit = (class_3965) mc.field_1765;
                    lockedPos = blockHit.method_17777();
                    lockedHitFace = blockHit.method_17780();
                }
            }

            // Calculate mouse deltas
            double dx = currentX - lastMouseX;
            double dy = currentY - lastMouseY;
            lastMouseX = currentX;
            lastMouseY = currentY;

            // When the mouse comes to rest (less than 0.5 pixels of movement), the current swipe ends
            // and the next gesture is allowed to fire.
            if (Math.abs(dx) < 0.5 && Math.abs(dy) < 0.5) {
                gestureFiredInCurrentSwipe = false;
            }

            class_2338 targetPos = lockedPos;
            class_2350 targetFace = lockedHitFace;

            // If locked position is null (e.g. was pointing at sky), update it to the block right now
            if (targetPos == null && mc.field_1765 != null && mc.field_1765.method_17783() == class_239.class_240.field_1332) {
                class_3965 blockHit = (class_3965) mc.field_1765;
                targetPos = blockHit.method_17777();
                targetFace = blockHit.method_17780();
                lockedPos = targetPos;
                lockedHitFace = targetFace;
            }

            // Spawn particle hover outline feedback to show available gesture controls!
            if (targetPos != null) {
                class_2680 state = mc.field_1687.method_8320(targetPos);
                if (!state.method_26215()) {
                    boolean canManipulate = BlockStateManipulator.isManipulable(state);
                    GestureParticleFeedback.spawnHoverOutlineParticles(mc, targetPos, canManipulate);
                }
            }

            // Once a gesture is performed during this swipe, lock it out
            if (gestureFiredInCurrentSwipe) {
                return;
            }

            // If target position is still null, we can't manipulate
            if (targetPos == null) {
                return;
            }

            // Check if state is manipulable
            class_2680 state = mc.field_1687.method_8320(targetPos);
            // Movement over a block that is not manipulable is discarded so it cannot count
            // towards a later block.
            if (!BlockStateManipulator.isManipulable(state)) {
                resetAccumulator();
                return;
            }

            accumulatorX += dx;
            accumulatorY += dy;

            double absX = Math.abs(accumulatorX);
            double absY = Math.abs(accumulatorY);
            double threshold = 35.0; // Pixels distance to trigger an action

            boolean isShiftDown = isShiftKeyDown();

            // Check horizontal gesture first
            if (absX >= threshold && absX > absY * 1.1) {
                BlockStateManipulator.ActionType action;
                // With Shift the action is a cycle, not a direction, but the sign of accumulatorX
                // is still passed as the pitch flag.
                if (isShiftDown) {
                    action = BlockStateManipulator.hasConnectionProperties(state)
                            ? BlockStateManipulator.ActionType.CYCLE_CONNECTION_PRESET
                            : BlockStateManipulator.ActionType.CYCLE_AXIS;
                } else {
                    action = accumulatorX > 0 ? BlockStateManipulator.ActionType.ROTATE_CW : BlockStateManipulator.ActionType.ROTATE_CCW;
                }
                executeGesture(targetPos, targetFace, action, accumulatorX > 0);
                gestureFiredInCurrentSwipe = true;
                resetAccumulator();
            } 
            // Check vertical gesture second
            else if (absY >= threshold && absY > absX * 1.1) {
                // Vertical motion always maps to FLIP_VERTICAL whatever the direction or Shift
                // state; a negative accumulatorY selects the high-pitch sound.
                BlockStateManipulator.ActionType action = BlockStateManipulator.ActionType.FLIP_VERTICAL;
                executeGesture(targetPos, targetFace, action, accumulatorY < 0);
                gestureFiredInCurrentSwipe = true;
                resetAccumulator();
            }
        });
    }

    /**
     * glfwSetScrollCallback returns the callback it replaces, and a one-element array lets the
     * lambda reach it after assignment. While the activation key is held, scrolls are consumed and
     * not forwarded. Failures are only logged.
     */
    private static void setupScrollHook(class_310 mc) {
        try {
            long handle = mc.method_22683().method_4490();
            // Store the original callback if any
            final GLFWScrollCallback[] prevCallback = new GLFWScrollCallback[1];
            prevCallback[0] = GLFW.glfwSetScrollCallback(handle, (window, xoffset, yoffset) -> {
                if (isActivationKeyDown()) {
                    long now = System.currentTimeMillis();
                    // Only handled scrolls update lastScrollTime: steps at 1000 ms and 1080 ms
                    // give one action, and a step at 1130 ms gives another.
                    if (now - lastScrollTime >= 120) { // debounce
                        onMouseScroll(yoffset > 0.0);
                        lastScrollTime = now;
                    }
                } else {
                    // Forward scroll if not intercepted
                    if (prevCallback[0] != null) {
                        prevCallback[0].invoke(window, xoffset, yoffset);
                    }
                }
            });
            LOGGER.info("GLFW Scroll Callback hooked successfully!");
        } catch (Throwable t) {
            LOGGER.error("Failed to setup GLFW Scroll hook", t);
        }
    }

    /**
     * Repeats the tick handler's creative and screen checks because the callback runs outside it,
     * and targets the current crosshair hit rather than lockedPos.
     */
    private static void onMouseScroll(boolean isScrollUp) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1755 != null || !PlayerHelper.isCreative(mc.field_1724)) {
            return;
        }

        class_239 hit = mc.field_1765;
        if (hit == null || hit.method_17783() != class_239.class_240.field_1332) {
            return;
        }

        class_3965 blockHit = (class_3965) hit;
        class_2338 targetPos = blockHit.method_17777();
        class_2350 targetFace = blockHit.method_17780();

        class_2680 state = mc.field_1687.method_8320(targetPos);
        if (!BlockStateManipulator.isManipulable(state)) {
            return;
        }

        boolean isShiftDown = isShiftKeyDown();
        BlockStateManipulator.ActionType action;
        if (isShiftDown) {
            action = BlockStateManipulator.hasConnectionProperties(state)
                    ? BlockStateManipulator.ActionType.CYCLE_CONNECTION_PRESET
                    : BlockStateManipulator.ActionType.CYCLE_AXIS;
        } else {
            action = isScrollUp ? BlockStateManipulator.ActionType.ROTATE_CW : BlockStateManipulator.ActionType.ROTATE_CCW;
        }

        executeGesture(targetPos, targetFace, action, isScrollUp);
    }

    /**
     * When there is no player, playerFacing falls back to field_11043. The buffer write order must
     * match the server's reads. All feedback after the send is local and plays even if the server
     * later rejects the change.
     */
    private static void executeGesture(class_2338 pos, class_2350 hitFace, BlockStateManipulator.ActionType action, boolean isHighPitch) {
        class_310 mc = class_310.method_1551();
        class_2350 playerFacing = mc.field_1724 != null ? mc.field_1724.method_5735() : class_2350.field_11043;
        LOGGER.info("Executing gesture {} at block {} facing {}", action, pos, playerFacing);

        // 1. Send Netty packet to Server
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10807(pos);
        buf.method_10817(action);
        buf.method_10817(hitFace);
        buf.method_10817(playerFacing);
        ClientPlayNetworking.send(PelneViaFabric.PACKET_ID, buf);

        // 2. Client-side immediate feedback triggers!
        GestureHudOverlay.triggerAction(action);
        GestureParticleFeedback.spawnGestureBurstParticles(mc, pos, action);
        GestureRenderHandler.triggerFeedback(pos, hitFace, action);
        AudioFeedback.play(action, isHighPitch);
    }

    private static void resetAccumulator() {
        accumulatorX = 0;
        accumulatorY = 0;
    }
}
