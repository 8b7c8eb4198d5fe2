// Working replacement for Iron's Spells: posted when a cast takes effect; the mana cost set here is what is spent.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/**
 * Extends Event here, unlike Iron's Spells, where it is a PlayerEvent, so listeners registered for
 * PlayerEvent do not receive it.
 */
public class SpellOnCastEvent extends Event {
    private final Player player;
    private final String spellId;
    private final int spellLevel;
    private int manaCost;
    private final SchoolType schoolType;
    private final CastSource castSource;

    public SpellOnCastEvent(Player player, String spellId, int spellLevel, int manaCost, SchoolType schoolType, CastSource castSource) {
        this.player = player;
        this.spellId = spellId;
        this.spellLevel = spellLevel;
        this.manaCost = manaCost;
        this.schoolType = schoolType;
        this.castSource = castSource;
    }

    public Player getEntity() { return player; }
    public String getSpellId() { return spellId; }
    public int getSpellLevel() { return spellLevel; }
    public int getManaCost() { return manaCost; }
    public void setManaCost(int manaCost) { this.manaCost = manaCost; }
    public SchoolType getSchoolType() { return schoolType; }
    public CastSource getCastSource() { return castSource; }
}
