// Stand-in for Fabric: not Fabric's code; see the README.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
