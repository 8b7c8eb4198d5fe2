/*
 * On client setup, binds a display color to each of this mod's 25 soul rarities. Each rarity is
 * looked up by id in the iron_spell_soul namespace through Lyra's rarity registry.
 */
package org.renlavo.client;

import first.lyra.api.LyraAPI;
import first.lyra.register.LyraRegistries;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import org.renlavo.RenlaVo;

@EventBusSubscriber(modid = RenlaVo.MODID, value = Dist.CLIENT)
public final class RarityRenderers {

    @SubscribeEvent
    public static void register(FMLClientSetupEvent event) {
        // Each id must name a rarity registered under this mod. Every color has 0xFF in its top
        // byte, and the remaining bytes hold the RGB value.
        bind("pyromancer_soul", 0xFFE85D04);
        bind("cryomancer_soul", 0xFF5EC2E7);
        bind("electromancer_soul", 0xFF56CFE1);
        bind("nature_soul", 0xFF6A994E);
        bind("apothecarist_soul", 0xFF80B918);
        bind("manaweave_soul", 0xFF3A86FF);
        bind("chanting_soul", 0xFF7209B7);
        bind("scrollscribe_soul", 0xFFF77F00);
        bind("artificer_soul", 0xFF4895EF);
        bind("spellbook_soul", 0xFF4361EE);
        bind("priest_soul", 0xFFF4D35E);
        bind("seraph_soul", 0xFFFFF3B0);
        bind("archevoker_soul", 0xFF4EA8DE);
        bind("conjurer_soul", 0xFF9B5DE5);
        bind("magehunter_soul", 0xFF7F5539);
        bind("cultist_soul", 0xFFA4161A);
        bind("heartstop_soul", 0xFF660708);
        bind("dead_king_soul", 0xFF800F2F);
        bind("citadel_keeper_soul", 0xFFBA181B);
        bind("sacrificial_soul", 0xFFD90429);
        bind("shadowwalker_soul", 0xFF9D4EDD);
        bind("echoing_soul", 0xFF7B2CBF);
        bind("eldritch_soul", 0xFF1B4965);
        bind("dragon_soul", 0xFFC77DFF);
        bind("tyros_soul", 0xFFFF4D00);
    }

    private static void bind(String id, int color) {
        // rl turns an id such as "tyros_soul" into iron_spell_soul:tyros_soul before the registry
        // lookup. The rarity found and the color are then handed to LyraAPI.rarityRenderer.
        LyraAPI.rarityRenderer(LyraRegistries.RARITIES.get(RenlaVo.rl(id)), color);
    }
}
