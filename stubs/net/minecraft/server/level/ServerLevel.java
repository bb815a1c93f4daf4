// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    /** The flags of each setBlock call, in order. */
    public final List<Integer> setBlockFlags = new ArrayList<>();

    public ServerLevel() {
        super(null);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        setBlockFlags.add(flags);
        return super.setBlock(pos, state, flags);
    }
}
