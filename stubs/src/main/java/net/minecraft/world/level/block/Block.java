// Stand-in for the Minecraft engine: a block kind with one state, a solidity flag and its tags.
package net.minecraft.world.level.block;

import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final boolean solid;
    private final Set<TagKey<Block>> tags;
    private final BlockState state = new BlockState(this);

    @SafeVarargs
    public Block(boolean solid, TagKey<Block>... tags) {
        this.solid = solid;
        this.tags = Set.of(tags);
    }

    public BlockState defaultBlockState() { return state; }

    /** Whether entities collide with it. */
    public boolean isSolid() { return solid; }

    public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }
}
