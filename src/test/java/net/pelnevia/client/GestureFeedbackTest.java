/*
 * Checks what a player sees and hears around a gesture, each test on a fresh world from
 * TestGame.newWorld. Tests aim at stairs as a changeable target or stone as an unchangeable one,
 * drive Alt, mouse and wheel through TestGame and the window, then read back the particles the
 * level recorded, the fills the HUD drew and the sounds the player played. Sleeps of 130 ms clear
 * the 120 ms outline and wheel windows; 400 ms sleeps clear an arrow left over from an earlier
 * gesture.
 */
package net.pelnevia.client;

import static net.pelnevia.TestGame.MC;
import static net.pelnevia.TestGame.aimAt;
import static net.pelnevia.TestGame.drag;
import static net.pelnevia.TestGame.hold;
import static net.pelnevia.TestGame.pressAlt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player.PlayedSound;
import net.minecraft.world.level.block.Blocks;
import net.pelnevia.TestGame;
import net.pelnevia.logic.BlockStateManipulator.ActionType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * What a player sees and hears: hover outline, sparks, HUD brackets and arrow, the click.
 */
class GestureFeedbackTest {
    /**
     * 854 / 2 / 2 is 213 and 480 / 2 / 2 is 120; the bracket and arrow extents below are measured
     * from this HUD point.
     */
    private static final int CX = 854 / 2 / 2;
    private static final int CY = 480 / 2 / 2;

    @BeforeEach
    void newWorld() throws Exception {
        TestGame.newWorld();
    }

    /**
     * Filters by type equality, so a dust type is matched by value and a cyan outline and a red
     * one are counted apart.
     */
    private static List<Particle> particles(Object type) {
        return MC.level.particles.stream().filter(p -> p.type().equals(type)).toList();
    }

    /**
     * Distinct colours, so a one-element list means every fill used that colour.
     */
    private static List<Integer> colours(GuiGraphicsExtractor hud) {
        return hud.fills.stream().map(GuiGraphicsExtractor.Fill::color).distinct().toList();
    }

    @Test
    void theHoverOutlineMarksTheEightCornersCyanOrRedAtMostOncePer120Ms() throws InterruptedException {
        BlockPos stairs = aimAt(Blocks.OAK_STAIRS);
        // The first Alt tick locks the stairs and spawns one outline of eight cyan dust points.
        pressAlt();
        List<Particle> outline = particles(new DustParticleOptions(0x00E5FF, 0.75f));
        assertEquals(8, outline.size());
        // each corner inset by 0.05: offsets in hundredths are 5 or 95, eight distinct
        List<List<Long>> corners = outline.stream().map(p -> List.of(Math.round((p.x() - stairs.getX()) * 100),
                Math.round((p.y() - stairs.getY()) * 100), Math.round((p.z() - stairs.getZ()) * 100))).distinct().toList();
        assertEquals(8, corners.size());
        assertTrue(corners.stream().flatMap(List::stream).allMatch(o -> o == 5 || o == 95));
        // A second tick inside the 120 ms window adds no outline, so the level still holds only
        // the first eight particles.
        MC.tick();
        assertEquals(8, MC.level.particles.size());

        // Releasing Alt and waiting past the window lets the next press outline again, this time
        // on stone, which has nothing to change and is outlined red.
        hold(GLFW.GLFW_KEY_LEFT_ALT, false);
        MC.tick();
        Thread.sleep(130);
        aimAt(Blocks.STONE);
        pressAlt();
        assertEquals(8, particles(new DustParticleOptions(0xFF2525, 0.75f)).size());
    }

    @Test
    void aGestureBurstsSixSparksFromTheBlocksCentre() {
        BlockPos stairs = aimAt(Blocks.OAK_STAIRS);
        pressAlt();
        drag(40, 0);
        List<Particle> sparks = particles(ParticleTypes.ELECTRIC_SPARK);
        assertEquals(6, sparks.size());
        // Every spark starts at the block's centre with a horizontal speed of 0.08 whatever its
        // direction.
        for (Particle p : sparks) {
            assertEquals(List.of(stairs.getX() + 0.5, stairs.getY() + 0.5, stairs.getZ() + 0.5), List.of(p.x(), p.y(), p.z()));
            assertEquals(0.08, Math.hypot(p.xd(), p.zd()), 1e-9);
        }
        // Six distinct horizontal velocities, so the sparks spread out rather than stack.
        assertEquals(6, sparks.stream().map(p -> List.of(p.xd(), p.zd())).distinct().count());
    }

    @Test
    void bracketsShowWhileAltIsHeldCyanOrRedByTheTarget() throws InterruptedException {
        Thread.sleep(400); // past any earlier gesture's arrow
        aimAt(Blocks.OAK_STAIRS);
        assertEquals(List.of(), MC.renderHud().fills);

        pressAlt();
        GuiGraphicsExtractor hud = MC.renderHud();
        // Six fills spanning from CX - 7 to CX + 7, all opaque cyan.
        assertEquals(6, hud.fills.size());
        assertEquals(List.of(0xFF00E5FF), colours(hud));
        assertEquals(CX - 7, hud.fills.stream().mapToInt(GuiGraphicsExtractor.Fill::x1).min().getAsInt());
        assertEquals(CX + 7, hud.fills.stream().mapToInt(GuiGraphicsExtractor.Fill::x2).max().getAsInt());

        hold(GLFW.GLFW_KEY_LEFT_ALT, false);
        MC.tick();
        aimAt(Blocks.STONE);
        pressAlt();
        assertEquals(List.of(0xFFFF2525), colours(MC.renderHud()));
    }

    @Test
    void aGestureShowsItsArrowAfterAltIsReleased() {
        aimAt(Blocks.OAK_STAIRS);
        pressAlt();
        // An upward swipe maps to FLIP_VERTICAL, and its arrow stays on the HUD after Alt is
        // released.
        drag(0, -40);
        hold(GLFW.GLFW_KEY_LEFT_ALT, false);
        MC.tick();
        GuiGraphicsExtractor hud = MC.renderHud();
        // FLIP_VERTICAL: a shaft and six head rows above the crosshair
        assertEquals(7, hud.fills.size());
        // The arrow reaches 26 pixels above the crosshair; only the colour's low 24 bits are
        // compared, leaving its alpha free.
        assertEquals(CY - 26, hud.fills.stream().mapToInt(GuiGraphicsExtractor.Fill::y1).min().getAsInt());
        assertEquals(0x00E5FF, hud.fills.get(0).color() & 0xFFFFFF);
    }

    @Test
    void triggerFeedbackShowsTheArrowOfTheAction() throws InterruptedException {
        Thread.sleep(400);
        aimAt(Blocks.OAK_STAIRS);
        // Called directly with no Alt or drag; a counter-clockwise arrow points left, reaching 26
        // pixels left of the crosshair.
        GestureRenderHandler.triggerFeedback(TestGame.TARGET, Direction.UP, ActionType.ROTATE_CCW);
        GuiGraphicsExtractor hud = MC.renderHud();
        assertEquals(7, hud.fills.size());
        assertEquals(CX - 26, hud.fills.stream().mapToInt(GuiGraphicsExtractor.Fill::x1).min().getAsInt());
    }

    @Test
    void theClickPlaysAt035WithThePitchOfActionAndDirection() throws InterruptedException {
        aimAt(Blocks.OAK_STAIRS);
        pressAlt();
        // Alt stays held for four actions: a right swipe, a rest tick ending it, a downward swipe,
        // then wheel down and, with Shift, wheel up, each wheel turn 130 ms after the last action.
        drag(40, 0);
        drag(0, 0);
        drag(0, 40);
        Thread.sleep(130);
        MC.getWindow().scroll(0, -1);
        hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        Thread.sleep(130);
        MC.getWindow().scroll(0, 1);
        // Pitches in that order are 1.4, 0.7, 0.8 and 1.3, each at volume 0.35, with no other
        // sound recorded.
        List<PlayedSound> expected = List.of(1.4f, 0.7f, 0.8f, 1.3f).stream()
                .map(pitch -> new PlayedSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.35f, pitch)).toList();
        assertEquals(expected, MC.player.playedSounds);
    }
}
