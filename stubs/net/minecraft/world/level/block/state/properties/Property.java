// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * A named block state property and the values it allows; the first value is the block's default.
 */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> possibleValues;

    private Property(String name, List<T> possibleValues) {
        this.name = name;
        this.possibleValues = possibleValues;
    }

    @SafeVarargs
    public static <T extends Comparable<T>> Property<T> create(String name, T... possibleValues) {
        return new Property<>(name, List.of(possibleValues));
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return possibleValues;
    }

    @Override
    public String toString() {
        return name;
    }
}
