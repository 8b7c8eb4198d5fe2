// Stand-in for the Minecraft engine: matches saved data holding every tag given (other data is ignored).
package net.minecraft.advancements.critereon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public record NbtPredicate(CompoundTag tag) {
    public boolean matches(Entity entity) { return matches(entity.saveWithoutId(new CompoundTag())); }

    public boolean matches(CompoundTag saved) { return saved.containsAll(tag); }
}
