/*
 * Common-side entry point that registers one client-to-server payload carrying a block position,
 * an action and two directions, plus a receiver that applies the action. The receiver rejects
 * non-creative players and then moves the work onto the server thread. There it reads the current
 * block state, asks BlockStateManipulator.applyAction for a new one and writes it only when it
 * differs.
 */
package net.pelnevia.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.pelnevia.logic.BlockStateManipulator;
import net.pelnevia.util.PlayerHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PelneViaFabric262 implements ModInitializer {
    public static final String MOD_ID = "pelnevia";
    public static final Logger LOGGER = LogManager.getLogger();

    /**
     * Request sent by the client when a gesture fires: hitFace is the face that was targeted and
     * playerFacing is the sender's horizontal facing.
     */
    public record ChangeBlockStatePayload(BlockPos pos, BlockStateManipulator.ActionType action, Direction hitFace, Direction playerFacing) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ChangeBlockStatePayload> TYPE = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath(MOD_ID, "change_block_state")
        );

        /**
         * Fields are written and read in the same order. Enums travel as their ordinal, so client
         * and server must declare ActionType and Direction constants in the same order, or the
         * actions get swapped.
         */
        public static final StreamCodec<FriendlyByteBuf, ChangeBlockStatePayload> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.pos());
                    buf.writeEnum(payload.action());
                    buf.writeEnum(payload.hitFace());
                    buf.writeEnum(payload.playerFacing());
                },
                buf -> new ChangeBlockStatePayload(
                        buf.readBlockPos(),
                        buf.readEnum(BlockStateManipulator.ActionType.class),
                        buf.readEnum(Direction.class),
                        buf.readEnum(Direction.class)
                )
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    @Override
    public void onInitialize() {
        LOGGER.info("BlockTwist Fabric 26.2 initialized!");

        // 注册 C2S payload
        PayloadTypeRegistry.serverboundPlay().register(ChangeBlockStatePayload.TYPE, ChangeBlockStatePayload.CODEC);

        // 处理服务端接收事件
        ServerPlayNetworking.registerGlobalReceiver(ChangeBlockStatePayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // The creative check runs before scheduling. The block read and write are deferred to
            // the server thread through execute, because the world is accessed there.
            if (player == null || !PlayerHelper.isCreative(player)) return;

            context.server().execute(() -> {
                ServerLevel world = player.level();
                BlockPos pos = payload.pos();
                // Positions in chunks that are not loaded are ignored rather than loaded.
                if (!world.isLoaded(pos)) return;

                BlockState state = world.getBlockState(pos);
                // applyAction takes playerFacing before hitFace, the reverse of the payload order.
                BlockState newState = BlockStateManipulator.applyAction(state, payload.action(), payload.playerFacing(), payload.hitFace());
                // A null result or an unchanged state means the action had no effect, so no block
                // update is sent.
                if (newState != null && !newState.equals(state)) {
                    // 服务端执行方块更新
                    // 18 = UPDATE_CLIENTS (2) | UPDATE_KNOWN_SHAPE (16)：通知客户端，但不重新计算相邻方块形状
                    world.setBlock(pos, newState, 18);
                }
            });
        });
    }
}
