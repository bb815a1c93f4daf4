// Stand-in for Minecraft 26.2: not the game's code; see the README.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * The client's view of the server's level: the same blocks; the particles added are kept.
 */
public class ClientLevel extends Level {
    public final List<Particle> particles = new ArrayList<>();

    public ClientLevel(ServerLevel server) {
        super(server);
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new Particle(type, x, y, z, xd, yd, zd));
    }

    public record Particle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
    }
}
