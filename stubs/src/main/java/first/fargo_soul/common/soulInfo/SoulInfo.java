// Working replacement for the soul framework: per-entity state kept by SoulInfoData, ticked every entity tick.
package first.fargo_soul.common.soulInfo;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public abstract class SoulInfo {
    private boolean remove;

    public void tick(LivingEntity entity) {
    }

    /** A flagged info is dropped after the tick that flags it. */
    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    public boolean isRemove() {
        return remove;
    }

    public abstract SoulInfoType<? extends SoulInfo> getType();

    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        return new CompoundTag();
    }

    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
    }
}
