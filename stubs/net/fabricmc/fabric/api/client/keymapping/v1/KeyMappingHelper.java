// Stand-in for Fabric: not Fabric's code; see the README.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

/**
 * Registering only records each mapping in a list.
 */
public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        REGISTERED.add(mapping);
        return mapping;
    }

    public static List<KeyMapping> registered() {
        return REGISTERED;
    }
}
