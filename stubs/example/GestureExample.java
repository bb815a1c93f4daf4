// Example run on the stand-in for Minecraft 26.2 and Fabric: it plays the game, not the mod; see the README.
package example;

import java.util.List;

import net.fabricmc.loader.StandInLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.lwjgl.glfw.GLFW;

/**
 * Starts the mod through the loader, then plays: a creative player holds Alt over a few blocks,
 * drags the mouse and scrolls, and a HUD frame is drawn. Each block's state is printed before and
 * after, with what the HUD, the particles and the sound received.
 */
public class GestureExample {
    private static final Minecraft MC = Minecraft.getInstance();
    private static final ServerLevel WORLD = new ServerLevel();

    public static void main(String[] args) throws Exception {
        Configurator.setRootLevel(Level.INFO);
        StandInLoader.start();

        MC.joinWorld(WORLD, GameType.CREATIVE);
        MC.player.setFacing(Direction.NORTH);

        BlockPos stairs = place(new BlockPos(0, 64, -2), Blocks.OAK_STAIRS);
        BlockPos slab = place(new BlockPos(1, 64, -2), Blocks.OAK_SLAB);
        BlockPos fence = place(new BlockPos(2, 64, -2), Blocks.OAK_FENCE);
        BlockPos log = place(new BlockPos(3, 64, -2), Blocks.OAK_LOG);

        gesture("drag right", stairs, () -> drag(40, 0));
        gesture("drag up", slab, () -> drag(0, -40));
        gesture("Shift + drag right", fence, () -> {
            MC.getWindow().setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
            drag(40, 0);
            MC.getWindow().setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        });
        gesture("wheel up", log, () -> MC.getWindow().scroll(0, 1));
    }

    private static BlockPos place(BlockPos pos, Block block) {
        WORLD.setBlock(pos, block.defaultBlockState(), 3);
        return pos;
    }

    /** Looks at a block, holds Alt, does the gesture, draws a HUD frame and lets go. */
    private static void gesture(String name, BlockPos target, Runnable gesture) throws InterruptedException {
        Thread.sleep(130); // the mod lets one outline batch and one wheel notch through per 120 ms
        MC.hitResult = new BlockHitResult(target, Direction.SOUTH);
        String before = WORLD.getBlockState(target).toString();
        MC.level.particles.clear();
        MC.player.playedSounds.clear();

        MC.getWindow().setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, true);
        MC.tick();
        gesture.run();
        GuiGraphicsExtractor hud = MC.renderHud();
        MC.getWindow().setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, false);
        MC.tick();

        System.out.println("Alt + " + name + ": " + before + " -> " + WORLD.getBlockState(target));
        System.out.println("  HUD: " + hud.fills.size() + " rectangles filled, colours " + colours(hud));
        System.out.println("  particles: " + MC.level.particles.stream()
                .map(p -> p.type() instanceof DustParticleOptions dust ? String.format("dust #%06X", dust.color()) : p.type().toString())
                .distinct().toList()
                + ", " + MC.level.particles.size() + " in all");
        System.out.println("  sound: " + MC.player.playedSounds);
    }

    /** Moves the mouse by (dx, dy) over two ticks. */
    private static void drag(double dx, double dy) {
        for (int step = 1; step <= 2; step++) {
            MC.mouseHandler.moveTo(MC.mouseHandler.xpos() + dx / 2, MC.mouseHandler.ypos() + dy / 2);
            MC.tick();
        }
    }

    private static List<String> colours(GuiGraphicsExtractor hud) {
        return hud.fills.stream().map(f -> String.format("%08X", f.color())).distinct().toList();
    }
}
