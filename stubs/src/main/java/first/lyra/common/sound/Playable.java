// Working replacement for the utility library: plays a sound at a position (the level records it).
package first.lyra.common.sound;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Playable {

    public static void play(Holder<SoundEvent> sound, Level level, Vec3 pos, SoundSource source) {
        if (level == null || sound == null || pos == null) return;
        level.playSound(null, pos.x, pos.y, pos.z, sound.value(), source, 1F, 1F);
    }
}
