// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
