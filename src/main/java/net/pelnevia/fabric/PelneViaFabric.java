/*
 * Registers a server-side receiver for this mod's packet id that reads a position, an ActionType
 * and two class_2350 values, in that order, and then hands the rest of the work to the server
 * thread through server.execute. On that thread a request is dropped unless the player passes
 * method_7337, the world passes method_22340 for pos, and the player is within a squared distance
 * of 64 of the block centre. Only then does BlockStateManipulator.applyAction compute a new state,
 * which is written only when it differs from the current one. The read order must match the write
 * order in PelneViaFabricClient.executeGesture.
 */
package net.pelnevia.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.pelnevia.logic.BlockStateManipulator;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5712;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PelneViaFabric implements ModInitializer {

    public static final String MOD_ID = "pelnevia";
    public static final Logger LOGGER = LogManager.getLogger();
    public static final class_2960 PACKET_ID = new class_2960(MOD_ID, "change_block_state");

    @Override
    public void onInitialize() {
        LOGGER.info("Gesture Block-State Fabric 1.20.1 initialized!");

        ServerPlayNetworking.registerGlobalReceiver(PACKET_ID, (server, player, handler, buf, responseSender) -> {
            // All reads happen here, before server.execute, so the scheduled lambda captures plain
            // values rather than the buffer; the order pos, action, hitFace, playerFacing mirrors
            // the client's writes.
            class_2338 pos = buf.method_10811();
            BlockStateManipulator.ActionType action = buf.method_10818(BlockStateManipulator.ActionType.class);
            class_2350 hitFace = buf.method_10818(class_2350.class);
            class_2350 playerFacing = buf.method_10818(class_2350.class);

            server.execute(() -> {
                // Security Check: Creative player
                if (player == null || !player.method_7337()) {
                    return;
                }

                class_1937 sWorld = player.method_37908();
                if (sWorld == null || !sWorld.method_22340(pos)) {
                    return;
                }

                // The +0.5 offsets measure to the block centre: pos (10,64,10) with the player at
                // (15,64,10) gives 4.5 squared = 20.25, which is accepted.
                double dist = player.method_5649(pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D);
                if (dist > 64.0D) { // squared distance, i.e. more than 8 blocks away
                    return;
                }

                class_2680 currentState = sWorld.method_8320(pos);
                class_2680 newState = BlockStateManipulator.applyAction(currentState, action, playerFacing, hitFace);

                // A null result or an unchanged state skips both the method_8652 write and the
                // method_33596 call.
                if (newState != null && !newState.equals(currentState)) {
                    sWorld.method_8652(pos, newState, 18);
                    sWorld.method_33596(player, class_5712.field_28733, pos);
                }
            });
        });
    }
}
