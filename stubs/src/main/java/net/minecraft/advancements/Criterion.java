// Stand-in for the Minecraft engine: an advancement criterion wrapping its trigger instance.
package net.minecraft.advancements;

public record Criterion<T>(T triggerInstance) {
}
