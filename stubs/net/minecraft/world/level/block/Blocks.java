// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.ComparatorMode;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.block.state.properties.WallSide;

/**
 * The few blocks the example and the tests place, with the game's property names and values.
 */
public final class Blocks {
    private static final Property<Direction> HORIZONTAL_FACING = Property.create("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    private static final Property<Direction> FACING = Property.create("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    private static final Property<Boolean> WATERLOGGED = Property.create("waterlogged", false, true);
    private static final Property<Boolean> POWERED = Property.create("powered", false, true);
    private static final Property<Half> HALF = Property.create("half", Half.BOTTOM, Half.TOP);

    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block OAK_STAIRS = new Block("oak_stairs", HORIZONTAL_FACING, HALF,
            Property.create("shape", StairsShape.values()), WATERLOGGED);
    public static final Block OAK_LOG = new Block("oak_log",
            Property.create("axis", Direction.Axis.Y, Direction.Axis.X, Direction.Axis.Z));
    public static final Block OAK_SLAB = new Block("oak_slab",
            Property.create("type", SlabType.BOTTOM, SlabType.TOP, SlabType.DOUBLE), WATERLOGGED);
    public static final Block RAIL = new Block("rail", Property.create("shape", RailShape.values()), WATERLOGGED);
    public static final Block OAK_FENCE = new Block("oak_fence", Property.create("north", false, true),
            Property.create("east", false, true), Property.create("west", false, true),
            Property.create("south", false, true), WATERLOGGED);
    public static final Block COBBLESTONE_WALL = new Block("cobblestone_wall", Property.create("up", true, false),
            Property.create("north", WallSide.values()), Property.create("east", WallSide.values()),
            Property.create("south", WallSide.values()), Property.create("west", WallSide.values()), WATERLOGGED);
    public static final Block OAK_TRAPDOOR = new Block("oak_trapdoor", HORIZONTAL_FACING,
            Property.create("open", false, true), HALF, POWERED, WATERLOGGED);
    public static final Block BELL = new Block("bell", HORIZONTAL_FACING,
            Property.create("attachment", BellAttachType.values()), POWERED);
    public static final Block COMPARATOR = new Block("comparator", HORIZONTAL_FACING,
            Property.create("mode", ComparatorMode.values()), POWERED);
    /**
     * Takes its default facing from the first value of FACING, so NORTH, while the game's observer
     * defaults to SOUTH; code that reads an observer's default facing here gets a different answer
     * than in the game.
     */
    public static final Block OBSERVER = new Block("observer", FACING, POWERED);

    private Blocks() {
    }
}
