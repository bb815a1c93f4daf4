/*
 * Checks the mod's common side on a fresh TestGame world: starting through the loader must
 * register the block-state payload with its codec and server receiver, one client tick listener,
 * the HUD element and the activation key. The server must apply a ChangeBlockStatePayload sent
 * through ClientPlayNetworking only for a creative player, a loaded position and a state that
 * actually changes. Results are read back as block properties and as the flags of each world
 * write, a list that place leaves empty so only the payload's writes appear.
 */
package net.pelnevia.fabric;

import static net.pelnevia.TestGame.place;
import static net.pelnevia.TestGame.serverPlayer;
import static net.pelnevia.TestGame.valueAt;
import static net.pelnevia.TestGame.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.pelnevia.TestGame;
import net.pelnevia.fabric.PelneViaFabric262.ChangeBlockStatePayload;
import net.pelnevia.logic.BlockStateManipulator;
import net.pelnevia.logic.BlockStateManipulator.ActionType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PelneViaFabric262Test {
    private static final BlockPos POS = new BlockPos(4, 70, -8);

    @BeforeEach
    void newWorld() throws Exception {
        TestGame.newWorld();
    }

    /**
     * A clockwise rotation with the top face hit and the player facing north.
     */
    private static ChangeBlockStatePayload rotate(BlockPos pos) {
        return new ChangeBlockStatePayload(pos, ActionType.ROTATE_CW, Direction.UP, Direction.NORTH);
    }

    @Test
    void theLoaderStartsTheModFromFabricModJson() {
        assertSame(ChangeBlockStatePayload.CODEC, PayloadTypeRegistry.serverboundPlay().codec(ChangeBlockStatePayload.TYPE));
        assertNotNull(ServerPlayNetworking.receiver(ChangeBlockStatePayload.TYPE));
        // Exactly one END_CLIENT_TICK listener, so registering it twice would fail here.
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners().size());
        assertTrue(HudElementRegistry.has(Identifier.fromNamespaceAndPath("pelnevia", "hud_overlay")));
        assertTrue(KeyMappingHelper.registered().stream().anyMatch(k -> k.getName().equals("key.pelnevia.activate")));
    }

    @Test
    void aCreativePlayersPayloadChangesTheBlockWithFlag18() {
        place(POS, Blocks.OAK_STAIRS.defaultBlockState());
        // Stairs facing north turn to east, written exactly once, with flags 18.
        ClientPlayNetworking.send(rotate(POS));
        assertEquals(Direction.EAST, valueAt(POS, "facing"));
        assertEquals(List.of(18), world.setBlockFlags);

        // up turns to the side clockwise of the player's facing, not of the face hit
        BlockState observer = Blocks.OBSERVER.defaultBlockState();
        place(POS, BlockStateManipulator.tryWithProperty(observer, BlockStateManipulator.getPropertyByName(observer, "facing"), Direction.UP));
        // The hit face is NORTH and the player faces EAST, so UP becomes SOUTH, the side clockwise
        // of east.
        ClientPlayNetworking.send(new ChangeBlockStatePayload(POS, ActionType.ROTATE_CW, Direction.NORTH, Direction.EAST));
        assertEquals(Direction.SOUTH, valueAt(POS, "facing"));
    }

    @Test
    void survivalPlayersUnloadedPositionsAndUnchangedStatesWriteNothing() {
        place(POS, Blocks.OAK_STAIRS.defaultBlockState());
        // The test's unloaded position: stairs are placed there, yet a send to it must write
        // nothing.
        BlockPos unloaded = place(new BlockPos(1000, 64, 0), Blocks.OAK_STAIRS.defaultBlockState());
        BlockPos stone = place(new BlockPos(5, 70, -8), Blocks.STONE.defaultBlockState());

        // Only the survival send runs out of creative; the mode is restored before the next two so
        // each refusal has a single cause.
        serverPlayer.setGameMode(GameType.SURVIVAL);
        ClientPlayNetworking.send(rotate(POS));
        serverPlayer.setGameMode(GameType.CREATIVE);
        ClientPlayNetworking.send(rotate(unloaded));
        ClientPlayNetworking.send(rotate(stone));
        // None of the three sends wrote, so the list place cleared stays empty.
        assertEquals(List.of(), world.setBlockFlags);
    }

    @Test
    void theCodecWritesAndReadsPosActionHitFaceAndPlayerFacingInOrder() {
        ChangeBlockStatePayload sent = new ChangeBlockStatePayload(POS, ActionType.FLIP_VERTICAL, Direction.UP, Direction.EAST);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        ChangeBlockStatePayload.CODEC.encode(buf, sent);
        byte[] bytes = buf.writtenBytes();

        // Decoding returns an equal payload, and reading the raw bytes field by field pins their
        // order: position, action, face hit, player facing.
        assertEquals(sent, ChangeBlockStatePayload.CODEC.decode(new FriendlyByteBuf(bytes)));
        FriendlyByteBuf raw = new FriendlyByteBuf(bytes);
        assertEquals(POS, raw.readBlockPos());
        assertEquals(ActionType.FLIP_VERTICAL, raw.readEnum(ActionType.class));
        assertEquals(Direction.UP, raw.readEnum(Direction.class));
        assertEquals(Direction.EAST, raw.readEnum(Direction.class));
    }
}
