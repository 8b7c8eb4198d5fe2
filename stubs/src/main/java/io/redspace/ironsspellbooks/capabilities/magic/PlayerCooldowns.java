// Working replacement for Iron's Spells: a player's running spell cooldowns by spell id, counted down each tick.
package io.redspace.ironsspellbooks.capabilities.magic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;

public class PlayerCooldowns {
    private final Map<String, CooldownInstance> spellCooldowns = new HashMap<>();

    public Map<String, CooldownInstance> getSpellCooldowns() { return spellCooldowns; }

    public void addCooldown(String spellId, int ticks) { spellCooldowns.put(spellId, new CooldownInstance(ticks)); }

    public boolean isOnCooldown(String spellId) { return spellCooldowns.containsKey(spellId); }

    public void removeCooldown(String spellId) { spellCooldowns.remove(spellId); }

    /** Shortens cooldown by ticks; answers whether it ended (and was removed). */
    public boolean decrementCooldown(CooldownInstance cooldown, int ticks) {
        cooldown.decrementBy(ticks);
        if (cooldown.getCooldownRemaining() > 0)
            return false;
        spellCooldowns.values().remove(cooldown);
        return true;
    }

    /** Nothing to send: there is no network. */
    public void syncToPlayer(ServerPlayer player) {
    }

    public void tick(int ticks) {
        for (CooldownInstance c : List.copyOf(spellCooldowns.values()))
            decrementCooldown(c, ticks);
    }
}
