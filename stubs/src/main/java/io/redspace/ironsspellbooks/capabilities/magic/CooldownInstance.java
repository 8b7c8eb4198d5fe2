// Working replacement for Iron's Spells: one running spell cooldown.
package io.redspace.ironsspellbooks.capabilities.magic;

public class CooldownInstance {
    private final int spellCooldown;
    private int remaining;

    public CooldownInstance(int spellCooldown) {
        this.spellCooldown = spellCooldown;
        this.remaining = spellCooldown;
    }

    public int getSpellCooldown() { return spellCooldown; }
    public int getCooldownRemaining() { return remaining; }
    public void decrementBy(int ticks) { remaining = Math.max(0, remaining - ticks); }
}
