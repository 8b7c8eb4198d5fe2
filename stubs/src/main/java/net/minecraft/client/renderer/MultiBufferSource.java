// Stand-in for the Minecraft engine: where render calls would send vertices (nothing is drawn).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    MultiBufferSource NONE = new MultiBufferSource() { };
}
