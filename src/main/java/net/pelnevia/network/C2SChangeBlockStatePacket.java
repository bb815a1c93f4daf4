/*
 * Carries a client's gesture request to change one block's state and applies it on the server. The
 * client builds the packet from a position, an action and two directions. encode writes these to
 * the buffer, and the buffer constructor reads them back in the same order. handle queues the
 * change onto the server thread, where the sender must be in creative mode and near a loaded
 * position. BlockStateManipulator then computes the new state, which is written only if it differs
 * from the old one.
 */
package net.pelnevia.network;

import java.util.function.Supplier;

import net.pelnevia.logic.BlockStateManipulator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraftforge.network.NetworkEvent;

/**
 * 手势改变方块状态的网络包
 */
public class C2SChangeBlockStatePacket {
    private final BlockPos pos;
    private final BlockStateManipulator.ActionType action;
    private final Direction hitFace; // 命中的面
    private final Direction playerFacing; // 玩家朝向

    /**
     * A null direction falls back to NORTH, so encode always has an enum to write for each face.
     */
    public C2SChangeBlockStatePacket(BlockPos pos, BlockStateManipulator.ActionType action, Direction hitFace, Direction playerFacing) {
        this.pos = pos;
        this.action = action;
        this.hitFace = hitFace != null ? hitFace : Direction.NORTH;
        this.playerFacing = playerFacing != null ? playerFacing : Direction.NORTH;
    }

    /**
     * Reads the fields in the order encode writes them; changing one side without the other shifts
     * every later field.
     */
    public C2SChangeBlockStatePacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        this.action = buf.m_130066_(BlockStateManipulator.ActionType.class);
        this.hitFace = buf.m_130066_(Direction.class);
        this.playerFacing = buf.m_130066_(Direction.class);
    }

    public void encode(final FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130068_(action);
        buf.m_130068_(hitFace);
        buf.m_130068_(playerFacing);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // 服务端执行
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // 创造模式检查
            if (!player.m_7500_()) return;

            Level level = player.m_9236_();
            if (level == null || !level.m_46749_(pos)) return;

            // 距离检查
            if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0) return;

            // 获取原始状态
            BlockState oldState = level.m_8055_(pos);

            // 应用状态改变
            BlockState newState = BlockStateManipulator.applyAction(
                oldState, action, playerFacing, hitFace);

            // Skipping an unchanged state avoids a redundant set and game event.
            if (newState == null || newState.equals(oldState)) return;

            // 设置新状态 (UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE)
            level.m_7731_(pos, newState, 18);

            // 发射游戏事件
            level.m_142346_(player, GameEvent.f_157792_, pos);
        });
        ctx.setPacketHandled(true);
    }
}
