package net.pelnevia;

import net.fabricmc.loader.StandInLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.pelnevia.logic.BlockStateManipulator;
import org.lwjgl.glfw.GLFW;

/**
 * The mod started once through the loader, and a fresh world a test: creative players facing
 * north, no key held, no screen open, the crosshair on nothing.
 */
public final class TestGame {
    public static final Minecraft MC = Minecraft.getInstance();
    public static final BlockPos TARGET = new BlockPos(0, 64, -3);
    public static ServerLevel world;
    public static ServerPlayer serverPlayer;

    private TestGame() {
    }

    public static void newWorld() throws Exception {
        StandInLoader.start();
        for (int key : new int[] {GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT, GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT}) {
            MC.getWindow().setKeyDown(key, false);
        }
        MC.gui.setScreen(null);
        world = new ServerLevel();
        MC.joinWorld(world, GameType.CREATIVE);
        serverPlayer = MC.singleplayerServer.player();
        MC.hitResult = null;
        MC.tick(); // with Alt up the mod drops any swipe in progress
        Thread.sleep(130); // past the mod's 120 ms outline and wheel windows
    }

    /** Places the block at pos, leaving setBlockFlags empty. */
    public static BlockPos place(BlockPos pos, BlockState state) {
        world.setBlock(pos, state, 3);
        world.setBlockFlags.clear();
        return pos;
    }

    /** Places the block at TARGET and aims the crosshair at its south face. */
    public static BlockPos aimAt(Block block) {
        place(TARGET, block.defaultBlockState());
        MC.hitResult = new BlockHitResult(TARGET, Direction.SOUTH);
        return TARGET;
    }

    public static BlockState stateAt(BlockPos pos) {
        return world.getBlockState(pos);
    }

    public static Object valueAt(BlockPos pos, String property) {
        BlockState state = stateAt(pos);
        return state.getValue(BlockStateManipulator.getPropertyByName(state, property));
    }

    public static void hold(int key, boolean down) {
        MC.getWindow().setKeyDown(key, down);
    }

    /** Holds Alt: one tick locks the target. */
    public static void pressAlt() {
        hold(GLFW.GLFW_KEY_LEFT_ALT, true);
        MC.tick();
    }

    /** Moves the mouse by (dx, dy) in one tick. */
    public static void drag(double dx, double dy) {
        MC.mouseHandler.moveTo(MC.mouseHandler.xpos() + dx, MC.mouseHandler.ypos() + dy);
        MC.tick();
    }
}
