/*
 * Drives the client gestures end to end on a fresh TestGame world: with Alt held, a mouse swipe or
 * wheel turn changes the block locked at the press, and Shift switches to connection and axis
 * actions. Keys are held and the mouse moved with TestGame's helpers, and each test reads back
 * block properties or the list of world writes. A swipe is the movement summed over ticks until a
 * tick with no movement, which is what drag(0, 0) gives; one swipe makes at most one action.
 */
package net.pelnevia.fabric.client;

import static net.pelnevia.TestGame.MC;
import static net.pelnevia.TestGame.aimAt;
import static net.pelnevia.TestGame.drag;
import static net.pelnevia.TestGame.hold;
import static net.pelnevia.TestGame.place;
import static net.pelnevia.TestGame.pressAlt;
import static net.pelnevia.TestGame.valueAt;
import static net.pelnevia.TestGame.world;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.pelnevia.TestGame;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PelneViaFabricClient262Test {
    @BeforeEach
    void newWorld() throws Exception {
        TestGame.newWorld();
    }

    private static Object facing(BlockPos pos) {
        return valueAt(pos, "facing");
    }

    @Test
    void altDragRightRotatesClockwiseAndLeftCounterClockwise() {
        BlockPos stairs = aimAt(Blocks.OAK_STAIRS);
        pressAlt();
        // Two 20-pixel moves sum to 40 in one swipe and make one clockwise turn, north to east.
        drag(20, 0);
        drag(20, 0);
        assertEquals(Direction.EAST, facing(stairs));

        // The rest tick ends the swipe, so the left swipe can act, turning east back to north.
        drag(0, 0);
        drag(-40, 0);
        assertEquals(Direction.NORTH, facing(stairs));
        drag(0, 0);
        drag(-40, 0);
        assertEquals(Direction.WEST, facing(stairs));
    }

    @Test
    void aDragBelowTheThresholdOrNotClearOfTheOtherAxisDoesNothing() {
        aimAt(Blocks.OAK_STAIRS);
        pressAlt();
        // 34 pixels alone is below the threshold; the next 6 reach 40, but 37 pixels down keep the
        // swipe from being clear of the vertical axis, so nothing is written.
        drag(34, 0);
        drag(6, 37);
        assertEquals(List.of(), world.setBlockFlags);
    }

    @Test
    void oneActionPerSwipeUntilTheMouseRests() {
        BlockPos stairs = aimAt(Blocks.OAK_STAIRS);
        pressAlt();
        // The later moves extend a swipe that has already acted, so the stairs turn once until the
        // rest tick.
        drag(40, 0);
        drag(40, 0);
        drag(40, 0);
        assertEquals(Direction.EAST, facing(stairs));
        drag(0, 0);
        drag(40, 0);
        assertEquals(Direction.SOUTH, facing(stairs));
    }

    @Test
    void theTargetStaysTheBlockLockedAtPress() {
        BlockPos first = aimAt(Blocks.OAK_STAIRS);
        pressAlt();
        // The crosshair moves to a second stairs after the press, yet the swipe turns the first
        // and leaves the second facing north.
        BlockPos second = place(new BlockPos(1, 64, -3), Blocks.OAK_STAIRS.defaultBlockState());
        MC.hitResult = new BlockHitResult(second, Direction.SOUTH);
        drag(40, 0);
        assertEquals(Direction.EAST, facing(first));
        assertEquals(Direction.NORTH, facing(second));
    }

    @Test
    void altDragUpFlipsASlab() {
        BlockPos slab = aimAt(Blocks.OAK_SLAB);
        pressAlt();
        // Negative dy is upward, flipping the bottom slab to the top.
        drag(0, -40);
        assertEquals(SlabType.TOP, valueAt(slab, "type"));
    }

    @Test
    void altShiftDragCyclesConnectionsOrAxis() {
        BlockPos fence = aimAt(Blocks.OAK_FENCE);
        // Shift is held before the press; a left swipe on a bare fence connects north and south,
        // the first connection preset.
        hold(GLFW.GLFW_KEY_RIGHT_SHIFT, true);
        pressAlt();
        drag(-40, 0);
        assertEquals(List.of(true, false, true, false),
                List.of(valueAt(fence, "north"), valueAt(fence, "east"), valueAt(fence, "south"), valueAt(fence, "west")));

        // The release tick drops the lock so the next press targets the log; with Shift still held
        // a right swipe steps its default Y axis to Z.
        hold(GLFW.GLFW_KEY_LEFT_ALT, false);
        MC.tick();
        BlockPos log = aimAt(Blocks.OAK_LOG);
        pressAlt();
        drag(40, 0);
        assertEquals(Direction.Axis.Z, valueAt(log, "axis"));
    }

    @Test
    void altWheelRotatesAtMostOncePer120Ms() throws InterruptedException {
        BlockPos stairs = aimAt(Blocks.OAK_STAIRS);
        int gameScrolls = MC.getWindow().gameScrolls.size();
        hold(GLFW.GLFW_KEY_RIGHT_ALT, true);
        // Right Alt counts as Alt; two turns in one 120 ms window give a single clockwise step.
        MC.getWindow().scroll(0, 1);
        MC.getWindow().scroll(0, 1);
        assertEquals(Direction.EAST, facing(stairs));

        Thread.sleep(130);
        // Past the window, wheel down turns counter-clockwise, east back to north.
        MC.getWindow().scroll(0, -1);
        assertEquals(Direction.NORTH, facing(stairs));

        Thread.sleep(130);
        MC.getWindow().scroll(1, 0); // sideways: no action
        assertEquals(Direction.NORTH, facing(stairs));

        // The sideways turn acted on nothing, and the Shift wheel turn right after it still steps
        // the log from Y to Z.
        BlockPos log = aimAt(Blocks.OAK_LOG);
        hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        MC.getWindow().scroll(0, -1);
        assertEquals(Direction.Axis.Z, valueAt(log, "axis"));
        assertEquals(gameScrolls, MC.getWindow().gameScrolls.size()); // Alt keeps the wheel from the game
    }

    @Test
    void withoutAltTheWheelReachesTheGame() {
        aimAt(Blocks.OAK_STAIRS);
        int before = MC.getWindow().gameScrolls.size();
        // Without Alt the turn reaches the game and no block is written.
        MC.getWindow().scroll(0, 1);
        assertEquals(before + 1, MC.getWindow().gameScrolls.size());
        assertEquals(List.of(), world.setBlockFlags);
    }

    @Test
    void noGestureWithoutAltOutOfCreativeBehindAScreenOrOnAnUnchangeableBlock() throws InterruptedException {
        aimAt(Blocks.OAK_STAIRS);
        drag(40, 0);

        // Each attempt below waits 130 ms before its wheel turn, so the wheel window never
        // explains a refusal.
        MC.player.setGameMode(GameType.SURVIVAL); // the server's player stays creative
        pressAlt();
        drag(40, 0);
        Thread.sleep(130);
        MC.getWindow().scroll(0, 1);
        MC.player.setGameMode(GameType.CREATIVE);

        // An open screen stops both the swipe and the wheel although Alt is still held.
        MC.gui.setScreen(new Screen());
        drag(40, 0);
        Thread.sleep(130);
        MC.getWindow().scroll(0, 1);
        MC.gui.setScreen(null);

        hold(GLFW.GLFW_KEY_LEFT_ALT, false);
        MC.tick();
        aimAt(Blocks.STONE);
        pressAlt();
        drag(40, 0);
        Thread.sleep(130);
        MC.getWindow().scroll(0, 1);
        // No write and no click sound in any of the cases above.
        assertEquals(List.of(), world.setBlockFlags);
        assertEquals(List.of(), MC.player.playedSounds);
    }
}
