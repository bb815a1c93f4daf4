/*
 * Turns mouse motion, wheel ticks and middle clicks, made while ACTIVATION_KEY is held and
 * f_91074_ passes m_7500_, into block-state actions on one targeted block. onClientTick latches a
 * position and face when the key goes down, sums per-tick cursor deltas and fires one action per
 * swipe once a sum passes SWIPE_THRESHOLD. onMouseScroll and onMouseButton reuse that latched
 * target. Every path ends in executeGesture, and all state sits in static fields shared by the
 * three handlers.
 */
package net.pelnevia.client;

import net.pelnevia.config.GestureConfig;
import net.pelnevia.logic.BlockStateManipulator;
import net.pelnevia.logic.BlockStateManipulator.ActionType;
import net.pelnevia.network.C2SChangeBlockStatePacket;
import net.pelnevia.network.GesturePacketHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "pelnevia", value = Dist.CLIENT)
public class GestureInputHandler {

    /**
     * Cursor position from the previous handled tick; each tick's dx and dy are measured against
     * it.
     */
    private static double lastMouseX = 0;
    private static double lastMouseY = 0;
    /**
     * Running sums of motion since the last fire; zeroed after each action, on key release and
     * over blocks that fail isManipulable.
     */
    private static double accumulatorX = 0;
    private static double accumulatorY = 0;
    
    /**
     * Key state from the previous tick, used to find the tick on which the key goes down.
     */
    private static boolean wasAltDown = false;
    /**
     * Set when a swipe fires so one long drag yields one action; cleared by a tick with under 0.5
     * motion on both axes or by releasing the key.
     */
    private static boolean gestureFiredInCurrentSwipe = false;
    /**
     * Starting at 0 lets the first wheel tick always pass the 120 ms check.
     */
    private static long lastScrollTime = 0;

    // Persist targeted coordinates across ticks while moving the mouse to guarantee that block-hit-result
    // doesn't lose focus or change targets due to focus changes when drags begin on highlighted blocks.
    private static BlockPos lockedPos = null;
    /**
     * Read only while lockedPos is set, or after being overwritten from a crosshair hit, so a face
     * from an earlier hold never reaches a packet.
     */
    private static Direction lockedHitFace = Direction.UP;

    public static BlockPos getLockedPos() {
        return lockedPos;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires at both START and END; handling only END runs this once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // When f_91074_ or f_91073_ is null or f_91080_ is set, the whole gesture is dropped, so
        // play resumes with empty sums and no latch.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null) {
            resetAccumulator();
            gestureFiredInCurrentSwipe = false;
            wasAltDown = false;
            lockedPos = null;
            return;
        }

        // Require Creative Mode
        if (!mc.f_91074_.m_7500_()) {
            resetAccumulator();
            gestureFiredInCurrentSwipe = false;
            wasAltDown = false;
            lockedPos = null;
            return;
        }

        boolean isAltDown = KeyBindings.ACTIVATION_KEY.m_90857_();
        double currentX = mc.f_91067_.m_91589_();
        double currentY = mc.f_91067_.m_91594_();

        // Key released: clear gesture state
        if (!isAltDown) {
            resetAccumulator();
            wasAltDown = false;
            gestureFiredInCurrentSwipe = false;
            lockedPos = null;
            lastMouseX = currentX;
            lastMouseY = currentY;
            return;
        }

        // Just toggled on this tick
        if (!wasAltDown) {
            resetAccumulator();
            wasAltDown = true;
            gestureFiredInCurrentSwipe = false;
            lastMouseX = currentX;
            lastMouseY = currentY;

            // Latch initial block hit position and face precisely at activation
            if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
                BlockHitResult blockHit = (BlockHitResult) mc.f_91077_;
                lockedPos = blockHit.m_82425_();
                lockedHitFace = blockHit.m_82434_();
            }
        }

        // On the activation tick the last position was just set to the current one, so dx and dy
        // are 0 and the fired flag is cleared below.
        double dx = currentX - lastMouseX;
        double dy = currentY - lastMouseY;
        lastMouseX = currentX;
        lastMouseY = currentY;

        // No motion this tick ends the swipe, allowing the next separate gesture without releasing the key
        if (Math.abs(dx) < 0.5 && Math.abs(dy) < 0.5) {
            gestureFiredInCurrentSwipe = false;
        }

        // Resolve target coordinates: use latched position if active, otherwise the current crosshair target
        BlockPos targetPos = lockedPos;
        // This crosshair fallback feeds only the outline; the swipe path below reads the hit again
        // together with its face.
        if (targetPos == null && mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
            targetPos = ((BlockHitResult) mc.f_91077_).m_82425_();
        }

        // Spawn outline particles around the targeted non-air block
        if (targetPos != null && mc.f_91073_.m_46749_(targetPos)) {
            BlockState state = mc.f_91073_.m_8055_(targetPos);
            if (!state.m_60795_()) {
                boolean canManipulate = BlockStateManipulator.isManipulable(state);
                GestureParticleFeedback.spawnHoverOutlineParticles(mc, targetPos, canManipulate);
            }
        }

        // Outlines keep spawning after a fire; only action detection waits for the swipe to end.
        if (gestureFiredInCurrentSwipe) return;

        // Primary logic block: detect direction and threshold trigger
        Direction targetFace = lockedHitFace;
        if (lockedPos == null && mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) mc.f_91077_;
            targetPos = blockHit.m_82425_();
            targetFace = blockHit.m_82434_();
            
            // Lock onto it retroactively so it persists against focus changes mid-drag
            lockedPos = targetPos;
            lockedHitFace = targetFace;
        }

        // No latch and no block in view: motion is not accumulated.
        if (targetPos == null) return;
        BlockState state = mc.f_91073_.m_8055_(targetPos);
        // Zeroing here stops motion made over a block that cannot change from counting toward the
        // next one.
        if (!BlockStateManipulator.isManipulable(state)) {
            resetAccumulator();
            return;
        }

        accumulatorX += dx;
        accumulatorY += dy;

        double absX = Math.abs(accumulatorX);
        double absY = Math.abs(accumulatorY);
        double threshold = GestureConfig.SWIPE_THRESHOLD.get();

        boolean isShiftDown = Screen.m_96638_();

        // Horizontal swipe detection
        if (absX >= threshold && absX > absY * 1.1) {
            ActionType action;
            if (isShiftDown) {
                // Shift + horizontal swipe cycles the connection preset, or the axis if there are no connections
                action = BlockStateManipulator.hasConnectionProperties(state) 
                        ? ActionType.CYCLE_CONNECTION_PRESET 
                        : ActionType.CYCLE_AXIS;
            } else {
                action = accumulatorX > 0 ? ActionType.ROTATE_CW : ActionType.ROTATE_CCW;
            }
            
            // accumulatorX > 0 is passed as isHighPitch, the same test that picks ROTATE_CW.
            executeGesture(targetPos, targetFace, action, accumulatorX > 0);
            gestureFiredInCurrentSwipe = true;
            resetAccumulator();
        }
        // Vertical swipe detection
        else if (absY >= threshold && absY > absX * 1.1) {
            ActionType action = ActionType.FLIP_VERTICAL;
            // Vertical swipes always flip; only the pitch flag depends on direction, true when
            // accumulatorY is negative.
            executeGesture(targetPos, targetFace, action, accumulatorY < 0);
            gestureFiredInCurrentSwipe = true;
            resetAccumulator();
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (!mc.f_91074_.m_7500_()) return;

        if (KeyBindings.ACTIVATION_KEY.m_90857_()) {
            // Cancelled before the rate limit and target checks, so wheel input is consumed
            // whenever the key is held, even if no action runs.
            event.setCanceled(true);

            // Rate-limit wheel ticks
            long now = System.currentTimeMillis();
            // lastScrollTime advances only when an action runs: ticks at 0, 50 and 130 ms act at 0
            // and 130 and drop 50.
            if (now - lastScrollTime < 120) return;

            BlockPos targetPos = lockedPos;
            Direction targetFace = lockedHitFace;
            if (targetPos == null && mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
                BlockHitResult blockHit = (BlockHitResult) mc.f_91077_;
                targetPos = blockHit.m_82425_();
                targetFace = blockHit.m_82434_();
            }

            if (targetPos != null) {
                BlockState state = mc.f_91073_.m_8055_(targetPos);
                if (!BlockStateManipulator.isManipulable(state)) return;

                boolean isShiftDown = Screen.m_96638_();
                boolean isScrollUp = event.getScrollDelta() > 0;

                ActionType action;
                if (isShiftDown) {
                    action = BlockStateManipulator.hasConnectionProperties(state)
                            ? ActionType.CYCLE_CONNECTION_PRESET
                            : ActionType.CYCLE_AXIS;
                } else {
                    action = isScrollUp ? ActionType.ROTATE_CW : ActionType.ROTATE_CCW;
                }

                executeGesture(targetPos, targetFace, action, isScrollUp);
                lastScrollTime = now;
            }
        }
    }

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (!mc.f_91074_.m_7500_()) return;

        // Middle Click handles state resets
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_MIDDLE && event.getAction() == GLFW.GLFW_PRESS) {
            if (KeyBindings.ACTIVATION_KEY.m_90857_()) {
                // As with the wheel, the press is consumed whenever the key is held, before any
                // target check.
                event.setCanceled(true);

                BlockPos targetPos = lockedPos;
                Direction targetFace = lockedHitFace;
                if (targetPos == null && mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
                    BlockHitResult blockHit = (BlockHitResult) mc.f_91077_;
                    targetPos = blockHit.m_82425_();
                    targetFace = blockHit.m_82434_();
                }

                if (targetPos != null) {
                    BlockState state = mc.f_91073_.m_8055_(targetPos);
                    if (!BlockStateManipulator.isManipulable(state)) return;

                    // RESET_DEFAULT has no direction, so the pitch flag is fixed false.
                    executeGesture(targetPos, targetFace, ActionType.RESET_DEFAULT, false);
                }
            }
        }
    }

    /**
     * The packet is sent and the HUD, particles and sound follow at once, without waiting for any
     * reply.
     */
    private static void executeGesture(BlockPos pos, Direction hitFace, ActionType action, boolean isHighPitch) {
        Minecraft mc = Minecraft.m_91087_();
        
        // Let's grab player's local facing direction
        Direction playerFacing = mc.f_91074_ != null ? mc.f_91074_.m_6350_() : Direction.NORTH;

        // 1. Send State Change Packet to Server
        GesturePacketHandler.sendToServer(new C2SChangeBlockStatePacket(pos, action, hitFace, playerFacing));

        // 2. Trigger HUD Notifications
        GestureHudOverlay.triggerAction(action);

        // 3. Spawn burst particles
        GestureParticleFeedback.spawnGestureBurstParticles(mc, pos, action);

        // 4. Play audio feedback
        AudioFeedback.play(action, isHighPitch);
    }

    private static void resetAccumulator() {
        accumulatorX = 0;
        accumulatorY = 0;
    }
}
