// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A map of blocks, air elsewhere, loaded within LOADED_RADIUS blocks of the origin.
 */
public abstract class Level {
    public static final int LOADED_RADIUS = 256;
    private final Map<BlockPos, BlockState> blocks;

    /** A level with blocks of its own, or seeing those of another level when one is given. */
    protected Level(Level sameBlocksAs) {
        this.blocks = sameBlocksAs == null ? new HashMap<>() : sameBlocksAs.blocks;
    }

    public boolean isLoaded(BlockPos pos) {
        return Math.abs(pos.getX()) < LOADED_RADIUS && Math.abs(pos.getZ()) < LOADED_RADIUS;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }
}
