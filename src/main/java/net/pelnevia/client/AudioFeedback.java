/*
 * Picks a pitch for the UI button-click sound from the action and plays it at volume 0.35 on the
 * local player, doing nothing when there is no player. The high-pitch flag only matters for the
 * two rotations and the vertical flip. The cycle and reset actions have fixed pitches, and any
 * other action gets 1.0.
 */
package net.pelnevia.client;

import net.pelnevia.logic.BlockStateManipulator;
import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;

public class AudioFeedback {
    /**
     * 根据操作类型在客户端播放不同音调的按钮单击声。
     */
    public static void play(BlockStateManipulator.ActionType action, boolean isHighPitch) {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) return;

            float pitch;
            switch (action) {
                case ROTATE_CW:
                    pitch = isHighPitch ? 1.4f : 1.2f;
                    break;
                case ROTATE_CCW:
                    pitch = isHighPitch ? 1.0f : 0.8f;
                    break;
                case FLIP_VERTICAL:
                    pitch = isHighPitch ? 1.6f : 0.7f;
                    break;
                case CYCLE_AXIS:
                case CYCLE_CONNECTION_PRESET:
                    pitch = 1.3f;
                    break;
                case RESET_DEFAULT:
                    pitch = 0.6f;
                    break;
                default:
                    pitch = 1.0f;
                    break;
            }

            mc.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.35f, pitch);
        } catch (Throwable e) {
            // 忽略音频播放中的异常
        }
    }
}
