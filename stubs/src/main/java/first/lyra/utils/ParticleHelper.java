// Working replacement for the utility library: a particle burst builder; emit() hands the particles to the level (which records them).
package first.lyra.utils;

import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ParticleHelper {
    private final Level level;
    private ParticleOptions type;
    private Vec3 pos = Vec3.ZERO;
    private int count = 1;
    private double spread;
    private double speed;

    private ParticleHelper(Level level) {
        this.level = level;
    }

    public static ParticleHelper create(Level level) {
        return new ParticleHelper(level);
    }

    public ParticleHelper type(ParticleOptions type) {
        this.type = type;
        return this;
    }

    public ParticleHelper pos(Vec3 pos) {
        this.pos = pos;
        return this;
    }

    public ParticleHelper count(int count) {
        this.count = count;
        return this;
    }

    public ParticleHelper spread(double spread) {
        this.spread = spread;
        return this;
    }

    public ParticleHelper speed(double speed) {
        this.speed = speed;
        return this;
    }

    /** A coloured generic particle configured by the consumer. */
    public ParticleHelper generic(Consumer<Generic> config) {
        Generic generic = new Generic();
        config.accept(generic);
        this.type = generic;
        return this;
    }

    /** A server level sends (records) one burst; a client level adds each particle. */
    public void emit() {
        if (level == null || pos == null || type == null) return;
        if (level instanceof ServerLevel server) {
            server.sendParticles(type, pos.x, pos.y, pos.z, count, spread, spread, spread, speed);
            return;
        }
        for (int i = 0; i < count; i++) {
            double x = pos.x + offset(spread), y = pos.y + offset(spread), z = pos.z + offset(spread);
            level.addParticle(type, x, y, z, offset(speed), offset(speed), offset(speed));
        }
    }

    private double offset(double range) {
        return range == 0 ? 0 : (level.getRandom().nextDouble() * 2 - 1) * range;
    }

    /** Options of a generic particle: colours, lifetime, scale. */
    public static class Generic implements ParticleOptions {
        public int centerColor = 0xFFFFFF;
        public int edgeColor = 0xFFFFFF;
        public int lifetime = 20;
        public float scale = 1F;

        public Generic centerColor(int color) {
            centerColor = color;
            return this;
        }

        public Generic edgeColor(int color) {
            edgeColor = color;
            return this;
        }

        public Generic lifetime(int ticks) {
            lifetime = ticks;
            return this;
        }

        public Generic scale(float scale) {
            this.scale = scale;
            return this;
        }
    }
}
