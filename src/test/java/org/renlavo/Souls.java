package org.renlavo;

import first.fargo_soul.common.attachment.SoulItemData;
import host.Host;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import top.theillusivec4.curios.api.CuriosApi;

/** Shared test helper: boots the stand-in host and gives each test a fresh world whose player wears the given items. */
public final class Souls {
    private Souls() {
    }

    /** A fresh server level and player, wearing the given souls (or any curio) in its curio slots. */
    public static ServerPlayer wear(ItemLike... items) {
        Host.reset();
        ServerPlayer player = Host.player();
        var slots = CuriosApi.getCuriosInventory(player).get().getEquippedCurios();
        for (int i = 0; i < items.length; i++) slots.setStackInSlot(i, new ItemStack(items[i]));
        SoulItemData.get(player).update(player);
        return player;
    }

    /** A mob of the given type added to the player's level, `distance` blocks along the player's look direction. */
    public static Mob mob(Player player, EntityType<Mob> type, double distance) {
        Mob mob = type.create(player.level());
        var at = player.position().add(player.getLookAngle().scale(distance));
        mob.setPos(at.x, at.y, at.z);
        player.level().addFreshEntity(mob);
        return mob;
    }

    /** Casts an Iron's Spells spell by path through its cast entry, from a spellbook; true when the cast started. */
    public static boolean cast(Player player, String spell, int level) {
        return cast(player, spell, level, CastSource.SPELLBOOK);
    }

    public static boolean cast(Player player, String spell, int level, CastSource source) {
        return cast(player, spell, level, source, ItemStack.EMPTY);
    }

    /** Casts from the given item (a scroll, an imbued weapon, ...). */
    public static boolean cast(Player player, String spell, int level, CastSource source, ItemStack item) {
        return SpellRegistry.getSpell("irons_spellbooks:" + spell).attemptCast(player, level, source, item);
    }

    /** The remaining cooldown ticks of a spell that is on cooldown. */
    public static int cooldown(Player player, String spell) {
        return MagicData.getPlayerMagicData(player).getPlayerCooldowns().getSpellCooldowns().get("irons_spellbooks:" + spell).getCooldownRemaining();
    }

    public static void tick(int n) {
        Host.tick(n);
    }
}
