// Working replacement for Iron's Spells: helpers for spellbooks, teleports, ray casts, targeting and soft caps.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.events.SpellTeleportEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.item.SpellBook;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import top.theillusivec4.curios.api.CuriosApi;

public final class Utils {
    private Utils() {
    }

    /** The spellbook the player has equipped (curio slot first, then hands), or the empty stack. */
    public static ItemStack getPlayerSpellbookStack(Player player) {
        var curios = CuriosApi.getCuriosInventory(player).map(h -> h.getEquippedCurios()).orElse(null);
        for (int i = 0; curios != null && i < curios.getSlots(); i++)
            if (curios.getStackInSlot(i).getItem() instanceof SpellBook)
                return curios.getStackInSlot(i);
        for (ItemStack stack : new ItemStack[] {player.getMainHandItem(), player.getOffhandItem()})
            if (stack.getItem() instanceof SpellBook)
                return stack;
        return ItemStack.EMPTY;
    }

    /** Identity up to 1.5, then rising ever slower towards 2. */
    public static double softCapFormula(double x) {
        return x <= 1.5 ? x : 2 - 0.25 / (x - 1);
    }

    public static void serverSideCancelCast(ServerPlayer player) {
        MagicData.getPlayerMagicData(player).cancelCast();
    }

    public static BlockHitResult raycastForBlock(Level level, Vec3 from, Vec3 to, ClipContext.Fluid fluid) {
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, fluid, null));
    }

    /** Posts SpellTeleportEvent and moves entity to dest unless a listener cancels; answers true when denied. */
    public static boolean handleSpellTeleport(AbstractSpell spell, Entity entity, Vec3 dest) {
        if (NeoForge.EVENT_BUS.post(new SpellTeleportEvent(spell, entity)).isCanceled())
            return true;
        entity.teleportTo(dest.x, dest.y, dest.z);
        return false;
    }

    /** The living entity (not its own summon) caster looks at within range (closest such), else the nearest one, or null. */
    public static LivingEntity findTarget(LivingEntity caster, double range) {
        return findTarget(caster, range, false);
    }

    /** As findTarget; with summons, the caster's own summons may be the target too (for spells that help it). */
    public static LivingEntity findTarget(LivingEntity caster, double range, boolean summons) {
        Vec3 eye = caster.getEyePosition(), look = caster.getLookAngle();
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (LivingEntity e : caster.level().getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(range),
                e -> e != caster && e.isAlive() && e.distanceTo(caster) <= range && (summons || SummonManager.getOwner(e) != caster))) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            double score = to.length() * (to.normalize().dot(look) > 0.9 ? 1 : 1000);
            if (score < bestScore) {
                bestScore = score;
                best = e;
            }
        }
        return best;
    }
}
