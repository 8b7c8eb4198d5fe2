// Working replacement for the utility library: rarity display colours.
package first.lyra.api;

import first.lyra.common.dataComponent.LyraRarity;

import java.util.IdentityHashMap;
import java.util.Map;

public class LyraAPI {
    private static final Map<LyraRarity, Integer> COLORS = new IdentityHashMap<>();

    /** Binds an ARGB display colour to rarity. */
    public static void rarityRenderer(LyraRarity rarity, int argb) {
        if (rarity == null) throw new IllegalArgumentException("Unregistered rarity");
        COLORS.put(rarity, argb);
    }

    /** The bound colour, or null. */
    public static Integer getRarityColor(LyraRarity rarity) {
        return COLORS.get(rarity);
    }
}
