// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }
}
