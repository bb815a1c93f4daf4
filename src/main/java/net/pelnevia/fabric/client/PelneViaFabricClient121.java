package net.pelnevia.fabric.client;

import java.lang.reflect.Constructor;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.pelnevia.client.AudioFeedback;
import net.pelnevia.client.GestureHudOverlay;
import net.pelnevia.client.GestureParticleFeedback;
import net.pelnevia.client.GestureRenderHandler;
import net.pelnevia.fabric.PelneViaFabric121;
import net.pelnevia.logic.BlockStateManipulator;
import net.pelnevia.util.PlayerHelper;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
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

/**
 * Client-side entry point: activation key binding, mouse swipe and scroll gesture
 * tracking, and HUD overlay registration.
 *
 * Uses Fabric API (ClientTickEvents). Key states are polled directly through GLFW,
 * with the key binding / screen helpers as a fallback, catching all throwables.
 */
public class PelneViaFabricClient121 implements ClientModInitializer {
    public static final Logger LOGGER = LogManager.getLogger();

    // Direct glfw reading helper for ALT detection safeguard
    public static boolean isActivationKeyDown() {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_22683() != null) {
            try {
                long window = mc.method_22683().method_4490();
                if (class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_ALT) ||
                    class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_ALT)) {
                    return true;
                }
            } catch (Throwable ignored) {}
        }
        // Physical ALT always activates. Otherwise the key binding decides, so a rebound
        // activation key also works, and a failing lookup counts as not pressed.
        try {
            return ACTIVATION_KEY.method_1434();
        } catch (Throwable t) {
            return false;
        }
    }

    // Direct glfw reading helper for Shift detection safeguard
    public static boolean isShiftKeyDown() {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_22683() != null) {
            try {
                long window = mc.method_22683().method_4490();
                if (class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_SHIFT) ||
                    class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_SHIFT)) {
                    return true;
                }
            } catch (Throwable ignored) {}
        }
        // Shift is read the same way: physical keys first, then the screen helper, and false if
        // that throws.
        try {
            return class_437.method_25442();
        } catch (Throwable t) {
            return false;
        }
    }

    // Activation Key (Left ALT by default)
    public static final class_304 ACTIVATION_KEY = registerKeyBindingSafely(
            "key.pelnevia.activate",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_LEFT_ALT,
            "key.categories.pelnevia"
    );

    /**
     * Runs while this class is statically initialised, so a failure here surfaces as an
     * ExceptionInInitializerError when the class loads.
     */
    private static class_304 registerKeyBindingSafely(String translationKey, class_3675.class_307 type, int code, String category) {
        class_304 binding = createKeyBinding(translationKey, type, code, category);
        return KeyBindingHelper.registerKeyBinding(binding);
    }

    /**
     * Reflection lets one build handle both a String category and a category-object constructor.
     */
    private static class_304 createKeyBinding(String translationKey, class_3675.class_307 type, int code, String category) {
        // 1. Try the (String, Type, int, String) constructor
        try {
            Constructor<class_304> ctor = 
                    class_304.class.getConstructor(String.class, class_3675.class_307.class, int.class, String.class);
            return ctor.newInstance(translationKey, type, code, category);
        } catch (Throwable ignored) {}

        // 2. Fall back to any four-argument constructor whose last parameter is a category type
        try {
            for (Constructor<?> ctor : class_304.class.getConstructors()) {
                Class<?>[] params = ctor.getParameterTypes();
                // The first constructor that matches the first three parameter types is used.
                if (params.length == 4 && params[0] == String.class && params[1] == class_3675.class_307.class && params[2] == int.class) {
                    Class<?> catClass = params[3];
                    Object catObj = null;
                    if (catClass.isEnum()) {
                        Object[] constants = catClass.getEnumConstants();
                        if (constants != null && constants.length > 0) {
                            // The first declared constant stands in for the category, so the
                            // category translation key is lost on this path. A non-enum fourth
                            // parameter receives null.
                            catObj = constants[0]; // Fallback category
                        }
                    }
                    return (class_304) ctor.newInstance(translationKey, type, code, catObj);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        throw new IllegalStateException("Could not instantiate KeyBinding for Minecraft version!");
    }

    private static double lastMouseX = 0;
    private static double lastMouseY = 0;
    private static double accumulatorX = 0;
    private static double accumulatorY = 0;

    private static boolean wasAltDown = false;
    private static boolean gestureFiredInCurrentSwipe = false;

    // Locked block that mouse is hovering on while holding ALT
    private static class_2338 lockedPos = null;
    /**
     * Paired with lockedPos. It keeps its last value when lockedPos is cleared, so it only means
     * something while lockedPos is set.
     */
    private static class_2350 lockedHitFace = class_2350.field_11036;

    public static class_2338 getLockedPos() {
        return lockedPos;
    }

    // Backup GLFW Scroll hook
    private static boolean scrollCallbackHooked = false;
    /**
     * Milliseconds from System.currentTimeMillis. It starts at 0, so the first scroll always
     * passes the throttle.
     */
    private static long lastScrollTime = 0;

    @Override
    public void onInitializeClient() {
        // Register client render events for HUD overlay
        RenderEventsHelper.register();

        // Register client ticker for swiping math and crosshair tracking + keybind fallback
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Cursor movement made while a screen is open must not count as a swipe, so the
            // accumulated drag and the lock are dropped.
            if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) {
                // Player quit world or screen opened -> reset states
                resetAccumulator();
                gestureFiredInCurrentSwipe = false;
                wasAltDown = false;
                lockedPos = null;
                return;
            }

            // Only allow in Creative Mode
            if (!PlayerHelper.isCreative(client.field_1724)) {
                resetAccumulator();
                gestureFiredInCurrentSwipe = false;
                wasAltDown = false;
                lockedPos = null;
                return;
            }

            // Initialize GLFW Scroll hook once window handle is ready
            if (!scrollCallbackHooked && client.method_22683() != null) {
                setupScrollHook(client);
                scrollCallbackHooked = true;
            }

            boolean isAltDown = isActivationKeyDown();
            double currentX = client.field_1729.method_1603();
            double currentY = client.field_1729.method_1604();

            // 1. Safely reset tracking states if ALT is released
            if (!isAltDown) {
                resetAccumulator();
                wasAltDown = false;
                gestureFiredInCurrentSwipe = false;
                lockedPos = null;
                // The last position is kept current while ALT is up, so the first held tick sees a
                // zero delta.
                lastMouseX = currentX;
                lastMouseY = currentY;
                return;
            }

            // 2. Just pressed Alt -> reset accumulators and lock current block
            if (!wasAltDown) {
                resetAccumulator();
                wasAltDown = true;
                gestureFiredInCurrentSwipe = false;
                lastMouseX = currentX;
                lastMouseY = currentY;
                
                // Lock the block under the crosshair
                if (client.field_1765 != null && client.field_1765.method_17783() == class_239.class_240.field_1332) {
                    class_3965 blockHit = (class_3965) client.field_1765;
                    lockedPos = blockHit.method_17777();
                    lockedHitFace = blockHit.method_17780();
                }
            }

            // 3. Track Delta dragging swipe deltas
            double dx = currentX - lastMouseX;
            double dy = currentY - lastMouseY;
            lastMouseX = currentX;
            lastMouseY = currentY;

            // Auto-reset single gesture trigger state if user is idle or stops dragging
            if (Math.abs(dx) < 0.5 && Math.abs(dy) < 0.5) {
                gestureFiredInCurrentSwipe = false;
            }

            // Determine current target block (prefer locked position)
            class_2338 targetPos = lockedPos;
            class_2350 targetFace = lockedHitFace;

            // If nothing was targeted at press time, the first block hit while ALT is held becomes
            // the lock.
            if (targetPos == null && client.field_1765 != null && client.field_1765.method_17783() == class_239.class_240.field_1332) {
                class_3965 blockHit = (class_3965) client.field_1765;
                targetPos = blockHit.method_17777();
                targetFace = blockHit.method_17780();
                lockedPos = targetPos;
                lockedHitFace = targetFace;
            }

            if (targetPos != null) {
                class_2680 state = client.field_1687.method_8320(targetPos);
                // The hover outline is drawn every held tick, including after a gesture has fired.
                if (!state.method_26215()) {
                    boolean canManipulate = BlockStateManipulator.isManipulable(state);
                    GestureParticleFeedback.spawnHoverOutlineParticles(client, targetPos, canManipulate);
                }
            }

            // Accumulation is skipped while fired, so movement after the trigger does not build
            // toward a second action.
            if (gestureFiredInCurrentSwipe) {
                return; // Already fired for this drag, wait for mouse to stop
            }

            if (targetPos == null) {
                return;
            }

            // Fetch block state at target
            class_2680 state = client.field_1687.method_8320(targetPos);
            // Dropping the drag here keeps movement made over one block from firing on the next.
            if (!BlockStateManipulator.isManipulable(state)) {
                resetAccumulator();
                return;
            }

            // Accumulate swipe distance
            accumulatorX += dx;
            accumulatorY += dy;

            double absX = Math.abs(accumulatorX);
            double absY = Math.abs(accumulatorY);
            // Measured in cursor units, the same units as the mouse deltas above.
            double threshold = 35.0; // Drag threshold before firing action

            boolean isShiftDown = isShiftKeyDown();

            // Detect horizontal swipe (Left/Right)
            if (absX >= threshold && absX > absY * 1.1) {
                BlockStateManipulator.ActionType action;
                if (isShiftDown) {
                    // SHIFT + DRAG:
                    // Blocks with connection properties -> CYCLE_CONNECTION_PRESET
                    // Other blocks -> CYCLE_AXIS
                    if (BlockStateManipulator.hasConnectionProperties(state)) {
                        action = BlockStateManipulator.ActionType.CYCLE_CONNECTION_PRESET;
                    } else {
                        action = BlockStateManipulator.ActionType.CYCLE_AXIS;
                    }
                } else {
                    // Normal Drag: Rotate CW (Right swipe) or CCW (Left swipe)
                    action = (accumulatorX > 0) ? BlockStateManipulator.ActionType.ROTATE_CW : BlockStateManipulator.ActionType.ROTATE_CCW;
                }

                // Pitch follows the drag direction for shift actions too.
                boolean isHighPitch = (accumulatorX > 0);
                executeGesture(targetPos, targetFace, action, isHighPitch);
                
                gestureFiredInCurrentSwipe = true;
                resetAccumulator();
            }
            // Detect vertical swipe (Up/Down)
            else if (absY >= threshold && absY > absX * 1.1) {
                // Invert / Flip Vertical
                BlockStateManipulator.ActionType action = BlockStateManipulator.ActionType.FLIP_VERTICAL;
                // Screen Y grows downward, so an upward swipe accumulates a negative value.
                boolean isHighPitch = (accumulatorY < 0); // Up swipe (negative Y delta) is higher pitch
                executeGesture(targetPos, targetFace, action, isHighPitch);

                gestureFiredInCurrentSwipe = true;
                resetAccumulator();
            }
        });
    }

    /**
     * Hooks the LWJGL GLFW mouse scroll wheel. While the activation key is held,
     * scrolling triggers gestures; otherwise it is passed on to the previous callback.
     */
    private static void setupScrollHook(class_310 client) {
        try {
            long window = client.method_22683().method_4490();
            GLFWScrollCallback[] prevCallback = new GLFWScrollCallback[1];
            // The previous callback is held in an array so the lambda can reach it, although the
            // value is assigned only after the call returns. While the key is held, scrolling is
            // consumed rather than passed on, even when onMouseScroll then returns early.
            prevCallback[0] = GLFW.glfwSetScrollCallback(window, (win, xoffset, yoffset) -> {
                if (isActivationKeyDown()) {
                    long now = System.currentTimeMillis();
                    // One action per 120 ms: scroll events at 200, 250 and 330 ms fire at 200 and
                    // 330 only.
                    if (now - lastScrollTime >= 120) {
                        // Horizontal scroll is ignored; any positive vertical offset counts as up.
                        onMouseScroll(yoffset > 0);
                        lastScrollTime = now;
                    }
                } else {
                    if (prevCallback[0] != null) {
                        prevCallback[0].invoke(win, xoffset, yoffset);
                    }
                }
            });
            LOGGER.info("GLFW Scroll Callback hooked successfully!");
        } catch (Throwable t) {
            LOGGER.error("Failed to setup GLFW Scroll hook", t);
        }
    }

    /**
     * Uses the block under the crosshair, not lockedPos, and repeats the tick's screen and
     * creative checks.
     */
    private static void onMouseScroll(boolean isScrollUp) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) return;

        if (!PlayerHelper.isCreative(client.field_1724)) return;

        class_239 hit = client.field_1765;
        if (hit == null || hit.method_17783() != class_239.class_240.field_1332) return;

        class_3965 blockHit = (class_3965) hit;
        class_2338 targetPos = blockHit.method_17777();
        class_2350 targetFace = blockHit.method_17780();

        class_2680 state = client.field_1687.method_8320(targetPos);
        if (!BlockStateManipulator.isManipulable(state)) return;

        boolean isShiftDown = isShiftKeyDown();

        BlockStateManipulator.ActionType action;
        if (isShiftDown) {
            // SHIFT + SCROLL:
            // Blocks with connection properties -> CYCLE_CONNECTION_PRESET
            // Other blocks -> CYCLE_AXIS
            if (BlockStateManipulator.hasConnectionProperties(state)) {
                action = BlockStateManipulator.ActionType.CYCLE_CONNECTION_PRESET;
            } else {
                action = BlockStateManipulator.ActionType.CYCLE_AXIS;
            }
        } else {
            // Normal Scroll: Scroll up = Rotate CW (high pitch), Scroll down = Rotate CCW (low pitch)
            action = isScrollUp ? BlockStateManipulator.ActionType.ROTATE_CW : BlockStateManipulator.ActionType.ROTATE_CCW;
        }

        executeGesture(targetPos, targetFace, action, isScrollUp);
    }

    /**
     * Feedback is shown before the server answers, so it appears even when the server rejects the
     * change, for example beyond 8 blocks. The player's horizontal facing is sent with the hit
     * face, with a fixed default when no player exists.
     */
    private static void executeGesture(class_2338 pos, class_2350 hitFace, BlockStateManipulator.ActionType action, boolean isHighPitch) {
        class_310 client = class_310.method_1551();
        class_2350 playerFacing = client.field_1724 != null ? PlayerHelper.getHorizontalFacing(client.field_1724) : class_2350.field_11043;

        LOGGER.info("Executing gesture {} at block {} facing {}", action, pos, playerFacing);

        // Send networking packet to server
        ClientPlayNetworking.send(
                new PelneViaFabric121.ChangeBlockStatePayload(pos, action, hitFace, playerFacing)
        );

        // Trigger client feedback immediately (Particles, HUD overlay, and Audio)
        GestureHudOverlay.triggerAction(action);
        GestureParticleFeedback.spawnGestureBurstParticles(client, pos, action);
        GestureRenderHandler.triggerFeedback(pos, hitFace, action);
        AudioFeedback.play(action, isHighPitch);
    }

    private static void resetAccumulator() {
        accumulatorX = 0;
        accumulatorY = 0;
    }
}
