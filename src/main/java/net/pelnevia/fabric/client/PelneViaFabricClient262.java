/*
 * Client entry point that turns mouse input into block-state gestures for creative players. At the
 * end of each tick it tracks the activation key and the mouse. Pressing the key locks the targeted
 * block, drags add up pixel deltas until one axis passes 35 pixels and clearly leads, and the
 * chosen action goes through executeGesture. A GLFW scroll callback, installed on the first
 * eligible tick, gives a second route that acts on the block under the crosshair while the key is
 * held. executeGesture sends the payload to the server and plays the HUD arrow, particles and
 * sound locally. All gesture state is in static fields shared by the tick handler, the scroll
 * callback and the HUD.
 */
package net.pelnevia.fabric.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.pelnevia.client.AudioFeedback;
import net.pelnevia.client.GestureHudOverlay;
import net.pelnevia.client.GestureParticleFeedback;
import net.pelnevia.fabric.PelneViaFabric262;
import net.pelnevia.logic.BlockStateManipulator;
import net.pelnevia.util.PlayerHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWScrollCallback;

public class PelneViaFabricClient262 implements ClientModInitializer {
    public static final Logger LOGGER = LogManager.getLogger();

    /**
     * 激活快捷键，默认为左 Alt 键，可在游戏按键设置中重新绑定。
     */
    public static final KeyMapping ACTIVATION_KEY = KeyMappingHelper.registerKeyMapping(
            new KeyMapping(
                    "key.pelnevia.activate",
                    InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_LEFT_ALT,
                    KeyMapping.Category.MISC
            )
    );

    /**
     * 获取当前 Alt 快捷键是否按下。
     * 先直接轮询左右 Alt 键的按键状态，再回退到快捷键绑定的状态。
     */
    public static boolean isActivationKeyDown() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getWindow() != null) {
            try {
                // Polling the keys directly means either Alt counts even if the binding was
                // changed. The binding is consulted only when neither Alt is down or the poll
                // throws.
                if (InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_LEFT_ALT)
                        || InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_RIGHT_ALT)) {
                    return true;
                }
            } catch (Throwable ignored) {}
        }
        try {
            return ACTIVATION_KEY.isDown();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 判定 Shift 修饰键（左右 Shift）是否正按下。
     * 按住后横向手势变为循环轴向或连接预设操作。
     */
    public static boolean isShiftKeyDown() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getWindow() != null) {
            try {
                // Unlike the activation key there is no binding to fall back to, so only the
                // physical Shift keys count, and a failed poll reads as not held.
                if (InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_LEFT_SHIFT)
                        || InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_RIGHT_SHIFT)) {
                    return true;
                }
            } catch (Throwable ignored) {}
        }
        return false;
    }

    /**
     * Mouse position at the previous tick, in window pixels, used to compute per-tick deltas.
     */
    private static double lastMouseX = 0;
    private static double lastMouseY = 0;
    /**
     * Signed drag distance since the last reset. The sign picks the rotation direction and the
     * magnitude is compared with the trigger threshold.
     */
    private static double accumulatorX = 0;
    private static double accumulatorY = 0;
    /**
     * Edge detector for the activation key, so the target lock and the accumulator reset happen
     * only on the tick the key goes down.
     */
    private static boolean wasAltDown = false;
    // 防抖标志：每次拖拽只触发一个手势，鼠标停顿或松开 Alt 后重置
    private static boolean gestureFiredInCurrentSwipe = false;
    // 锁敌快照：每次 Alt 按下时对准的靶块，拖拽期间准星移走也不会丢失目标
    private static BlockPos lockedPos = null;
    /**
     * Only meaningful while lockedPos is non-null; otherwise it just keeps its last value.
     */
    private static Direction lockedHitFace = Direction.UP;
    // 存储是否已挂载 GLFW 滚轮回调
    private static boolean scrollCallbackHooked = false;
    // 最近一次滚轮触发时间戳（防抖）
    private static long lastScrollTime = 0;

    /**
     * 获取当前锁敌位置（供 HUD 着色准星使用）。
     */
    public static BlockPos getLockedPos() {
        return lockedPos;
    }

    @Override
    public void onInitializeClient() {
        // 注册 HUD 层，用以渲染自定义准星反馈和动态动作箭头
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("pelnevia", "hud_overlay"),
                (extractor, deltaTracker) -> GestureHudOverlay.render(extractor)
        );

        // 注册客户端 Tick 事件以检测手势拖拽
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // && binds tighter than ||, so this reads: no player, no level, an open screen, or not
            // creative.
            if (mc.player == null || mc.level == null || mc.gui != null && mc.gui.screen() != null
                    || !PlayerHelper.isCreative(mc.player)) {
                // 当界面被打开、玩家不在世界或非创造模式时，重置状态
                resetAccumulator();
                gestureFiredInCurrentSwipe = false;
                wasAltDown = false;
                lockedPos = null;
                return;
            }

            // 首次进入时挂载 GLFW 滚轮回调
            if (!scrollCallbackHooked && mc.getWindow() != null) {
                setupScrollHook(mc);
                scrollCallbackHooked = true;
            }

            boolean isAltDown = isActivationKeyDown();
            double currentX = mc.mouseHandler.xpos();
            double currentY = mc.mouseHandler.ypos();

            if (!isAltDown) {
                resetAccumulator();
                wasAltDown = false;
                gestureFiredInCurrentSwipe = false;
                lockedPos = null;
                // 更新轨迹但不累计
                lastMouseX = currentX;
                lastMouseY = currentY;
                return;
            }

            // Alt 刚按下时：记录靶块快照（不随准星移动而改变）
            if (!wasAltDown) {
                // A fresh accumulation here discards any movement made before the key went down.
                resetAccumulator();
                wasAltDown = true;
                gestureFiredInCurrentSwipe = false;
                lastMouseX = currentX;
                lastMouseY = currentY;
                // 锁定当前准星对准的方块
                if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK) {
                    BlockHitResult blockHit = (BlockHitResult) mc.hitResult;
                    lockedPos = blockHit.getBlockPos();
                    lockedHitFace = blockHit.getDirection();
                }
            }

            // Per-tick movement. Because the baseline is reset on the press tick, the first held
            // tick gives zero.
            double dx = currentX - lastMouseX;
            double dy = currentY - lastMouseY;

            lastMouseX = currentX;
            lastMouseY = currentY;

            // 判定当前帧是否停顿：若鼠标轴向位移小于极小阈值，判定为停顿，重置防抖标志
            if (Math.abs(dx) < 0.5 && Math.abs(dy) < 0.5) {
                gestureFiredInCurrentSwipe = false;
            }

            // 每 tick 生成悬浮高亮粒子（即使本次拖拽已触发过手势）
            // 优先使用锁定的靶块（不受准星移动影响）；若无锁定则实时读取准星
            BlockPos targetPos = lockedPos;
            Direction targetFace = lockedHitFace;
            if (targetPos == null && mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK) {
                BlockHitResult blockHit = (BlockHitResult) mc.hitResult;
                targetPos = blockHit.getBlockPos();
                targetFace = blockHit.getDirection();
                // Once filled this way, the lock also holds for the rest of the key press.
                lockedPos = targetPos;
                lockedHitFace = targetFace;
            }

            if (targetPos != null) {
                BlockState state = mc.level.getBlockState(targetPos);
                // Hover particles are spawned even for blocks that cannot be manipulated;
                // canManipulate is passed on to the particle helper.
                if (!state.isAir()) {
                    boolean canManipulate = BlockStateManipulator.isManipulable(state);
                    GestureParticleFeedback.spawnHoverOutlineParticles(mc, targetPos, canManipulate);
                }
            }

            // 本次拖拽已触发过手势时，不进行手势累积判断
            if (gestureFiredInCurrentSwipe) {
                return;
            }

            if (targetPos == null) {
                return;
            }

            // 判定目标方块是否支持转动或翻转手势
            BlockState state = mc.level.getBlockState(targetPos);
            if (!BlockStateManipulator.isManipulable(state)) {
                resetAccumulator();
                return;
            }

            // 累加方向偏移
            accumulatorX += dx;
            accumulatorY += dy;

            double absX = Math.abs(accumulatorX);
            double absY = Math.abs(accumulatorY);

            // 手势触发阈值：累计鼠标位移超过 35 像素即触发，每次拖拽仅触发一个动作，
            // 须停顿或松开 Alt 才能触发下一个
            final double TRIGGER_THRESHOLD = 35.0;
            boolean isShiftDown = isShiftKeyDown();

            // The 1.1 factor makes one axis lead by 10%. With X 40 and Y 30 the horizontal branch
            // fires; with X 40 and Y 37 neither branch fires and accumulation continues.
            if (absX >= TRIGGER_THRESHOLD && absX > absY * 1.1) {
                BlockStateManipulator.ActionType action;
                if (isShiftDown) {
                    // Shift + 横向拖拽 = 循环连接预设/轴向
                    action = BlockStateManipulator.hasConnectionProperties(state)
                            ? BlockStateManipulator.ActionType.CYCLE_CONNECTION_PRESET
                            : BlockStateManipulator.ActionType.CYCLE_AXIS;
                } else {
                    // 横向拖拽：右拖 = 顺时针旋转，左拖 = 逆时针旋转
                    action = accumulatorX > 0
                            ? BlockStateManipulator.ActionType.ROTATE_CW
                            : BlockStateManipulator.ActionType.ROTATE_CCW;
                }
                // The last argument only selects the sound pitch: true for a rightward drag.
                executeGesture(targetPos, targetFace, action, accumulatorX > 0);
                gestureFiredInCurrentSwipe = true; // 立即锁定，须停顿或松开 Alt 才能触发下一个
                resetAccumulator();
            } else if (absY >= TRIGGER_THRESHOLD && absY > absX * 1.1) {
                // 纵向拖拽：上拖 = 翻转，下拖 = 翻转（对称）
                BlockStateManipulator.ActionType action =
                        BlockStateManipulator.ActionType.FLIP_VERTICAL;
                // Vertical drags always flip. Screen Y grows downward, so accumulatorY < 0, an
                // upward drag, picks the higher pitch.
                executeGesture(targetPos, targetFace, action, accumulatorY < 0);
                gestureFiredInCurrentSwipe = true; // 立即锁定，须停顿或松开 Alt 才能触发下一个
                resetAccumulator();
            }
        });
    }

    /**
     * 挂载 GLFW 鼠标滚轮回调：激活键按下时拦截滚轮用于手势，否则转发给原有回调。
     */
    private static void setupScrollHook(Minecraft mc) {
        try {
            long window = mc.getWindow().handle();
            // glfwSetScrollCallback returns the previous callback only after the lambda exists, so
            // a one-element array lets the lambda read it later.
            GLFWScrollCallback[] prevCallback = new GLFWScrollCallback[1];
            prevCallback[0] = GLFW.glfwSetScrollCallback(window, (win, xoffset, yoffset) -> {
                // While the key is held, scrolls never reach the previous callback, so the hotbar
                // does not scroll. A 120 ms gap is kept between handled scrolls, which allows
                // about eight actions per second and drops extra notches. Purely horizontal
                // scrolls are ignored.
                if (isActivationKeyDown()) {
                    long now = System.currentTimeMillis();
                    if (now - lastScrollTime >= 120 && yoffset != 0) {
                        onMouseScroll(yoffset > 0);
                        lastScrollTime = now;
                    }
                } else {
                    // 将事件转发给之前已经挂载的回调，不干扰原版功能（例如原版快捷栏滚轮）
                    if (prevCallback[0] != null) {
                        prevCallback[0].invoke(win, xoffset, yoffset);
                    }
                }
            });
            LOGGER.info("GLFW Scroll Callback hooked successfully in 26.2!");
        } catch (Throwable t) {
            LOGGER.error("Failed to setup GLFW Scroll hook", t);
        }
    }

    /**
     * 鼠标滚轮滚动回调。
     * 支持：滚轮向上 = 顺时针旋转，滚轮向下 = 逆时针旋转；
     *       Shift+滚轮 = 循环连接预设（有连接属性时）或循环轴向
     */
    private static void onMouseScroll(boolean isScrollUp) {
        // The scroll callback runs outside the tick handler, so the player, screen and creative
        // checks are repeated here.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || (mc.gui != null && mc.gui.screen() != null)) {
            return;
        }
        if (!PlayerHelper.isCreative(mc.player)) return;

        // Scrolling acts on the live crosshair block, not on lockedPos, so it can target a
        // different block than a drag started in the same key press.
        HitResult hit = mc.hitResult;
        if (hit == null || hit.getType() != HitResult.Type.BLOCK) return;

        BlockHitResult blockHit = (BlockHitResult) hit;
        BlockPos targetPos = blockHit.getBlockPos();
        Direction targetFace = blockHit.getDirection();

        BlockState state = mc.level.getBlockState(targetPos);
        if (!BlockStateManipulator.isManipulable(state)) return;

        boolean isShiftDown = isShiftKeyDown();
        BlockStateManipulator.ActionType action;
        if (isShiftDown) {
            action = BlockStateManipulator.hasConnectionProperties(state)
                    ? BlockStateManipulator.ActionType.CYCLE_CONNECTION_PRESET
                    : BlockStateManipulator.ActionType.CYCLE_AXIS;
        } else {
            action = isScrollUp
                    ? BlockStateManipulator.ActionType.ROTATE_CW
                    : BlockStateManipulator.ActionType.ROTATE_CCW;
        }
        // Scrolling up selects the higher pitch; for the cycle actions the pitch is fixed anyway.
        executeGesture(targetPos, targetFace, action, isScrollUp);
    }

    private static void executeGesture(BlockPos pos, Direction hitFace, BlockStateManipulator.ActionType action, boolean isHighPitch) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player the facing falls back to NORTH.
        Direction playerFacing = mc.player != null ? PlayerHelper.getHorizontalFacing(mc.player) : Direction.NORTH;

        LOGGER.info("Executing gesture {} at block {} facing {}", action, pos, playerFacing);

        // 1. 发送 C2S 网络同步包至服务端进行真实方块状态修改
        ClientPlayNetworking.send(new PelneViaFabric262.ChangeBlockStatePayload(pos, action, hitFace, playerFacing));

        // 2. 播放屏幕 HUD 反馈动作箭头
        GestureHudOverlay.triggerAction(action);

        // 3. 生成客户端粒子反馈
        GestureParticleFeedback.spawnGestureBurstParticles(mc, pos, action);

        // 4. 播放音效提示
        AudioFeedback.play(action, isHighPitch);
    }

    /**
     * Called on every reset path and after each fired gesture, so one gesture's movement never
     * counts toward the next.
     */
    private static void resetAccumulator() {
        accumulatorX = 0;
        accumulatorY = 0;
    }
}
