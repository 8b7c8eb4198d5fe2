/*
 * Mod entry point: the constructor runs each registry's init in a fixed order, passing the mod
 * event bus only to items, and then builds the language and loot providers. REGISTRATE and rl give
 * the rest of the mod one shared Registrate and one namespace helper.
 */
package org.renlavo;

import com.tterrag.registrate.Registrate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.renlavo.register.AttachmentEntityRegister;
import org.renlavo.register.EffectRegister;
import org.renlavo.register.RenlaVoLanguageProvider;
import org.renlavo.register.RenlaVoLootProvider;
import org.renlavo.register.ItemRegister;
import org.renlavo.register.SoulInfoRegister;

/**
 * 铁魔法魂魄主Mod类。
 *
 * <p>负责注册效果、附件、魂魄信息、物品，以及语言与战利品数据生成。</p>
 */
@Mod(RenlaVo.MODID)
public final class RenlaVo {

    public static final String MODID = "iron_spell_soul";

    /**
     * The cast gives the null argument the ResourceKey type, so it binds to the overload that
     * takes a key.
     */
    public static final Registrate REGISTRATE = Registrate.create(MODID).defaultCreativeTab((ResourceKey<CreativeModeTab>) null);

    public RenlaVo(IEventBus modEventBus) {
        EffectRegister.init();
        AttachmentEntityRegister.init();
        SoulInfoRegister.init();
        ItemRegister.init(modEventBus);
        new RenlaVoLanguageProvider(RenlaVo.MODID).init();
        new RenlaVoLootProvider(RenlaVo.MODID).init();
    }

    /**
     * 按命名空间 {@value MODID} 创建ResourceLocation的快捷方法。
     *
     * @param name 资源路径（自动转小写）
     * @return 完整的 {@code iron_spell_soul:<name>} ResourceLocation
     */
    public static ResourceLocation rl(String name) {
        // Lowercasing lets mixed-case input such as "Tyros_Soul" resolve to
        // iron_spell_soul:tyros_soul.
        return ResourceLocation.fromNamespaceAndPath(MODID, name.toLowerCase());
    }
}
