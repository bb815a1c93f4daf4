// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.HitResult;

import com.mojang.blaze3d.platform.Window;

/**
 * The one client of a run, with its window, and the world it plays in once one is set up.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MinecraftServer singleplayerServer;
    public final Gui gui = new Gui();
    public HitResult hitResult;
    public final MouseHandler mouseHandler = new MouseHandler();
    private final Window window = new Window(854, 480, 2);

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    /** Joins a new world on the integrated server: its player and this client's, in the given game mode. */
    public void joinWorld(ServerLevel world, GameType gameMode) {
        ServerPlayer serverPlayer = new ServerPlayer(world);
        serverPlayer.setGameMode(gameMode);
        singleplayerServer = new MinecraftServer(serverPlayer);
        level = new ClientLevel(world);
        player = new LocalPlayer(level);
        player.setGameMode(gameMode);
    }

    /** The end of one client tick: each tick listener runs. */
    public void tick() {
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    /** One HUD frame: each HUD element draws into the returned extractor. */
    public GuiGraphicsExtractor renderHud() {
        GuiGraphicsExtractor extractor = new GuiGraphicsExtractor();
        for (HudElement element : HudElementRegistry.elements()) {
            element.render(extractor, null);
        }
        return extractor;
    }
}
