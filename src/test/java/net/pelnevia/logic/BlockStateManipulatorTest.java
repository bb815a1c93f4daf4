/*
 * Unit tests of BlockStateManipulator's state changes, with no world or player involved. Each
 * action is applied to a block state together with the player's horizontal facing and the face
 * hit, and the result is read back by property name. Blocks built from Property.create let tests
 * choose which properties exist and in what order. Lookups and tryWithProperty are checked for
 * their refusals, which return null rather than throwing.
 */
package net.pelnevia.logic;

import static net.minecraft.core.Direction.DOWN;
import static net.minecraft.core.Direction.EAST;
import static net.minecraft.core.Direction.NORTH;
import static net.minecraft.core.Direction.SOUTH;
import static net.minecraft.core.Direction.UP;
import static net.minecraft.core.Direction.WEST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.ComparatorMode;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.pelnevia.logic.BlockStateManipulator.ActionType;
import org.junit.jupiter.api.Test;

class BlockStateManipulatorTest {

    /**
     * Sets one named property on the block's default state; tryWithProperty returns null for a
     * refused value, so callers pass only accepted ones.
     */
    private static BlockState with(Block block, String name, Object value) {
        BlockState state = block.defaultBlockState();
        return BlockStateManipulator.tryWithProperty(state, BlockStateManipulator.getPropertyByName(state, name), value);
    }

    private static Object valueOf(BlockState state, String name) {
        return state.getValue(BlockStateManipulator.getPropertyByName(state, name));
    }

    /**
     * Passes UP as the face hit and returns the named property of the result.
     */
    private static Object after(ActionType action, BlockState state, Direction playerFacing, String name) {
        return valueOf(BlockStateManipulator.applyAction(state, action, playerFacing, UP), name);
    }

    /**
     * Builds an oak fence with exactly the given four side connections, one side at a time.
     */
    private static BlockState fence(boolean north, boolean east, boolean south, boolean west) {
        BlockState state = with(Blocks.OAK_FENCE, "north", north);
        state = BlockStateManipulator.tryWithProperty(state, BlockStateManipulator.getPropertyByName(state, "east"), east);
        state = BlockStateManipulator.tryWithProperty(state, BlockStateManipulator.getPropertyByName(state, "south"), south);
        return BlockStateManipulator.tryWithProperty(state, BlockStateManipulator.getPropertyByName(state, "west"), west);
    }

    /**
     * Packs the sides into bits north 1, east 2, south 4, west 8; north and south connected give
     * 5.
     */
    private static int mask(BlockState fence) {
        int mask = 0;
        String[] sides = {"north", "east", "south", "west"};
        for (int bit = 0; bit < 4; bit++) {
            if ((Boolean) valueOf(fence, sides[bit])) mask |= 1 << bit;
        }
        return mask;
    }

    @Test
    void rotateClockwiseTurnsFacingRailAxisAndConnections() {
        // Stairs default to north here, so clockwise gives east.
        assertEquals(EAST, after(ActionType.ROTATE_CW, Blocks.OAK_STAIRS.defaultBlockState(), NORTH, "facing"));
        // up and down take the direction clockwise of the player's facing
        assertEquals(SOUTH, after(ActionType.ROTATE_CW, with(Blocks.OBSERVER, "facing", UP), EAST, "facing"));
        // Rails turn by a quarter: the default north-south becomes east-west, a north-east curve
        // south-east, ascending north ascending east.
        assertEquals(RailShape.EAST_WEST, after(ActionType.ROTATE_CW, Blocks.RAIL.defaultBlockState(), NORTH, "shape"));
        assertEquals(RailShape.SOUTH_EAST, after(ActionType.ROTATE_CW, with(Blocks.RAIL, "shape", RailShape.NORTH_EAST), NORTH, "shape"));
        assertEquals(RailShape.ASCENDING_EAST, after(ActionType.ROTATE_CW, with(Blocks.RAIL, "shape", RailShape.ASCENDING_NORTH), NORTH, "shape"));
        // Logs swap X and Z; a Y log with the player facing east becomes Z.
        assertEquals(Direction.Axis.Z, after(ActionType.ROTATE_CW, with(Blocks.OAK_LOG, "axis", Direction.Axis.X), NORTH, "axis"));
        assertEquals(Direction.Axis.X, after(ActionType.ROTATE_CW, with(Blocks.OAK_LOG, "axis", Direction.Axis.Z), NORTH, "axis"));
        assertEquals(Direction.Axis.Z, after(ActionType.ROTATE_CW, Blocks.OAK_LOG.defaultBlockState(), EAST, "axis"));
        // A bare fence gains only east, and stone, with nothing to turn, comes back equal.
        assertEquals(fence(false, true, false, false),
                BlockStateManipulator.applyAction(fence(false, false, false, false), ActionType.ROTATE_CW, NORTH, UP));
        assertEquals(Blocks.STONE.defaultBlockState(),
                BlockStateManipulator.applyAction(Blocks.STONE.defaultBlockState(), ActionType.ROTATE_CW, NORTH, UP));
    }

    @Test
    void rotateCounterClockwiseTurnsTheOtherWay() {
        assertEquals(WEST, after(ActionType.ROTATE_CCW, Blocks.OAK_STAIRS.defaultBlockState(), NORTH, "facing"));
        // DOWN with the player facing east gives north, counter-clockwise of east; north-east
        // rails become north-west and a bare fence gains only west.
        assertEquals(NORTH, after(ActionType.ROTATE_CCW, with(Blocks.OBSERVER, "facing", DOWN), EAST, "facing"));
        assertEquals(RailShape.NORTH_WEST, after(ActionType.ROTATE_CCW, with(Blocks.RAIL, "shape", RailShape.NORTH_EAST), NORTH, "shape"));
        assertEquals(fence(false, false, false, true),
                BlockStateManipulator.applyAction(fence(false, false, false, false), ActionType.ROTATE_CCW, NORTH, UP));
    }

    @Test
    void flipVerticalFollowsEachKindOfBlock() {
        // Trapdoor halves and slab types flip between bottom and top, and a double slab becomes
        // top.
        assertEquals(Half.TOP, after(ActionType.FLIP_VERTICAL, Blocks.OAK_TRAPDOOR.defaultBlockState(), NORTH, "half"));
        assertEquals(SlabType.TOP, after(ActionType.FLIP_VERTICAL, Blocks.OAK_SLAB.defaultBlockState(), NORTH, "type"));
        assertEquals(SlabType.BOTTOM, after(ActionType.FLIP_VERTICAL, with(Blocks.OAK_SLAB, "type", SlabType.TOP), NORTH, "type"));
        assertEquals(SlabType.TOP, after(ActionType.FLIP_VERTICAL, with(Blocks.OAK_SLAB, "type", SlabType.DOUBLE), NORTH, "type"));
        // A flat rail rises to ascending north, ascending north turns to ascending south,
        // ascending south goes back to flat north-south, and a north-east curve turns to
        // south-east.
        assertEquals(RailShape.ASCENDING_NORTH, after(ActionType.FLIP_VERTICAL, Blocks.RAIL.defaultBlockState(), NORTH, "shape"));
        assertEquals(RailShape.ASCENDING_SOUTH, after(ActionType.FLIP_VERTICAL, with(Blocks.RAIL, "shape", RailShape.ASCENDING_NORTH), NORTH, "shape"));
        assertEquals(RailShape.NORTH_SOUTH, after(ActionType.FLIP_VERTICAL, with(Blocks.RAIL, "shape", RailShape.ASCENDING_SOUTH), NORTH, "shape"));
        assertEquals(RailShape.SOUTH_EAST, after(ActionType.FLIP_VERTICAL, with(Blocks.RAIL, "shape", RailShape.NORTH_EAST), NORTH, "shape"));
        // Bells go floor to ceiling and a wall bell to the floor; logs step Y to Z and X to Y; an
        // observer's default goes to UP, and UP goes to DOWN.
        assertEquals(BellAttachType.CEILING, after(ActionType.FLIP_VERTICAL, Blocks.BELL.defaultBlockState(), NORTH, "attachment"));
        assertEquals(BellAttachType.FLOOR, after(ActionType.FLIP_VERTICAL, with(Blocks.BELL, "attachment", BellAttachType.SINGLE_WALL), NORTH, "attachment"));
        assertEquals(Direction.Axis.Z, after(ActionType.FLIP_VERTICAL, Blocks.OAK_LOG.defaultBlockState(), NORTH, "axis"));
        assertEquals(Direction.Axis.Y, after(ActionType.FLIP_VERTICAL, with(Blocks.OAK_LOG, "axis", Direction.Axis.X), NORTH, "axis"));
        assertEquals(UP, after(ActionType.FLIP_VERTICAL, Blocks.OBSERVER.defaultBlockState(), NORTH, "facing"));
        assertEquals(DOWN, after(ActionType.FLIP_VERTICAL, with(Blocks.OBSERVER, "facing", UP), NORTH, "facing"));
        // a horizontal-only facing refuses UP, so the state is left as it was
        assertEquals(NORTH, after(ActionType.FLIP_VERTICAL, Blocks.COMPARATOR.defaultBlockState(), NORTH, "facing"));
        // a wall's post first; a fence has none and toggles the side the player faces
        assertEquals(false, after(ActionType.FLIP_VERTICAL, Blocks.COBBLESTONE_WALL.defaultBlockState(), NORTH, "up"));
        // With the player facing south the bare fence gains only its south side.
        assertEquals(fence(false, false, true, false),
                BlockStateManipulator.applyAction(fence(false, false, false, false), ActionType.FLIP_VERTICAL, SOUTH, UP));
    }

    @Test
    void toggleBinaryTakesTheFirstPropertyInPriorityOrderThenMode() {
        // The toggle priority, highest first.
        List<String> names = List.of("open", "lit", "waterlogged", "powered", "locked", "inverted");
        // Each round drops the higher names and adds the rest in reverse, so declaration order
        // cannot decide; only the first remaining name may flip. For first = 3 the block declares
        // inverted, locked, powered and only powered turns true.
        for (int first = 0; first < names.size(); first++) {
            List<Property<?>> properties = new ArrayList<>();
            for (String name : names.subList(first, names.size())) properties.add(0, Property.create(name, false, true));
            BlockState state = new Block("test", properties.toArray(new Property<?>[0])).defaultBlockState();
            BlockState toggled = BlockStateManipulator.applyAction(state, ActionType.TOGGLE_BINARY, NORTH, UP);
            for (String name : names.subList(first, names.size())) {
                assertEquals(name.equals(names.get(first)), valueOf(toggled, name), name);
            }
        }
        // With no boolean property the enum mode is toggled, from COMPARE to SUBTRACT.
        BlockState modeOnly = new Block("mode_only", Property.create("mode", ComparatorMode.values())).defaultBlockState();
        assertEquals(ComparatorMode.SUBTRACT, after(ActionType.TOGGLE_BINARY, modeOnly, NORTH, "mode"));
        // a comparator's powered comes before its mode
        assertEquals(true, after(ActionType.TOGGLE_BINARY, Blocks.COMPARATOR.defaultBlockState(), NORTH, "powered"));
    }

    @Test
    void toggleBinaryAndToggleConnectionToggleTheTouchedSide() {
        BlockState none = fence(false, false, false, false);
        for (ActionType action : new ActionType[] {ActionType.TOGGLE_BINARY, ActionType.TOGGLE_CONNECTION}) {
            // Touching the east side toggles east for both actions.
            assertEquals(fence(false, true, false, false), BlockStateManipulator.applyAction(none, action, NORTH, EAST));
            // touching the top falls back to the player's facing
            assertEquals(fence(false, false, false, true), BlockStateManipulator.applyAction(none, action, WEST, UP));
        }
    }

    @Test
    void cycleAxisStepsRailsByOrdinalAxesAndTurnsConnectionsClockwise() {
        // Rails step to the next shape by ordinal: north-south to east-west, and north-east, the
        // last RailShape, wraps to north-south.
        assertEquals(RailShape.EAST_WEST, after(ActionType.CYCLE_AXIS, Blocks.RAIL.defaultBlockState(), NORTH, "shape"));
        assertEquals(RailShape.NORTH_SOUTH, after(ActionType.CYCLE_AXIS, with(Blocks.RAIL, "shape", RailShape.NORTH_EAST), NORTH, "shape"));
        // Axes cycle X to Y to Z and back to X.
        assertEquals(Direction.Axis.Y, after(ActionType.CYCLE_AXIS, with(Blocks.OAK_LOG, "axis", Direction.Axis.X), NORTH, "axis"));
        assertEquals(Direction.Axis.Z, after(ActionType.CYCLE_AXIS, Blocks.OAK_LOG.defaultBlockState(), NORTH, "axis"));
        assertEquals(Direction.Axis.X, after(ActionType.CYCLE_AXIS, with(Blocks.OAK_LOG, "axis", Direction.Axis.Z), NORTH, "axis"));
        // Connections turn one side clockwise: north and east become east and south.
        assertEquals(fence(false, true, true, false),
                BlockStateManipulator.applyAction(fence(true, true, false, false), ActionType.CYCLE_AXIS, NORTH, UP));
    }

    @Test
    void connectionPresetCyclesTheMasksAndResetsAnOffCycleMask() {
        BlockState state = fence(false, false, false, false);
        // From a bare fence the masks run north and south, east and west, all four, then the
        // corners clockwise from north and east, and back to none.
        for (int expected : new int[] {5, 10, 15, 3, 6, 12, 9, 0}) {
            state = BlockStateManipulator.applyAction(state, ActionType.CYCLE_CONNECTION_PRESET, NORTH, UP);
            assertEquals(expected, mask(state));
        }
        // North alone is not among the masks, so it resets to none.
        assertEquals(0, mask(BlockStateManipulator.applyAction(fence(true, false, false, false),
                ActionType.CYCLE_CONNECTION_PRESET, NORTH, UP)));
        // a wall's sides are not boolean: unchanged
        BlockState wall = with(Blocks.COBBLESTONE_WALL, "north", WallSide.LOW);
        assertEquals(wall, BlockStateManipulator.applyAction(wall, ActionType.CYCLE_CONNECTION_PRESET, NORTH, UP));
    }

    @Test
    void resetDefaultRestoresTheBlocksDefaultState() {
        // Both the half and the turn are undone; assertSame demands the default instance itself,
        // not just an equal state.
        BlockState turned = BlockStateManipulator.applyAction(with(Blocks.OAK_STAIRS, "half", Half.TOP),
                ActionType.ROTATE_CW, NORTH, UP);
        assertSame(Blocks.OAK_STAIRS.defaultBlockState(),
                BlockStateManipulator.applyAction(turned, ActionType.RESET_DEFAULT, NORTH, UP));
        assertSame(Blocks.OAK_FENCE.defaultBlockState(),
                BlockStateManipulator.applyAction(fence(true, true, false, false), ActionType.RESET_DEFAULT, NORTH, UP));
    }

    @Test
    void sideConnectionsToggleBooleansAndCycleEnumsOnHorizontalSidesOnly() {
        BlockState wall = Blocks.COBBLESTONE_WALL.defaultBlockState();
        // Enum sides cycle, NONE to LOW and TALL back to NONE.
        assertEquals(WallSide.LOW, valueOf(BlockStateManipulator.toggleSideConnection(wall, EAST), "east"));
        assertEquals(WallSide.NONE, valueOf(BlockStateManipulator.toggleSideConnection(
                with(Blocks.COBBLESTONE_WALL, "east", WallSide.TALL), EAST), "east"));
        // a vertical or missing side means north
        assertEquals(fence(true, false, false, false),
                BlockStateManipulator.toggleSideConnection(fence(false, false, false, false), DOWN));
        assertEquals(fence(true, false, false, false),
                BlockStateManipulator.toggleSideConnection(fence(false, false, false, false), null));
    }

    @Test
    void propertyLookupsAndRefusedValues() {
        // Names match regardless of case, as FACING and HALF show; a block with only an integer
        // age is not manipulable, and null gives false.
        assertTrue(BlockStateManipulator.isManipulable(Blocks.OAK_STAIRS.defaultBlockState()));
        assertTrue(BlockStateManipulator.isManipulable(new Block("upper", Property.create("FACING", NORTH, SOUTH)).defaultBlockState()));
        assertFalse(BlockStateManipulator.isManipulable(Blocks.STONE.defaultBlockState()));
        assertFalse(BlockStateManipulator.isManipulable(new Block("crop", Property.create("age", 0, 1, 2)).defaultBlockState()));
        assertFalse(BlockStateManipulator.isManipulable(null));

        assertTrue(BlockStateManipulator.hasConnectionProperties(Blocks.COBBLESTONE_WALL.defaultBlockState()));
        assertFalse(BlockStateManipulator.hasConnectionProperties(Blocks.OAK_STAIRS.defaultBlockState()));
        assertEquals("half", BlockStateManipulator.getPropertyByName(Blocks.OAK_STAIRS.defaultBlockState(), "HALF").getName());
        assertNull(BlockStateManipulator.getPropertyByName(Blocks.STONE.defaultBlockState(), "half"));

        BlockState stairs = Blocks.OAK_STAIRS.defaultBlockState();
        Property<?> facing = BlockStateManipulator.getPropertyByName(stairs, "facing");
        // tryWithProperty returns null for a value the property does not allow, a value of the
        // wrong type, a state without the property and a null value; applyAction on a null state
        // also returns null.
        assertNull(BlockStateManipulator.tryWithProperty(stairs, facing, UP));
        assertNull(BlockStateManipulator.tryWithProperty(stairs, facing, true));
        assertNull(BlockStateManipulator.tryWithProperty(Blocks.STONE.defaultBlockState(), facing, EAST));
        assertNull(BlockStateManipulator.tryWithProperty(stairs, facing, null));
        assertNull(BlockStateManipulator.applyAction(null, ActionType.ROTATE_CW, NORTH, UP));
    }
}
