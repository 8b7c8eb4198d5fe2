// Stand-in for the Minecraft engine: the render transform stack (only translation is tracked; nothing is drawn).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.world.phys.Vec3;

public class PoseStack {
    private final Deque<Vec3> stack = new ArrayDeque<>();
    private Vec3 offset = Vec3.ZERO;

    public void pushPose() { stack.push(offset); }
    public void popPose() { offset = stack.pop(); }
    public void translate(double x, double y, double z) { offset = offset.add(x, y, z); }
    public void translate(float x, float y, float z) { translate((double) x, (double) y, (double) z); }
    public void scale(float x, float y, float z) { }

    /** The summed translation. */
    public Vec3 translation() { return offset; }
}
