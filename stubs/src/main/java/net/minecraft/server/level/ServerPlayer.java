// Stand-in for the Minecraft engine: a player on the server; respawn brings it back in place.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }

    /** Back to full health with no effects, fire or motion; posts PlayerEvent.PlayerRespawnEvent. */
    public void respawn() {
        removeAllEffects();
        dead = false;
        setHealth(getMaxHealth());
        clearFire();
        setTicksFrozen(0);
        fallDistance = 0;
        setDeltaMovement(Vec3.ZERO);
        getFoodData().setFoodLevel(20);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this, false));
    }
}
