// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/**
 * A player with a game mode, a horizontal facing and a level; the sounds it plays are kept.
 */
public abstract class Player {
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    private final Level level;
    private GameType gameMode = GameType.SURVIVAL;
    private Direction facing = Direction.NORTH;

    protected Player(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public Direction getDirection() {
        return facing;
    }

    public void setFacing(Direction horizontalFacing) {
        this.facing = horizontalFacing;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        playedSounds.add(new PlayedSound(sound, volume, pitch));
    }

    public record PlayedSound(SoundEvent sound, float volume, float pitch) {
    }
}
