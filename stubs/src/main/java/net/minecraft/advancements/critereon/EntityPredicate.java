// Stand-in for the Minecraft engine: a test on an entity (here only its saved NBT).
package net.minecraft.advancements.critereon;

import net.minecraft.world.entity.Entity;

public record EntityPredicate(NbtPredicate nbt) {
    /** A missing entity never matches. */
    public boolean matches(Entity entity) { return entity != null && (nbt == null || nbt.matches(entity)); }

    public static class Builder {
        private NbtPredicate nbt;

        public static Builder entity() { return new Builder(); }

        public Builder nbt(NbtPredicate nbt) {
            this.nbt = nbt;
            return this;
        }

        public EntityPredicate build() { return new EntityPredicate(nbt); }
    }
}
