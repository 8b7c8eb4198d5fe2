/*
 * Reads each soul's SoulInfo state on the client and turns it into particles around the local
 * player. The three checks are independent, so several effects can show at once.
 */
package org.renlavo.client;

import first.fargo_soul.common.attachment.SoulInfoData;
import first.fargo_soul.common.attachment.SoulItemData;
import first.lyra.utils.ParticleHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.renlavo.RenlaVo;
import org.renlavo.common.item.crimsonPower.SacrificialSoul;
import org.renlavo.common.item.grimoirePower.SpellbookSoul;
import org.renlavo.common.item.voidPower.TyrosSoul;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

/**
 * 客户端Tick事件处理器，在装备特定魔法魂魄且其状态激活时渲染附加粒子。
 *
 * <p>每3客户端tick执行一次粒子渲染：
 * <ul>
 *   <li><b>TyrosSoul</b>：在玩家周围生成悬浮火焰环粒子</li>
 *   <li><b>SpellbookSoul</b>：在超频时于玩家周围渲染蓝色粒子</li>
 *   <li><b>SacrificialSoul</b>：在狂热时于玩家周围渲染绯红孢子粒子</li>
 * </ul>
 *
 * <p>若游戏暂停或玩家为空，跳过粒子渲染。</p>
 */
@EventBusSubscriber(modid = RenlaVo.MODID, value = Dist.CLIENT)
public class ClientEvent {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null || mc.isPaused()) return;
        // Throttles to ticks 0, 3, 6 and so on of the player's own tickCount, so the cadence
        // follows the player's age rather than the game clock.
        if (player.tickCount % 3 != 0) return;

        if (SoulItemData.isEquipped(player, ItemRegister.TYROS_SOUL.get())) {
            TyrosSoul.Info tyrosInfo = SoulInfoData.getSoulInfo(player, SoulInfoRegister.TYROS_SOUL_INFO);
            // Missing info draws nothing, and more than four daggers still draws four flames.
            int blades = tyrosInfo == null ? 0 : Math.min(4, tyrosInfo.daggerCount);
            for (int i = 0; i < blades; i++) {
                // Flames sit 2π/blades apart, and the whole ring advances 0.14 rad per tick. With
                // 2 blades at tickCount 30, the angles are 4.2 and 4.2+π.
                double angle = player.tickCount * 0.14D + (Math.PI * 2.0D * i / Math.max(1, blades));
                // Radius is 1.15 around the feet, and the height bobs between 0.90 and 1.20 at
                // twice the orbit rate.
                Vec3 pos = player.position().add(Math.cos(angle) * 1.15D, 1.05D + Math.sin(angle * 2.0D) * 0.15D, Math.sin(angle) * 1.15D);
                ParticleHelper.create(mc.level).type(ParticleTypes.FLAME).pos(pos).count(1).speed(0.01D).emit();
            }
        }

        if (SoulItemData.isEquipped(player, ItemRegister.SPELLBOOK_SOUL.get())) {
            SpellbookSoul.Info sbInfo = SoulInfoData.getSoulInfo(player, SoulInfoRegister.SPELLBOOK_SOUL_INFO);
            // These colors match the spellbook_soul rarity color bound in RarityRenderers.
            if (sbInfo != null && sbInfo.overclockTicks > 0) {
                ParticleHelper.create(mc.level).generic(b -> b.centerColor(0x4361EE).edgeColor(0x4895EF).lifetime(8).scale(0.16F)).pos(player.position().add(0D, 1D, 0D)).count(2).spread(0.55D).speed(0.02D).emit();
            }
        }

        if (SoulItemData.isEquipped(player, ItemRegister.SACRIFICIAL_SOUL.get())) {
            SacrificialSoul.Info frenzyInfo = SoulInfoData.getSoulInfo(player, SoulInfoRegister.SACRIFICIAL_SOUL_INFO);
            // Shown only while frenzyTicks is positive; null info means no effect.
            if (frenzyInfo != null && frenzyInfo.frenzyTicks > 0) {
                ParticleHelper.create(mc.level).type(ParticleTypes.CRIMSON_SPORE).pos(player.position().add(0D, 1D, 0D)).count(2).spread(0.6D).speed(0.02D).emit();
            }
        }
    }
}
