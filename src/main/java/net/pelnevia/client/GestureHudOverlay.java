/*
 * Draws gesture feedback on the HUD for creative players. While the activation key is held it
 * draws a pair of brackets around the screen centre, and for 400 ms after triggerAction it draws a
 * fading arrow for that action. The bracket colour depends on whether the locked block, or else
 * the block under the crosshair, is loaded, non-air and accepted by
 * BlockStateManipulator.isManipulable. triggerAction and render share the two static fields. Each
 * frame, render reads the key and lock state from the client class and draws nothing while a
 * screen is open.
 */
package net.pelnevia.client;

import net.pelnevia.fabric.client.PelneViaFabricClient262;
import net.pelnevia.logic.BlockStateManipulator;
import net.pelnevia.util.PlayerHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class GestureHudOverlay {
    /**
     * Last action passed to triggerAction. It is never cleared, so only the time since
     * actionTimestamp decides whether an arrow shows.
     */
    private static BlockStateManipulator.ActionType lastAction = null;
    /**
     * Wall-clock milliseconds of the last trigger. The initial 0 makes the elapsed time huge, so
     * no arrow shows before the first gesture.
     */
    private static long actionTimestamp = 0;

    /**
     * 触发一个手势动作的 HUD 反馈箭头显示。
     */
    public static void triggerAction(BlockStateManipulator.ActionType action) {
        lastAction = action;
        actionTimestamp = System.currentTimeMillis();
    }

    /**
     * HUD 箭头与准星指示渲染。
     * 激活时绘制 2D 准星包围框，动作触发后短暂绘制动作箭头。
     */
    public static void render(GuiGraphicsExtractor extractor) {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.level == null || !PlayerHelper.isCreative(mc.player)) return;
            if (mc.gui != null && mc.gui.screen() != null) return; // 打开界面时隐藏

            boolean altDown = PelneViaFabricClient262.isActivationKeyDown();
            long timeSinceAction = System.currentTimeMillis() - actionTimestamp;
            // The arrow lasts 400 ms: a trigger 150 ms ago still shows, one 400 ms ago does not.
            boolean showActionArrow = timeSinceAction < 400 && lastAction != null;

            if (!altDown && !showActionArrow) return;

            int width = mc.getWindow().getGuiScaledWidth();
            int height = mc.getWindow().getGuiScaledHeight();
            // Centre of the GUI-scaled screen, where the crosshair sits; every bracket and arrow
            // below is an offset from it.
            int cx = width / 2;
            int cy = height / 2;

            // 判定准星颜色 (青色代表目标方块可操作，红色代表空气或不可操作)
            BlockPos targetPos = PelneViaFabricClient262.getLockedPos();
            // The client tick sets the lock to null whenever the activation key is up, so the
            // block under the crosshair is used instead.
            if (targetPos == null && mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK) {
                targetPos = ((BlockHitResult) mc.hitResult).getBlockPos();
            }

            boolean canManipulate = false;
            if (targetPos != null) {
                Level world = PlayerHelper.getWorld(mc.player);
                // The isLoaded check keeps getBlockState off positions whose chunk is not loaded.
                if (world != null && world.isLoaded(targetPos)) {
                    BlockState state = world.getBlockState(targetPos);
                    if (state != null && !state.isAir()) {
                        canManipulate = BlockStateManipulator.isManipulable(state);
                    }
                }
            }

            // 自定义霓虹科技风色彩方案
            int mainColor = canManipulate ? 0xFF00E5FF : 0xFFFF2525;

            // 如果正处于激活状态，绘制一个极简的美观霓虹准星包围框
            if (altDown) {
                int bSize = 4;
                int bOffset = 5;
                // fill takes two corners with exclusive far edges. With bSize 4 and bOffset 5 this
                // bar is one pixel wide at cx-7 and nine pixels tall from cy-4 to cy+4, and the
                // two short strokes below turn it into an opening bracket.
                extractor.fill(cx - bOffset - 2, cy - bSize, cx - bOffset - 1, cy + bSize + 1, mainColor); // 左框左边线
                extractor.fill(cx - bOffset - 2, cy - bSize, cx - bOffset, cy - bSize + 1, mainColor);     // 左框上边线
                extractor.fill(cx - bOffset - 2, cy + bSize, cx - bOffset, cy + bSize + 1, mainColor);     // 左框下边线

                // Mirror image of the left bracket, with its bar at cx+6.
                extractor.fill(cx + bOffset + 1, cy - bSize, cx + bOffset + 2, cy + bSize + 1, mainColor); // 右框右边线
                extractor.fill(cx + bOffset, cy - bSize, cx + bOffset + 2, cy - bSize + 1, mainColor);     // 右框上边线
                extractor.fill(cx + bOffset, cy + bSize, cx + bOffset + 2, cy + bSize + 1, mainColor);     // 右框下边线
            }

            if (showActionArrow) {
                // Linear fade: at 100 ms alpha is 0.75, giving a = 191. The clamp keeps at least
                // 30, so the arrow stays faintly visible until its 400 ms end.
                float alpha = 1.0f - (timeSinceAction / 400.0f);
                int a = Math.max(30, Math.min(255, (int)(alpha * 255)));
                // Alpha goes into the top byte over a fixed RGB part, so the arrow has the same
                // hue whether the brackets are drawn cyan or red.
                int arrowColor = (a << 24) | 0x00E5FF;
                drawActionArrow(extractor, cx, cy, lastAction, arrowColor);
            }

        } catch (Throwable e) {
            // 忽略 HUD 渲染过程中的异常，防止游戏崩溃
        }
    }

    /**
     * Builds one glyph per action from filled rectangles around (cx, cy); an action without a case
     * draws nothing.
     */
    private static void drawActionArrow(GuiGraphicsExtractor extractor, int cx, int cy,
                                        BlockStateManipulator.ActionType action, int color) {
        switch (action) {
            case ROTATE_CW: {
                int startX = cx + 12;
                int endX = cx + 26;
                int arrowY = cy;
                // Shaft from cx+12 to cx+22, three pixels thick. The loop then draws six one-pixel
                // columns from cx+21 to cx+26 whose height falls from eleven to one, forming a
                // right-pointing head.
                extractor.fill(startX, arrowY - 1, endX - 4, arrowY + 2, color);
                for (int i = 0; i < 6; i++) {
                    extractor.fill(endX - 5 + i, arrowY - (5 - i), endX - 4 + i, arrowY + (6 - i), color);
                }
                break;
            }
            case ROTATE_CCW: {
                int startX = cx - 12;
                int endX = cx - 26;
                int arrowY = cy;
                // Mirror of the clockwise arrow: the shaft runs from cx-22 to cx-12 and the tip
                // column is at cx-26.
                extractor.fill(endX + 4, arrowY - 1, startX, arrowY + 2, color);
                for (int i = 0; i < 6; i++) {
                    extractor.fill(endX + 5 - i, arrowY - (5 - i), endX + 6 - i, arrowY + (6 - i), color);
                }
                break;
            }
            case FLIP_VERTICAL: {
                int startY = cy - 12;
                int endY = cy - 26;
                int arrowX = cx;
                // The same head turned upward, with the shaft from cy-22 to cy-12 and the tip row
                // at cy-26; the flip arrow always points up, whatever the drag direction.
                extractor.fill(arrowX - 1, endY + 4, arrowX + 2, startY, color);
                for (int i = 0; i < 6; i++) {
                    extractor.fill(arrowX - (5 - i), endY + 5 - i, arrowX + (6 - i), endY + 6 - i, color);
                }
                break;
            }
            case CYCLE_AXIS:
            case CYCLE_CONNECTION_PRESET: {
                int r = 16;
                // Four short ticks at radius 16 on the left, right, top and bottom, like a cross
                // with an empty middle.
                extractor.fill(cx - r, cy - 1, cx - r + 4, cy + 2, color);
                extractor.fill(cx + r - 4, cy - 1, cx + r, cy + 2, color);
                extractor.fill(cx - 1, cy - r, cx + 2, cy - r + 4, color);
                extractor.fill(cx - 1, cy + r - 4, cx + 2, cy + r, color);
                break;
            }
            case RESET_DEFAULT:
                // A 7x7 square centred on the crosshair.
                extractor.fill(cx - 3, cy - 3, cx + 4, cy + 4, color);
                break;
        }
    }
}
