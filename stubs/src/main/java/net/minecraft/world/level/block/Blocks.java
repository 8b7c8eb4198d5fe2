// Stand-in for the Minecraft engine: the block constants the mod and the engine use.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

public class Blocks {
    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(true);
    public static final Block DIRT = new Block(true, BlockTags.DIRT);
    public static final Block GRASS_BLOCK = new Block(true, BlockTags.DIRT);
    public static final Block MOSS_BLOCK = new Block(true, BlockTags.DIRT);
    public static final Block OAK_LEAVES = new Block(true, BlockTags.LEAVES);
    public static final Block FIRE = new Block(false);
    public static final Block LAVA = new Block(false);
    public static final Block WATER = new Block(false);
}
