/*
 * Base for per-entity SoulInfo state with a countdown: tick lowers cooldown once per call and
 * flags the info for removal at zero, unless a subclass opts out. The value survives saving under
 * the cooldown NBT key.
 */
package org.renlavo.common;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * 带冷却（Cooldown）字段的SoulInfo的基类。
 *
 * <p>提供 {@code cooldown} 字段、{@code tick()} 冷却递减，
 * 以及通用的 {@code getOrCreate} 静态方法。</p>
 */
public abstract class CooldownSoulInfo extends SoulInfo {
    public int cooldown = 0;

    protected CooldownSoulInfo() {}

    protected CooldownSoulInfo(int cooldown) {
        this.cooldown = cooldown;
    }

    /**
     * Returns the stored info of that type. If there is none, it builds one with factory and hands
     * it to putSoulInfo, so the next call finds that instance instead of building again.
     */
    public static <T extends SoulInfo> T getOrCreate(Entity entity, Supplier<SoulInfoType<T>> type, Supplier<T> factory) {
        T info = SoulInfoData.getSoulInfo(entity, type);
        if (info == null) {
            info = factory.get();
            SoulInfoData.putSoulInfo(entity, info);
        }
        return info;
    }

    /** 冷却递减；冷却结束且允许自动移除时标记移除 */
    public void tick(LivingEntity entity) {
        if (cooldown > 0) cooldown--;
        // Starting from 2, the second call reaches 0 and marks removal; an info created with 0 is
        // marked on its first tick.
        if (shouldAutoRemove() && cooldown <= 0) setRemove(true);
    }

    protected boolean shouldAutoRemove() {
        return true;
    }

    public abstract SoulInfoType<? extends SoulInfo> getType();

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider lookupProvider) {
        CompoundTag tag = super.serializeNBT(lookupProvider);
        tag.putInt("cooldown", cooldown);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider lookupProvider, CompoundTag nbt) {
        super.deserializeNBT(lookupProvider, nbt);
        // A tag without the key reads as 0.
        cooldown = nbt.getInt("cooldown");
    }
}
