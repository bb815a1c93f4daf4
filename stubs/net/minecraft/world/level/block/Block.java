// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A block with its properties; its default state takes the first value of each.
 */
public class Block {
    private final String name;
    private final List<Property<?>> properties;
    private final BlockState defaultState;

    public Block(String name, Property<?>... properties) {
        this.name = name;
        this.properties = List.of(properties);
        Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            defaults.put(property, property.getPossibleValues().get(0));
        }
        this.defaultState = new BlockState(this, defaults);
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return name;
    }
}
