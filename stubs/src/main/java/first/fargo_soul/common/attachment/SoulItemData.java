// Working replacement for the soul framework: a player's worn souls (curio slots, expanded) and their per-tick upkeep.
package first.fargo_soul.common.attachment;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import first.fargo_soul.common.event.SoulEvents;
import first.fargo_soul.common.item.base.SoulItem;
import first.fargo_soul.common.item.base.ValueModifier;
import first.fargo_soul.register.FargoSoulAttachmentRegister;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.CuriosApi;

public class SoulItemData {
    private final List<SoulItem> cache = new ArrayList<>();
    /** Modifier ids currently applied by souls, with their attribute. */
    private final Map<ResourceLocation, Holder<Attribute>> applied = new HashMap<>();
    public int flyTime;
    public int maxFlyTime;

    public static SoulItemData get(Player player) {
        return player.getData(FargoSoulAttachmentRegister.SOUL_ITEM_DATA);
    }

    public static boolean isEquipped(LivingEntity entity, ItemLike item) {
        return entity instanceof Player player && item != null && get(player).cache.contains(item.asItem());
    }

    public static void forEach(Player player, Consumer<? super SoulItem> action) {
        List.copyOf(get(player).cache).forEach(action);
    }

    /** The worn souls, expanded through getSoulItemList. */
    public Collection<SoulItem> getCache() {
        return Collections.unmodifiableList(cache);
    }

    /** Re-reads the player's curio slots; on the server the client player gets the same cache. */
    public void update(Player player) {
        Set<SoulItem> found = new LinkedHashSet<>();
        IItemHandlerModifiable slots = CuriosApi.getCuriosInventory(player).map(inv -> inv.getEquippedCurios()).orElse(null);
        if (slots != null) {
            for (int i = 0; i < slots.getSlots(); i++) {
                ItemStack stack = slots.getStackInSlot(i);
                if (stack != null && stack.getItem() instanceof SoulItem soul) expand(soul, found);
            }
        }
        setCache(found);
        Player client = SoulEvents.clientCopy(player);
        if (client != null) get(client).setCache(found);
    }

    public void setCache(Collection<SoulItem> souls) {
        cache.clear();
        cache.addAll(souls);
    }

    private static void expand(SoulItem soul, Set<SoulItem> out) {
        if (out.add(soul)) {
            for (SoulItem s : soul.getSoulItemList()) expand(s, out);
        }
    }

    /** Runs each soul's tick, keeps their attribute modifiers applied and runs flight. */
    public void tick(Player player) {
        List<SoulItem> souls = List.copyOf(cache);
        for (SoulItem soul : souls) soul.tick(player);
        updateModifiers(player, souls);

        boolean canFly = false;
        List<ValueModifier> flyModifiers = new ArrayList<>();
        for (SoulItem soul : souls) {
            if (soul.canFly(player)) {
                canFly = true;
                soul.getMaxFlyTime(player, flyModifiers);
            }
        }
        if (!canFly) {
            flyTime = maxFlyTime = 0;
            return;
        }
        maxFlyTime = (int) ValueModifier.apply(0, flyModifiers);
        if (player.onGround()) {
            flyTime = maxFlyTime;
        } else if (flyTime > 0) {
            for (SoulItem soul : souls) {
                if (soul.canFly(player)) flyTime = soul.fly(player, flyTime);
            }
            flyTime--;
        }
        // Flight keeps fall distance from building (SoulItemDataMixin redirects this write).
        player.fallDistance = 0;
    }

    private void updateModifiers(Player player, List<SoulItem> souls) {
        Multimap<Holder<Attribute>, AttributeModifier> now = ArrayListMultimap.create();
        for (SoulItem soul : souls) {
            Multimap<Holder<Attribute>, AttributeModifier> map = soul.getAttributeModifiers(player);
            if (map != null) now.putAll(map);
        }
        Map<ResourceLocation, Holder<Attribute>> kept = new HashMap<>();
        for (Map.Entry<Holder<Attribute>, AttributeModifier> e : now.entries()) {
            AttributeModifier modifier = e.getValue();
            player.getAttribute(e.getKey()).addOrUpdateTransientModifier(modifier);
            kept.put(modifier.id(), e.getKey());
        }
        // Only modifiers no soul returns any more come off; the rest are updated in place.
        applied.forEach((id, attribute) -> {
            if (!kept.containsKey(id)) player.getAttribute(attribute).removeModifier(id);
        });
        applied.clear();
        applied.putAll(kept);
    }
}
