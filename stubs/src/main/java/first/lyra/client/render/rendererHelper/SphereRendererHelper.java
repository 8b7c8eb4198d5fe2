// Working replacement for the utility library: a configurable sphere drawer (nothing is drawn; the last render is remembered).
package first.lyra.client.render.rendererHelper;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

public class SphereRendererHelper {
    public float radius = 1F;
    public int layers = 1;
    public int sides = 8;
    public int color = 0xFFFFFF;
    public float innerRatio;
    public float alpha = 1F;
    /** The last sphere rendered (by any helper) and its alpha then, for checks. */
    public static SphereRendererHelper lastRendered;
    public static float lastRenderedAlpha;

    public static SphereRendererHelper builder() {
        return new SphereRendererHelper();
    }

    public SphereRendererHelper radius(float radius) {
        this.radius = radius;
        return this;
    }

    public SphereRendererHelper layers(int layers) {
        this.layers = layers;
        return this;
    }

    public SphereRendererHelper sides(int sides) {
        this.sides = sides;
        return this;
    }

    /** RGB, no alpha. */
    public SphereRendererHelper color(int rgb) {
        this.color = rgb;
        return this;
    }

    public SphereRendererHelper innerRatio(float innerRatio) {
        this.innerRatio = innerRatio;
        return this;
    }

    public SphereRendererHelper alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public void render(PoseStack poseStack, MultiBufferSource bufferSource) {
        lastRendered = this;
        lastRenderedAlpha = alpha;
    }
}
