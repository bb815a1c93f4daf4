/*
 * Changes a Minecraft BlockState by property name rather than by block class, so one set of
 * actions works across many kinds of block. applyAction is the entry point: states with any
 * north/east/south/west property go to applyConnectionAction, and the rest are sent to rotate,
 * flip, toggle or cycle helpers. Each helper looks properties up through getPropertyByName and
 * tries candidate values in a fixed priority order. It writes them through tryWithProperty, which
 * turns a rejected value into null so the helper can move on to the next option. The class holds
 * no state of its own.
 */
package net.pelnevia.logic;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockStateManipulator {
    
    /**
     * Actions a caller can request. What each one does depends on which properties the state has,
     * and connection blocks reinterpret several of them in applyConnectionAction.
     */
    public enum ActionType {
        ROTATE_CW,
        ROTATE_CCW,
        FLIP_VERTICAL,
        TOGGLE_BINARY,
        CYCLE_AXIS,
        TOGGLE_CONNECTION,
        CYCLE_CONNECTION_PRESET,
        RESET_DEFAULT
    }

    /**
     * Generically retrieve a property by name from any blockstate.
     * @param state The blockstate to check.
     * @param name The name of the property (e.g., "shape", "facing", "axis").
     * @return The property, or null if not found.
     */
    public static Property<?> getPropertyByName(BlockState state, String name) {
        // Names are matched case-insensitively, and the first match in getProperties order wins. A
        // null state yields null rather than throwing.
        if (state == null) return null;
        for (Property<?> prop : state.getProperties()) {
            if (prop.getName().equalsIgnoreCase(name)) {
                return prop;
            }
        }
        return null;
    }

    /**
     * Check if a blockstate has a property with the given name.
     */
    public static boolean hasPropertyNamed(BlockState state, String name) {
        return getPropertyByName(state, name) != null;
    }

    /**
     * Checks if the block has any property this class knows how to manipulate.
     */
    public static boolean isManipulable(BlockState state) {
        if (state == null) return false;
        
        // Check for any known property that can be manipulated.
        for (var p : state.getProperties()) {
            // Lowercasing here lets the plain equals checks below match regardless of case, as the
            // case-insensitive lookup in getPropertyByName does.
            String name = p.getName().toLowerCase();
            
            // One matching property is enough to return true.
            if (
                // Directional & Structural
                name.equals("facing") || name.equals("orientation") ||
                name.equals("axis") || name.equals("half") || 
                name.equals("type") || name.equals("attachment") || name.equals("shape") ||
                
                // Metadata & Functional
                name.equals("open") || name.equals("lit") ||
                name.equals("waterlogged") || name.equals("powered") ||
                name.equals("locked") || name.equals("inverted") || name.equals("mode") ||
                
                isConnectionPropertyName(name)
            ) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Check if a blockstate has connection side properties (north/east/south/west).
     */
    public static boolean hasConnectionProperties(BlockState state) {
        if (state == null) return false;
        // True if any one side exists. rotateConnections and cycleConnectionPreset further require
        // all four, so a state with only some sides gets no change from those actions.
        return hasPropertyNamed(state, "north") || 
               hasPropertyNamed(state, "east") || 
               hasPropertyNamed(state, "south") || 
               hasPropertyNamed(state, "west");
    }

    /**
     * Expects an already lowercased name, as isManipulable passes it.
     */
    private static boolean isConnectionPropertyName(String name) {
        return name.equals("north") || name.equals("east") || name.equals("south") || name.equals("west");
    }

    /**
     * The cast to T is unchecked because of erasure, so a wrong-typed value is only caught inside
     * setValue. Any exception it throws, including for values the property does not allow, becomes
     * null, which callers treat as "try the next option". Example: setting a horizontal-only
     * facing to UP fails and returns null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Comparable<T>> BlockState tryWithProperty(BlockState state, Property<T> property, Object value) {
        if (state == null || property == null || value == null) return null;
        try {
            return state.setValue(property, (T) value);
        } catch (Throwable t) {
            // Value not valid for this property
            return null;
        }
    }

    /**
     * Apply an action to a block state safely.
     *
     * Action mapping (universal for ALL modifiable blocks):
     *   ROTATE_CW/CCW  -> rotate horizontally, or toggle a side connection
     *   FLIP_VERTICAL  -> flip up/down, or toggle the up/side connection
     *   TOGGLE_BINARY  -> toggle binary properties OR selected connection (touch)
     *   CYCLE_AXIS     -> cycle rail shape, axis or connections
     *   CYCLE_CONNECTION_PRESET -> cycle through straight, 4-way and corner connectivity presets
     */
    public static BlockState applyAction(BlockState state, ActionType action, Direction playerFacing, Direction hitFace) {
        // A null state passes straight through as null. Null directions default to NORTH, so the
        // helpers never see null directions.
        if (state == null) return null;
        if (playerFacing == null) playerFacing = Direction.NORTH;
        if (hitFace == null) hitFace = Direction.NORTH;

        // Connection-type blocks (walls, fences, panes, etc.)
        if (hasConnectionProperties(state)) {
            // This check runs before the switch, so blocks with any side property never reach the
            // facing, axis or binary helpers, even if they also have such properties.
            return applyConnectionAction(state, action, playerFacing, hitFace);
        }

        switch (action) {
            // The target passed here is the direction clockwise from the player. It is used only
            // when the block faces up or down, since horizontal facings turn relative to
            // themselves. Example: a player facing NORTH gives target EAST.
            case ROTATE_CW:    return rotateFacing(state, playerFacing.getClockWise(), true);
            case ROTATE_CCW:   return rotateFacing(state, playerFacing.getCounterClockWise(), false);
            case FLIP_VERTICAL: return flipVertical(state);
            case TOGGLE_BINARY: return toggleBinaryState(state, hitFace);
            case CYCLE_AXIS:   return cycleAxis(state);
            case TOGGLE_CONNECTION:
                // In directional mode, toggle binary connection if any
                Direction dir = hitFace.getAxis().isHorizontal() ? hitFace : playerFacing;
                return toggleSideConnection(state, dir);
            case CYCLE_CONNECTION_PRESET:
                return cycleConnectionPreset(state);
            // Discards every property change by returning the block's default state.
            case RESET_DEFAULT: return state.getBlock().defaultBlockState();
            default: return state;
        }
    }

    /**
     * Reinterprets each action for side-connected blocks. Rotations and touches toggle a single
     * side, flip prefers the up post, and axis cycling turns the whole connection pattern.
     */
    private static BlockState applyConnectionAction(BlockState state, ActionType action, Direction playerFacing, Direction hitFace) {
        switch (action) {
            case ROTATE_CW:
                // Example: a player facing NORTH toggles the east side for CW and the west side
                // for CCW.
                return toggleSideConnection(state, playerFacing.getClockWise());
            case ROTATE_CCW:
                return toggleSideConnection(state, playerFacing.getCounterClockWise());
            case FLIP_VERTICAL:
                // Check for "up" property (e.g. walls)
                Property<?> upProp = getPropertyByName(state, "up");
                if (upProp != null) {
                    Object val = state.getValue(upProp);
                    // Only a Boolean up value is flipped. If the flip fails, or the value is not
                    // Boolean, the side the player faces is toggled instead.
                    if (val instanceof Boolean b) {
                        BlockState res = tryWithProperty(state, upProp, !b);
                        if (res != null) return res;
                    }
                }
                // Fallback to toggling the camera-relative direction connection
                return toggleSideConnection(state, playerFacing);
            case TOGGLE_CONNECTION:
            case TOGGLE_BINARY:
                // Toggle the connection on the face the player TOUCHED. If touching top/bottom, fallback to player facing.
                Direction dir = hitFace.getAxis().isHorizontal() ? hitFace : playerFacing;
                return toggleSideConnection(state, dir);
            case CYCLE_AXIS:
                // Always clockwise here, so each press moves every connection one quarter turn.
                return rotateConnections(state, true);
            case CYCLE_CONNECTION_PRESET:
                return cycleConnectionPreset(state);
            case RESET_DEFAULT:
                return state.getBlock().defaultBlockState();
            default:
                return state;
        }
    }

    /**
     * Tries facing (or orientation), then shape, then axis, and stops at the first that succeeds.
     * A rejected value falls through to the next group rather than ending the search.
     */
    private static BlockState rotateFacing(BlockState state, Direction cameraRelativeTarget, boolean clockwise) {
        // First try facing or orientation
        Property<?> facingProp = getPropertyByName(state, "facing");
        if (facingProp == null) facingProp = getPropertyByName(state, "orientation");

        if (facingProp != null) {
            Object currentVal = state.getValue(facingProp);
            if (currentVal instanceof Direction currentDir) {
                // A horizontal facing turns a quarter from its own direction, so repeated presses
                // walk N, E, S, W wherever the player stands. A vertical facing jumps to the
                // camera-relative target instead.
                if (currentDir.getAxis().isHorizontal()) {
                    Direction newDir = clockwise ? currentDir.getClockWise() : currentDir.getCounterClockWise();
                    BlockState res = tryWithProperty(state, facingProp, newDir);
                    if (res != null) return res;
                } else {
                    BlockState res = tryWithProperty(state, facingProp, cameraRelativeTarget);
                    if (res != null) return res;
                }
            }
        }

        // Rail rotation support (universal)
        Property<?> shapeProp = getPropertyByName(state, "shape");
        if (shapeProp != null) {
            // rotateRailShape never returns null, so any state with a shape property ends here and
            // never reaches the axis step.
            BlockState res = rotateRailShape(state, shapeProp, clockwise);
            if (res != null) return res;
        }

        // Then try axis (e.g. logs)
        Property<?> axisProp = getPropertyByName(state, "axis");
        if (axisProp != null) {
            // For vertical axis blocks, use camera-relative axis instead of fixed rotation
            Object currentVal = state.getValue(axisProp);
            if (currentVal instanceof Direction.Axis axis) {
                // Rotate 90 degrees around the axis
                BlockState result;
                // Horizontal axes swap X and Z whatever the direction. Y lays the block along the
                // target's axis. Example: a player facing NORTH pressing CW gives target EAST, so
                // a Y log becomes X.
                if (axis == Direction.Axis.X) {
                    result = tryWithProperty(state, axisProp, Direction.Axis.Z);
                } else if (axis == Direction.Axis.Z) {
                    result = tryWithProperty(state, axisProp, Direction.Axis.X);
                } else { // Y axis
                    Direction.Axis targetAxis = cameraRelativeTarget.getAxis().isHorizontal() 
                        ? cameraRelativeTarget.getAxis() 
                        : Direction.Axis.X;
                    result = tryWithProperty(state, axisProp, targetAxis);
                }
                if (result != null) return result;
            }
        }
        
        return state;
    }

    /**
     * Maps a rail shape name to its quarter-turn neighbour. Straight flat shapes just swap, while
     * curves and slopes step around the compass. Example: north_east going clockwise becomes
     * south_east, and ascending_north becomes ascending_east.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState rotateRailShape(BlockState state, Property<?> shapeProp, boolean clockwise) {
        Object currentVal = state.getValue(shapeProp);
        if (currentVal == null) return state;
        
        // Use a string-based cycle that covers all rail types
        String curName = currentVal.toString().toLowerCase();
        
        String targetName = switch (curName) {
            case "north_south" -> "east_west";
            case "east_west" -> "north_south";
            case "north_east" -> clockwise ? "south_east" : "north_west";
            case "south_east" -> clockwise ? "south_west" : "north_east";
            case "south_west" -> clockwise ? "north_west" : "south_east";
            case "north_west" -> clockwise ? "north_east" : "south_west";
            // Ascending variants
            case "ascending_north" -> clockwise ? "ascending_east" : "ascending_west";
            case "ascending_east" -> clockwise ? "ascending_south" : "ascending_north";
            case "ascending_south" -> clockwise ? "ascending_west" : "ascending_east";
            case "ascending_west" -> clockwise ? "ascending_north" : "ascending_south";
            default -> null;
        };

        // The target name is resolved against the value's own enum constants, checking both
        // toString and name. If the target is unknown or no constant matches, the shape steps one
        // constant forward or back in declaration order instead.
        if (currentVal instanceof Enum<?> e) {
            Object[] constants = e.getClass().getEnumConstants();
            if (targetName != null && constants != null) {
                for (Object constant : constants) {
                    // Use comparison by name/string to avoid casting issues
                    if (constant.toString().equalsIgnoreCase(targetName) || 
                        ((Enum)constant).name().equalsIgnoreCase(targetName)) {
                        BlockState res = tryWithProperty(state, shapeProp, constant);
                        if (res != null) return res;
                    }
                }
            }
            // Fallback to sequential cycling for the specific shape property
            return cycleEnumProperty(state, shapeProp, e, clockwise);
        }
        // Non-enum shape values are left unchanged.
        return state;
    }

    /**
     * Moves flat rails onto a slope and back: north_south goes to ascending_north, then
     * ascending_south, then north_south again, and east_west follows the same three-step loop.
     * Curves swap their north and south ends, for example north_east and south_east.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState flipRailVertical(BlockState state, Property<?> shapeProp) {
        Object currentVal = state.getValue(shapeProp);
        if (currentVal == null) return state;
        
        String curName = currentVal.toString().toLowerCase();
        
        // Flip means swap ends (up/down) or move from flat to ascending
        String targetName = switch (curName) {
            case "north_south"    -> "ascending_north";
            case "ascending_north"-> "ascending_south";
            case "ascending_south"-> "north_south";
            case "east_west"      -> "ascending_east";
            case "ascending_east" -> "ascending_west";
            case "ascending_west" -> "east_west";
            case "north_east"     -> "south_east";
            case "south_east"     -> "north_east";
            case "north_west"     -> "south_west";
            case "south_west"     -> "north_west";
            default -> null;
        };

        if (currentVal instanceof Enum<?> e) {
            Object[] constants = e.getClass().getEnumConstants();
            if (targetName != null && constants != null) {
                for (Object constant : constants) {
                    if (constant.toString().equalsIgnoreCase(targetName) || 
                        ((Enum)constant).name().equalsIgnoreCase(targetName)) {
                        BlockState res = tryWithProperty(state, shapeProp, constant);
                        if (res != null) return res;
                    }
                }
            }
            // Fallback
            return cycleEnumProperty(state, shapeProp, e, true);
        }
        return state;
    }

    /**
     * Turns the whole side pattern a quarter turn. All four values are read before any write, so
     * each side receives its neighbour's original value. Example, clockwise: only north set
     * becomes only east set. A write the state rejects is skipped while the others still apply.
     */
    private static BlockState rotateConnections(BlockState state, boolean clockwise) {
        Property<?> nProp = getPropertyByName(state, "north");
        Property<?> eProp = getPropertyByName(state, "east");
        Property<?> sProp = getPropertyByName(state, "south");
        Property<?> wProp = getPropertyByName(state, "west");

        if (nProp != null && eProp != null && sProp != null && wProp != null) {
            Object n = state.getValue(nProp);
            Object e = state.getValue(eProp);
            Object s = state.getValue(sProp);
            Object w = state.getValue(wProp);

            BlockState s1 = clockwise ? tryWithProperty(state, nProp, w) : tryWithProperty(state, nProp, e);
            if (s1 != null) state = s1;

            BlockState s2 = clockwise ? tryWithProperty(state, eProp, n) : tryWithProperty(state, eProp, s);
            if (s2 != null) state = s2;

            BlockState s3 = clockwise ? tryWithProperty(state, sProp, e) : tryWithProperty(state, sProp, w);
            if (s3 != null) state = s3;

            BlockState s4 = clockwise ? tryWithProperty(state, wProp, s) : tryWithProperty(state, wProp, n);
            if (s4 != null) state = s4;
        }
        return state;
    }

    /**
     * Generically flip a block vertically (Up <-> Down).
     * Searches for "half", "type", "shape", "attachment", "axis", "facing"/"orientation" and "up" properties.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState flipVertical(BlockState state) {
        // 1. "half" property (Stairs, Trapdoors)
        Property<?> halfProp = getPropertyByName(state, "half");
        // The groups are tried in this order and the first successful change wins. For example, a
        // stairs block with both half and facing only has its half flipped.
        if (halfProp != null) {
            Object val = state.getValue(halfProp);
            if (val instanceof Enum e) {
                for (Object constant : e.getClass().getEnumConstants()) {
                    // Takes the first other constant in declaration order, which for a two-valued
                    // half simply swaps it.
                    if (!constant.equals(val)) {
                        BlockState res = tryWithProperty(state, halfProp, constant);
                        if (res != null) return res;
                    }
                }
            }
        }
        
        // 2. "type" property (Slabs)
        Property<?> typeProp = getPropertyByName(state, "type");
        if (typeProp != null) {
            Object val = state.getValue(typeProp);
            if (val instanceof Enum e) {
                for (Object constant : e.getClass().getEnumConstants()) {
                    // Skipping double keeps a single slab alternating between its single-slab
                    // values. A double slab moves to the first other non-double constant.
                    if (!constant.equals(val) && !constant.toString().equalsIgnoreCase("double")) {
                        BlockState res = tryWithProperty(state, typeProp, constant);
                        if (res != null) return res;
                    }
                }
            }
        }

        // 3. "shape" property (Rails)
        Property<?> shapeProp = getPropertyByName(state, "shape");
        if (shapeProp != null) {
            // flipRailVertical never returns null, so any state with a shape property stops here,
            // even when its shape is left unchanged.
            BlockState res = flipRailVertical(state, shapeProp);
            if (res != null) return res;
        }

        // 4. "attachment" property (Bells)
        Property<?> attachProp = getPropertyByName(state, "attachment");
        if (attachProp != null) {
            Object val = state.getValue(attachProp);
            if (val instanceof Enum e) {
                for (Object constant : e.getClass().getEnumConstants()) {
                    // Takes the first other constant in declaration order. Example: with constants
                    // A, B, C, D, a value C goes to A, and after that flips alternate between A
                    // and B.
                    if (!constant.equals(val)) {
                        BlockState res = tryWithProperty(state, attachProp, constant);
                        if (res != null) return res;
                    }
                }
            }
        }

        // 5. "axis" property (Orientation flip)
        Property<?> axisProp = getPropertyByName(state, "axis");
        if (axisProp != null) {
            Object val = state.getValue(axisProp);
            if (val instanceof Direction.Axis axis) {
                // Y becomes Z, and either horizontal axis becomes Y. So flipping twice from X ends
                // on Z.
                if (axis == Direction.Axis.Y) {
                    BlockState res = tryWithProperty(state, axisProp, Direction.Axis.Z);
                    if (res != null) return res;
                } else {
                    BlockState res = tryWithProperty(state, axisProp, Direction.Axis.Y);
                    if (res != null) return res;
                }
            }
        }

        // 6. "facing" or "orientation" property (Directional blocks and Special Blocks)
        Property<?> facingProp = getPropertyByName(state, "facing");
        if (facingProp == null) facingProp = getPropertyByName(state, "orientation");
        if (facingProp != null) {
            Object val = state.getValue(facingProp);
            if (val instanceof Direction dir) {
                // UP and DOWN swap, and a horizontal facing is sent UP. If the property does not
                // allow UP, the attempt fails and the search continues to the up property.
                if (dir == Direction.UP) {
                    BlockState res = tryWithProperty(state, facingProp, Direction.DOWN);
                    if (res != null) return res;
                } else if (dir == Direction.DOWN) {
                    BlockState res = tryWithProperty(state, facingProp, Direction.UP);
                    if (res != null) return res;
                } else {
                    // Horizontal -> Up is a nice "vertical flip" alternative
                    BlockState res = tryWithProperty(state, facingProp, Direction.UP);
                    if (res != null) return res;
                }
            }
        }

        // Fallback
        Property<?> upProp = getPropertyByName(state, "up");
        // Last resort for blocks whose only vertical property is a Boolean up.
        if (upProp != null) {
            Object val = state.getValue(upProp);
            if (val instanceof Boolean b) {
                BlockState res = tryWithProperty(state, upProp, !b);
                if (res != null) return res;
            }
        }
            
        return state;
    }

    private static BlockState toggleBinaryState(BlockState state, Direction hitFace) {
        // Universal logic: try to find ANY common toggleable property
        // Priority: open, lit, waterlogged, powered, locked, inverted
        String[] binaryPropNames = {"open", "lit", "waterlogged", "powered", "locked", "inverted"};
        
        // Flips the first Boolean in the priority list that accepts the change. A block with both
        // open and powered only has open toggled.
        for (String propName : binaryPropNames) {
            Property<?> prop = getPropertyByName(state, propName);
            if (prop != null) {
                Object val = state.getValue(prop);
                if (val instanceof Boolean b) {
                    BlockState res = tryWithProperty(state, prop, !b);
                    if (res != null) return res;
                }
            }
        }

        // Handle enum toggles like "mode" (Comparator/Structure blocks)
        Property<?> modeProp = getPropertyByName(state, "mode");
        if (modeProp != null) {
            Object val = state.getValue(modeProp);
            if (val instanceof Enum e) {
                for (Object constant : e.getClass().getEnumConstants()) {
                    // Uses the same first-other-constant rule as flipVertical, so a two-valued
                    // mode simply swaps.
                    if (!constant.equals(val)) {
                        BlockState res = tryWithProperty(state, modeProp, constant);
                        if (res != null) return res;
                    }
                }
            }
        }

        return state;
    }

    /**
     * Public so callers can toggle one side directly. A null or vertical direction falls back to
     * NORTH. Boolean sides flip, while enum sides advance to the next constant and wrap, so a
     * three-valued side steps through all three values. A missing or unsettable side leaves the
     * state unchanged.
     */
    public static BlockState toggleSideConnection(BlockState state, Direction targetDir) {
        Direction dir = (targetDir != null && targetDir.getAxis().isHorizontal()) ? targetDir : Direction.NORTH;
        String dirName = dir.getName().toLowerCase();
        Property<?> prop = getPropertyByName(state, dirName);
        if (prop != null) {
            Object val = state.getValue(prop);
            if (val instanceof Boolean b) {
                BlockState res = tryWithProperty(state, prop, !b);
                if (res != null) return res;
            } else if (val instanceof Enum e) {
                // If it's an enum, just cycle it
                Object[] constants = e.getClass().getEnumConstants();
                // simple cycle
                int idx = -1;
                // The current index is found by an equality search over the constants rather than
                // by ordinal.
                for(int i=0; i<constants.length; i++) if (constants[i].equals(val)) { idx = i; break; }
                if (idx != -1) {
                    Object next = constants[(idx + 1) % constants.length];
                    BlockState res = tryWithProperty(state, prop, next);
                    if (res != null) return res;
                }
            }
        }
        return state;
    }

    /**
     * Acts only when all four sides exist and north holds a Boolean. Enum-valued sides are left as
     * they are.
     */
    private static BlockState cycleConnectionPreset(BlockState state) {
        Property<?> nProp = getPropertyByName(state, "north");
        Property<?> eProp = getPropertyByName(state, "east");
        Property<?> sProp = getPropertyByName(state, "south");
        Property<?> wProp = getPropertyByName(state, "west");

        if (nProp != null && eProp != null && sProp != null && wProp != null) {
            Object n = state.getValue(nProp);
            Object e = state.getValue(eProp);
            Object s = state.getValue(sProp);
            Object w = state.getValue(wProp);

            if (n instanceof Boolean) {
                // Encodes the sides as bits N=1, E=2, S=4, W=8. Example: north and south set gives
                // 5, which moves to 10 (east and west).
                int mask = 0;
                if ((Boolean)n) mask |= 1;
                if ((Boolean)e) mask |= 2;
                if ((Boolean)s) mask |= 4;
                if ((Boolean)w) mask |= 8;

                // Simple cycle: 
                // 0 -> 5 (NS), 5 -> 10 (EW), 10 -> 15 (N+E+S+W 4-way) -> 3 (N+E) -> 6 (E+S) -> 12 (S+W) -> 9 (W+N) -> 0
                int nextMask = switch (mask) {
                    case 0 -> 5; 
                    case 5 -> 10; 
                    case 10 -> 15; 
                    case 15 -> 3;
                    case 3 -> 6;
                    case 6 -> 12;
                    case 12 -> 9;
                    case 9 -> 0;
                    // Any pattern outside the cycle, such as north alone (1), resets to 0 with no
                    // sides set.
                    default -> 0;
                };

                // Each side is written from its own bit of nextMask. Example: 3 sets north and
                // east true, and south and west false.
                state = tryWithProperty(state, nProp, (nextMask & 1) != 0);
                state = tryWithProperty(state, eProp, (nextMask & 2) != 0);
                state = tryWithProperty(state, sProp, (nextMask & 4) != 0);
                state = tryWithProperty(state, wProp, (nextMask & 8) != 0);
            }
        }
        return state;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static BlockState cycleAxis(BlockState state) {
        // First try "shape" (for rails)
        Property<?> shapeProp = getPropertyByName(state, "shape");
        if (shapeProp != null) {
            // A shape enum always ends the method here by stepping one constant forward in
            // declaration order. States with such a shape therefore never reach the axis step.
            Object val = state.getValue(shapeProp);
            if (val instanceof Enum e) {
                return cycleEnumProperty(state, shapeProp, e, true);
            }
        }
        
        // Then try "axis" (for logs, etc.)
        Property<?> axisProp = getPropertyByName(state, "axis");
        if (axisProp != null) {
            Object currentVal = state.getValue(axisProp);
            if (currentVal instanceof Direction.Axis axis) {
                // Axes cycle X to Y, Y to Z, and Z back to X.
                Direction.Axis newAxis = switch (axis) {
                    case X -> Direction.Axis.Y;
                    case Y -> Direction.Axis.Z;
                    default -> Direction.Axis.X;
                };
                BlockState res = tryWithProperty(state, axisProp, newAxis);
                if (res != null) return res;
            }
        }

        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState cycleEnumProperty(BlockState state, Property<?> prop, Enum<?> currentVal, boolean forward) {
        // getEnumConstants returns null for a constant with its own class body, and that case
        // leaves the state unchanged. Otherwise the ordinal can index the array, because both
        // follow declaration order. Backward example: index 0 of 10 gives (0 - 1 + 10) % 10 = 9.
        Object[] constants = currentVal.getClass().getEnumConstants();
        if (constants == null || constants.length == 0) return state;
        int idx = currentVal.ordinal();
        
        int nextIdx = forward 
            ? (idx + 1) % constants.length 
            : (idx - 1 + constants.length) % constants.length;
        
        BlockState res = tryWithProperty(state, prop, constants[nextIdx]);
        // A rejected neighbour value leaves the state unchanged; no further constants are tried.
        return res != null ? res : state;
    }
}
