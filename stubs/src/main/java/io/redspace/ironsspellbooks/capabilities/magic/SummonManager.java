// Working replacement for Iron's Spells: who summoned what, each owner's summon set, and summon lifespans.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.events.SpellSummonEvent;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;

public class SummonManager {
    private static final Map<Entity, Entity> OWNERS = new WeakHashMap<>();
    private static final Map<Entity, Integer> TICKS_LEFT = new WeakHashMap<>();
    private static final Map<UUID, Set<UUID>> SUMMONS = new HashMap<>();

    /** The summoner of summon, or null. */
    public static Entity getOwner(Entity summon) {
        return summon == null ? null : OWNERS.get(summon);
    }

    /** The ids of owner's live summons, or null when it has none. */
    public static Set<UUID> getSummons(Entity owner) {
        return SUMMONS.get(owner.getUUID());
    }

    /** Makes summon belong to caster for lifespanInTicks ticks. */
    public static void initSummon(Entity caster, Entity summon, int lifespanInTicks) {
        OWNERS.put(summon, caster);
        TICKS_LEFT.put(summon, lifespanInTicks);
        SUMMONS.computeIfAbsent(caster.getUUID(), k -> new LinkedHashSet<>()).add(summon.getUUID());
    }

    /** Summons creature for caster through a spell: posts SpellSummonEvent, starts its lifespan and adds it to the level. */
    public static <T extends Entity> T summon(Entity caster, T creature, AbstractSpell spell, int spellLevel, int lifespanInTicks) {
        T c = NeoForge.EVENT_BUS.post(new SpellSummonEvent<>(caster, creature, spell.getSpellId(), spellLevel)).getCreature();
        initSummon(caster, c, lifespanInTicks);
        caster.level().addFreshEntity(c);
        return c;
    }

    /** Counts summon's lifespan down; an expired summon is removed. */
    public static void tick(Entity summon) {
        Integer left = TICKS_LEFT.get(summon);
        if (left == null)
            return;
        if (left > 1) {
            TICKS_LEFT.put(summon, left - 1);
        } else {
            forget(summon);
            summon.discard();
        }
    }

    /** Drops summon from its owner's set (it died or expired). */
    public static void forget(Entity summon) {
        Entity owner = OWNERS.remove(summon);
        TICKS_LEFT.remove(summon);
        Set<UUID> set = owner == null ? null : SUMMONS.get(owner.getUUID());
        if (set != null && set.remove(summon.getUUID()) && set.isEmpty())
            SUMMONS.remove(owner.getUUID());
    }
}
