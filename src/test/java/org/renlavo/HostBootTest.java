/*
 * Boots the host, then checks three things in turn: the mod id resolves to a RenlaVo instance,
 * each listed target class declares a method whose name holds the expected renlaVo$ marker, and
 * four registries hold a fixed number of entries under the mod's namespace.
 */
package org.renlavo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Agent;
import host.Host;
import host.Loader;
import java.util.Arrays;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import org.junit.jupiter.api.Test;

class HostBootTest {
    /**
     * Counts only keys whose namespace is the mod id, so entries other mods add to the same
     * registry do not change the expected totals.
     */
    private static long ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(RenlaVo.MODID)).count();
    }

    @Test
    void hostBootsTheModWithItsMixinsAndRegistries() throws Exception {
        Host.boot();
        assertTrue(Loader.mod(RenlaVo.MODID) instanceof RenlaVo);
        // Target classes are loaded after boot. Each one must declare a method whose name contains
        // the given fragment. The bare "renlaVo$" fragments match any such method, while the two
        // full names pin a specific handler.
        Agent.loadTargets();
        String[][] handlers = {
                {"io.redspace.ironsspellbooks.api.spells.AbstractSpell", "renlaVo$checkManaCost"},
                {"io.redspace.ironsspellbooks.effect.ImmolateEffect", "renlaVo$"},
                {"io.redspace.ironsspellbooks.spells.blood.SacrificeSpell", "renlaVo$"},
                {"io.redspace.ironsspellbooks.capabilities.magic.SummonManager", "renlaVo$"},
                {"first.fargo_soul.common.attachment.SoulItemData", "renlaVo$preserveSeraphFallDistance"}};
        for (String[] target : handlers) {
            assertTrue(Arrays.stream(Class.forName(target[0]).getDeclaredMethods()).anyMatch(m -> m.getName().contains(target[1])), target[0]);
        }
        // Exact counts, so adding or removing any item, effect, attachment entity type or soul
        // info type in the mod means updating these numbers and the matching ones in
        // RegistrationDataTest.
        assertEquals(31, ours(Registry.of(Registries.ITEM)));
        assertEquals(3, ours(Registry.of(Registries.MOB_EFFECT)));
        assertEquals(3, ours(first.lyra.register.LyraRegistries.ATTACHMENT_ENTITY_TYPES));
        assertEquals(27, ours(first.fargo_soul.register.FargoSoulRegisters.SOUL_INFO_TYPES));
    }
}
