// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.server;

import net.minecraft.server.level.ServerPlayer;

/**
 * The integrated server, with the one player of this client; it runs each task it is given.
 */
public class MinecraftServer {
    private final ServerPlayer player;

    public MinecraftServer(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer player() {
        return player;
    }

    public void execute(Runnable task) {
        task.run();
    }
}
