// Stand-in for the Minecraft engine: what a loot roll knows (random, the dropping entity, the killing player).
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class LootContext {
    public enum EntityTarget { THIS, ATTACKER, DIRECT_ATTACKER, ATTACKING_PLAYER }

    private final RandomSource random;
    private final Entity thisEntity;
    private final Player killerPlayer;

    /** thisEntity and killerPlayer may be null (a chest has neither). */
    public LootContext(RandomSource random, Entity thisEntity, Player killerPlayer) {
        this.random = random;
        this.thisEntity = thisEntity;
        this.killerPlayer = killerPlayer;
    }

    public RandomSource getRandom() { return random; }
    public Player getKillerPlayer() { return killerPlayer; }

    public Entity getEntity(EntityTarget target) { return target == EntityTarget.THIS ? thisEntity : killerPlayer; }
}
