// Working replacement for the utility library: an item rarity (its display colour is bound by LyraAPI).
package first.lyra.common.dataComponent;

public class LyraRarity {
    public LyraRarity() {
    }
}
