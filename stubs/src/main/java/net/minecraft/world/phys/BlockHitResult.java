// Stand-in for the Minecraft engine: a ray cast that hit a block, or missed.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, BlockPos pos, boolean miss) {
        super(location);
        this.pos = pos;
        this.miss = miss;
    }

    public static BlockHitResult miss(Vec3 location, BlockPos pos) { return new BlockHitResult(location, pos, true); }

    public BlockPos getBlockPos() { return pos; }

    @Override
    public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
