// Working replacement for Iron's Spells: per-player spell state other parts read (heartstop debt, evasion hits).
package io.redspace.ironsspellbooks.capabilities.magic;

public class SyncedSpellData {
    private float heartstopAccumulatedDamage;
    private int evasionHitsRemaining;

    public float getHeartstopAccumulatedDamage() { return heartstopAccumulatedDamage; }
    public void setHeartstopAccumulatedDamage(float damage) { heartstopAccumulatedDamage = damage; }
    public int getEvasionHitsRemaining() { return evasionHitsRemaining; }
    public void setEvasionHitsRemaining(int hits) { evasionHitsRemaining = hits; }

    /** Nothing to send: there is no network. */
    public void doSync() {
    }
}
