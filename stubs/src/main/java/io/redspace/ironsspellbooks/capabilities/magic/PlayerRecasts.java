// Working replacement for Iron's Spells: a player's open recast windows; when one closes the spell's cooldown starts.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.player.Player;

public class PlayerRecasts {
    private final Map<String, RecastInstance> recasts = new LinkedHashMap<>();

    public boolean hasRecastForSpell(String spellId) { return recasts.containsKey(spellId); }

    public Collection<RecastInstance> getActiveRecasts() { return recasts.values(); }

    public RecastInstance getRecastInstance(String spellId) { return recasts.get(spellId); }

    /** Opens (or replaces) the window for the instance's spell. */
    public void forceAddRecast(RecastInstance recast) { recasts.put(recast.getSpellId(), recast); }

    /** Uses one recast of spellId; answers whether some are left (else the window is closed). */
    public boolean useRecast(String spellId) {
        RecastInstance r = recasts.get(spellId);
        if (r != null && r.useRecast() > 0)
            return true;
        recasts.remove(spellId);
        return false;
    }

    /** Counts every window down; closed ones start their spell's cooldown. */
    public void tick(Player player, MagicData data) {
        for (RecastInstance r : List.copyOf(recasts.values())) {
            if (r.tick() && recasts.remove(r.getSpellId(), r))
                SpellRegistry.getSpell(r.getSpellId()).applyCooldown(player, data);
        }
    }
}
