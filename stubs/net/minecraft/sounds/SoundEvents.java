// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> UI_BUTTON_CLICK =
            Holder.direct(new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "ui.button.click")));

    private SoundEvents() {
    }
}
