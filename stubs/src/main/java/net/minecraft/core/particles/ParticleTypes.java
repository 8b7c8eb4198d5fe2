// Stand-in for the Minecraft engine: the particle constants the mod uses.
package net.minecraft.core.particles;

/**
 * Nothing here is registered in a particle registry, unlike Minecraft.
 */
public class ParticleTypes {
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType("soul_fire_flame");
    public static final SimpleParticleType LAVA = new SimpleParticleType("lava");
    public static final SimpleParticleType PORTAL = new SimpleParticleType("portal");
    public static final SimpleParticleType WITCH = new SimpleParticleType("witch");
    public static final SimpleParticleType CRIMSON_SPORE = new SimpleParticleType("crimson_spore");
}
