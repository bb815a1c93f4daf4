package net.pelnevia.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.pelnevia.logic.BlockStateManipulator;
import net.pelnevia.util.PlayerHelper;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5712;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Primary Fabric mod entry point for server side networking.
 * Receives C2S gestures from the client, validates creative mode and range limits,
 * modifies the block state in the server world, and sends the change to clients.
 */
public class PelneViaFabric121 implements ModInitializer {
    public static final String MOD_ID = "pelnevia";
    public static final Logger LOGGER = LogManager.getLogger();

    // Payload carrying a gesture from client to server
    public record ChangeBlockStatePayload(
            class_2338 pos,
            BlockStateManipulator.ActionType action,
            class_2350 hitFace,
            class_2350 playerFacing
    ) implements class_8710 {
        /**
         * Client and server register the payload under this same identifier; a mismatch means the
         * server never sees the gesture.
         */
        public static final class_8710.class_9154<ChangeBlockStatePayload> ID = 
                new class_8710.class_9154<>(class_2960.method_60655(MOD_ID, "change_block_state"));
        
        /**
         * The action is encoded by its ordinal, so reordering or inserting ActionType constants
         * changes the wire format for both sides, and an index outside values() throws while
         * decoding.
         */
        public static final class_9139<class_9129, ChangeBlockStatePayload> CODEC = 
                class_9139.method_56905(
                        class_2338.field_48404, ChangeBlockStatePayload::pos,
                        class_9135.method_56375(i -> BlockStateManipulator.ActionType.values()[i], Enum::ordinal), ChangeBlockStatePayload::action,
                        class_2350.field_48450, ChangeBlockStatePayload::hitFace,
                        class_2350.field_48450, ChangeBlockStatePayload::playerFacing,
                        ChangeBlockStatePayload::new
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    @Override
    public void onInitialize() {
        LOGGER.info("Gesture Block-State Fabric 1.21 initialized!");

        // Register the custom payload type for the PLAY phase
        PayloadTypeRegistry.playC2S().register(ChangeBlockStatePayload.ID, ChangeBlockStatePayload.CODEC);

        // Server-side packet receiver logic
        ServerPlayNetworking.registerGlobalReceiver(ChangeBlockStatePayload.ID, (payload, context) -> {
            // Queued on the server executor so the world is read and written on the server thread.
            context.server().execute(() -> {
                class_3222 player = context.player();
                // Gamemode is checked again on the server, whatever the client checked; packets
                // from non-creative players are dropped without a reply.
                if (player == null || !PlayerHelper.isCreative(player)) {
                    return;
                }

                class_1937 world = PlayerHelper.getWorld(player);
                class_2338 pos = payload.pos();
                // Only positions in loaded chunks are edited.
                if (world == null || !world.method_22340(pos)) {
                    return;
                }

                // Reject blocks farther than 8 blocks from the player
                if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) {
                    return;
                }

                class_2680 currentState = world.method_8320(pos);
                class_2680 newState = BlockStateManipulator.applyAction(
                        currentState,
                        payload.action(),
                        payload.playerFacing(),
                        payload.hitFace()
                );

                // A null result or an unchanged state writes nothing and emits no event. Flag 18
                // is 2 (send to clients) plus 16; flag 1 is absent, so neighbours get no block
                // update.
                if (newState != null && !newState.equals(currentState)) {
                    // Update block in server world with updates sent to clients
                    world.method_8652(pos, newState, 18);
                    
                    // Emit a block-change game event; failures are ignored
                    try {
                        // The state is already set at this point, so a throw here leaves the
                        // change in place.
                        world.method_33596(player, class_5712.field_28733, pos);
                    } catch (Throwable ignored) {}
                }
            });
        });
    }
}
