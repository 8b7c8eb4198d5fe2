/*
 * Registers one soul info type per soul in the registry named by
 * FargoSoulRegisters.SOUL_INFO_TYPE_KEY, using the mod's shared Registrate instance. Each public
 * constant is produced by the private register helper, which hands Registrate a deferred factory
 * that wraps an Info class's no-argument constructor in a SoulInfoType. Registration happens as a
 * side effect of static initialization, so nothing is registered until the class is first touched,
 * which is what the empty init method is for. The constants then serve as typed handles for code
 * that needs a particular registered type.
 */
package org.renlavo.register;

import com.tterrag.registrate.Registrate;
import com.tterrag.registrate.util.entry.RegistryEntry;

import first.fargo_soul.common.soulInfo.SoulInfo;
import first.fargo_soul.common.soulInfo.SoulInfoType;
import first.fargo_soul.register.FargoSoulRegisters;

import java.util.function.Supplier;

import org.renlavo.RenlaVo;
import org.renlavo.common.item.ArcaneSoul;
import org.renlavo.common.item.crimsonPower.CitadelKeeperSoul;
import org.renlavo.common.item.crimsonPower.CultistSoul;
import org.renlavo.common.item.crimsonPower.DeadKingSoul;
import org.renlavo.common.item.crimsonPower.HeartstopSoul;
import org.renlavo.common.item.crimsonPower.SacrificialSoul;
import org.renlavo.common.item.elementalPower.ApothecaristSoul;
import org.renlavo.common.item.elementalPower.CryomancerSoul;
import org.renlavo.common.item.elementalPower.ElectromancerSoul;
import org.renlavo.common.item.elementalPower.ElementalPower;
import org.renlavo.common.item.elementalPower.NatureSoul;
import org.renlavo.common.item.elementalPower.PyromancerSoul;
import org.renlavo.common.item.grimoirePower.ArtificerSoul;
import org.renlavo.common.item.grimoirePower.ChantingSoul;
import org.renlavo.common.item.grimoirePower.ManaweaveSoul;
import org.renlavo.common.item.grimoirePower.ScrollscribeSoul;
import org.renlavo.common.item.grimoirePower.SpellbookSoul;
import org.renlavo.common.item.sanctumPower.ArchevokerSoul;
import org.renlavo.common.item.sanctumPower.ConjurerSoul;
import org.renlavo.common.item.sanctumPower.MagehunterSoul;
import org.renlavo.common.item.sanctumPower.PriestSoul;
import org.renlavo.common.item.sanctumPower.SanctumPower;
import org.renlavo.common.item.sanctumPower.SeraphSoul;
import org.renlavo.common.item.voidPower.DragonSoul;
import org.renlavo.common.item.voidPower.EchoingSoul;
import org.renlavo.common.item.voidPower.ShadowwalkerSoul;
import org.renlavo.common.item.voidPower.TyrosSoul;

/**
 * Holds only static state; every member is static, so no instance is ever needed.
 */
public class SoulInfoRegister {
    /**
     * Must stay declared above every registry constant. Static fields initialize top to bottom,
     * and each constant below calls register, which reads this field, so moving it lower would
     * leave it null during those calls.
     */
    private static final Registrate REGISTRATE = RenlaVo.REGISTRATE;


    //Elemental power
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<PyromancerSoul.Info>> PYROMANCER_SOUL_INFO
            = register("pyromancer_soul", PyromancerSoul.Info::new);
    /**
     * The string given to register becomes the registry path of the entry and is combined with the
     * mod id this Registrate was built with. For example, "cryomancer_soul" becomes an id under
     * that namespace, so paths in this registry must stay distinct.
     */
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<CryomancerSoul.Info>> CRYOMANCER_SOUL_INFO
            = register("cryomancer_soul", CryomancerSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<ElectromancerSoul.Info>> ELECTROMANCER_SOUL_INFO
            = register("electromancer_soul", ElectromancerSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<NatureSoul.Info>> NATURE_SOUL_INFO
            = register("nature_soul", NatureSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<ApothecaristSoul.Info>> APOTHECARIST_SOUL_INFO
            = register("apothecarist_soul", ApothecaristSoul.Info::new);
    /**
     * Besides the per-soul types, the elemental group also registers a type for
     * ElementalPower.Info under "elemental_power". It goes through the same helper and lands in
     * the same registry as the souls.
     */
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<ElementalPower.Info>> ELEMENTAL_POWER_INFO
            = register("elemental_power", ElementalPower.Info::new);

    //Grimoire power
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<ManaweaveSoul.Info>> MANAWEAVE_SOUL_INFO
            = register("manaweave_soul", ManaweaveSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<ChantingSoul.Info>> CHANTING_SOUL_INFO
            = register("chanting_soul", ChantingSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<ScrollscribeSoul.Info>> SCROLLSCRIBE_SOUL_INFO
            = register("scrollscribe_soul", ScrollscribeSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<ArtificerSoul.Info>> ARTIFICER_SOUL_INFO
            = register("artificer_soul", ArtificerSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<SpellbookSoul.Info>> SPELLBOOK_SOUL_INFO
            = register("spellbook_soul", SpellbookSoul.Info::new);

    //Sanctum power
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<PriestSoul.Info>> PRIEST_SOUL_INFO
            = register("priest_soul", PriestSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<SeraphSoul.Info>> SERAPH_SOUL_INFO
            = register("seraph_soul", SeraphSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<ArchevokerSoul.Info>> ARCHEVOKER_SOUL_INFO
            = register("archevoker_soul", ArchevokerSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<ConjurerSoul.Info>> CONJURER_SOUL_INFO
            = register("conjurer_soul", ConjurerSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<MagehunterSoul.Info>> MAGEHUNTER_SOUL_INFO
            = register("magehunter_soul", MagehunterSoul.Info::new);
    /**
     * As in the elemental group, a type for SanctumPower.Info is registered next to the souls of
     * its group.
     */
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<SanctumPower.Info>> SANCTUM_POWER_INFO
            = register("sanctum_power", SanctumPower.Info::new);

    //Crimson power
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<CultistSoul.Info>> CULTIST_SOUL_INFO
            = register("cultist_soul", CultistSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<HeartstopSoul.Info>> HEARTSTOP_SOUL_INFO
            = register("heartstop_soul", HeartstopSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<DeadKingSoul.Info>> DEAD_KING_SOUL_INFO
            = register("dead_king_soul", DeadKingSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<CitadelKeeperSoul.Info>> CITADEL_KEEPER_SOUL_INFO
            = register("citadel_keeper_soul", CitadelKeeperSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<SacrificialSoul.Info>> SACRIFICIAL_SOUL_INFO
            = register("sacrificial_soul", SacrificialSoul.Info::new);

    //Void power
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<ShadowwalkerSoul.Info>> SHADOWWALKER_SOUL_INFO
            = register("shadowwalker_soul", ShadowwalkerSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<EchoingSoul.Info>> ECHOING_SOUL_INFO
            = register("echoing_soul", EchoingSoul.Info::new);
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<DragonSoul.Info>> DRAGON_SOUL_INFO
            = register("dragon_soul", DragonSoul.Info::new);
    /**
     * Adding a soul means one more field like this: a constant typed with the soul's Info class,
     * plus a register call with a new path and that class's constructor reference.
     */
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<TyrosSoul.Info>> TYROS_SOUL_INFO
            = register("tyros_soul", TyrosSoul.Info::new);

    //ArcanePower
    public static final RegistryEntry<SoulInfoType<?>, SoulInfoType<ArcaneSoul.Info>> ARCANE_SOUL_INFO
            = register("arcane_soul", ArcaneSoul.Info::new);
    /**
     * Generic on T so the returned entry keeps the concrete SoulInfoType<T>, letting callers get,
     * for example, a SoulInfoType<DragonSoul.Info> without a cast. The first type argument,
     * SoulInfoType<?>, names the registry's base type. Any no-argument factory for a SoulInfo
     * subtype fits as supplier, such as PyromancerSoul.Info::new.
     */
    private static <T extends SoulInfo> RegistryEntry<SoulInfoType<?>, SoulInfoType<T>> register(String name, Supplier<T> supplier) {
        // The lambda defers building the SoulInfoType until Registrate performs the registration,
        // so nothing is constructed when this line runs. This line also never calls supplier
        // itself; it is only captured and handed to the SoulInfoType constructor.
        return REGISTRATE.simple(name, FargoSoulRegisters.SOUL_INFO_TYPE_KEY, () -> new SoulInfoType<>(supplier));
    }

    /**
     * Calling this does nothing by itself, but it forces the class to initialize, which runs every
     * register call above in field order.
     */
    public static void init() {}
}
