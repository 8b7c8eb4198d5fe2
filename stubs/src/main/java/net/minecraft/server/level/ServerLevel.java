// Stand-in for the Minecraft engine: the server side of a level.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }

    /** Records count particles spread around the point (sent to clients in the real game). */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy,
            double dz, double speed) {
        particles.add(new Particle(type, x, y, z, dx, dy, dz, count));
        return count;
    }
}
