// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

import net.minecraft.core.BlockPos;

/**
 * Bytes written or read in order: a block position as three ints, an enum by its ordinal.
 */
public class FriendlyByteBuf {
    private final ByteBuffer bytes;

    /** An empty buffer to write into. */
    public FriendlyByteBuf() {
        this.bytes = ByteBuffer.allocate(1024);
    }

    /** A buffer that reads the given bytes. */
    public FriendlyByteBuf(byte[] written) {
        this.bytes = ByteBuffer.wrap(written);
    }

    public byte[] writtenBytes() {
        return Arrays.copyOf(bytes.array(), bytes.position());
    }

    public void writeBlockPos(BlockPos pos) {
        bytes.putInt(pos.getX()).putInt(pos.getY()).putInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(bytes.getInt(), bytes.getInt(), bytes.getInt());
    }

    public void writeEnum(Enum<?> value) {
        bytes.putInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[bytes.getInt()];
    }
}
