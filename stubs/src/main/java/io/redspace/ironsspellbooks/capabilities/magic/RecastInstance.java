// Working replacement for Iron's Spells: a spell that may be cast again for free while its window lasts.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.CastSource;

public class RecastInstance {
    private final String spellId;
    private final int spellLevel;
    private int remainingRecasts;
    private final int ticksToLive;
    private int ticksRemaining;
    private final CastSource castSource;
    private final Object castData;

    public RecastInstance(String spellId, int spellLevel, int remainingRecasts, int ticksToLive, CastSource castSource, Object castData) {
        this.spellId = spellId;
        this.spellLevel = spellLevel;
        this.remainingRecasts = remainingRecasts;
        this.ticksToLive = ticksToLive;
        this.ticksRemaining = ticksToLive;
        this.castSource = castSource;
        this.castData = castData;
    }

    public String getSpellId() { return spellId; }
    public int getSpellLevel() { return spellLevel; }
    public int getRemainingRecasts() { return remainingRecasts; }
    public int getTicksToLive() { return ticksToLive; }
    public int getTicksRemaining() { return ticksRemaining; }
    public CastSource getCastSource() { return castSource; }
    public Object getCastData() { return castData; }

    /** Uses one recast; answers how many are left. */
    int useRecast() { return --remainingRecasts; }

    /** Counts the window down; answers whether it is over. */
    boolean tick() { return --ticksRemaining <= 0; }
}
