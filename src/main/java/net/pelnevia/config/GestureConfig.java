/*
 * Builds a Forge config spec holding the gesture settings in one section. The static block must
 * define every value between push and pop and before build(), so that SPEC covers each one; the
 * public value fields are assigned only there and read at runtime through get(), as the swipe
 * handler does with SWIPE_THRESHOLD.
 */
package net.pelnevia.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class GestureConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.DoubleValue SWIPE_THRESHOLD;
    public static final ForgeConfigSpec.IntValue COOLDOWN_MS;
    public static final ForgeConfigSpec.ConfigValue<String> HIGHLIGHT_COLOR;
    public static final ForgeConfigSpec.BooleanValue RENDER_VECTOR_ARROWS;
    public static final ForgeConfigSpec.BooleanValue AUDIO_FEEDBACK;

    static {
        BUILDER.push("Gesture Settings");

        // Accepted range is 10 to 300, in the same units as the cursor positions that the swipe
        // handler sums.
        SWIPE_THRESHOLD = BUILDER
                .comment("Minimum mouse pixel displacement to register a swipe gesture (default: 45.0)")
                .defineInRange("swipeThreshold", 45.0, 10.0, 300.0);

        COOLDOWN_MS = BUILDER
                .comment("Cooldown in milliseconds between consecutive swipe gestures (default: 250 ms)")
                .defineInRange("cooldownMs", 250, 50, 1000);

        // Stored as a plain string; define checks only the type, not that the text is a valid hex
        // color.
        HIGHLIGHT_COLOR = BUILDER
                .comment("Hex color code for the target block outline when activation key is held (default: #00E5FF)")
                .define("highlightColor", "#00E5FF");

        RENDER_VECTOR_ARROWS = BUILDER
                .comment("Whether to render 3D vector arrow overlay on gesture swipe (default: true)")
                .define("renderVectorArrows", true);

        AUDIO_FEEDBACK = BUILDER
                .comment("Whether to play subtle pitch-shifted click audio on block state change (default: true)")
                .define("audioFeedback", true);

        BUILDER.pop();

        // Values can be read through get() only once SPEC is registered and its file is loaded.
        SPEC = BUILDER.build();
    }
}
