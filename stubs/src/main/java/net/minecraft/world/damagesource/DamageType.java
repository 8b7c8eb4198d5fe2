// Stand-in for the Minecraft engine: a kind of damage (registered under Registries.DAMAGE_TYPE).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
