// Working replacement for the soul framework: an entity's SoulInfos by type, ticked, saved and copied to the client player.
package first.fargo_soul.common.attachment;

import first.fargo_soul.common.event.SoulEvents;
import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.fargo_soul.register.FargoSoulAttachmentRegister;
import first.fargo_soul.register.FargoSoulRegisters;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class SoulInfoData {
    private final Map<SoulInfoType<?>, SoulInfo> infos = new LinkedHashMap<>();

    public static SoulInfoData get(Entity entity) {
        return entity.getData(FargoSoulAttachmentRegister.SOUL_INFO_DATA);
    }

    /** The stored info of that type, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends SoulInfo> T getSoulInfo(Entity entity, Supplier<SoulInfoType<T>> type) {
        return (T) get(entity).infos.get(type.get());
    }

    /** Stores info under its type and copies the data to the client player. */
    public static void putSoulInfo(Entity entity, SoulInfo info) {
        get(entity).infos.put(info.getType(), info);
        sync(entity);
    }

    public Map<SoulInfoType<?>, SoulInfo> getInfos() {
        return infos;
    }

    /** Ticks every info of a living entity and drops the ones flagged for removal. */
    public static void tick(Entity entity) {
        SoulInfoData data = get(entity);
        if (data.infos.isEmpty()) return;
        boolean removed = false;
        for (SoulInfo info : List.copyOf(data.infos.values())) {
            if (entity instanceof LivingEntity living) info.tick(living);
            if (info.isRemove()) removed |= data.infos.remove(info.getType(), info);
        }
        if (removed) sync(entity);
    }

    /** Server side: the client copy of a player gets a fresh copy of its infos. */
    public static void sync(Entity entity) {
        if (entity.level().isClientSide()) return;
        Player client = SoulEvents.clientCopy(entity);
        if (client != null) get(client).deserializeNBT(HolderLookup.Provider.EMPTY, get(entity).serializeNBT(HolderLookup.Provider.EMPTY));
    }

    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        infos.forEach((type, info) -> {
            ResourceLocation id = FargoSoulRegisters.SOUL_INFO_TYPES.getKey(type);
            if (id != null) tag.put(id.toString(), info.serializeNBT(provider));
        });
        return tag;
    }

    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        infos.clear();
        for (String key : tag.getAllKeys()) {
            SoulInfoType<?> type = FargoSoulRegisters.SOUL_INFO_TYPES.get(ResourceLocation.parse(key));
            if (type == null) continue;
            SoulInfo info = type.create();
            info.deserializeNBT(provider, tag.getCompound(key));
            infos.put(type, info);
        }
    }
}
