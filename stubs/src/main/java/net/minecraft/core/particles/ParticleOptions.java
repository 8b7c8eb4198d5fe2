// Stand-in for the Minecraft engine: what a particle emit names (any options object; nothing is drawn).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
