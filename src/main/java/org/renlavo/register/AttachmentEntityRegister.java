/*
 * Registers this mod's three orb attachment entity types in Lyra's attachment entity registry
 * through the shared Registrate. Each public entry pairs a name with the constructor used to make
 * instances. The render register later fetches these entries to attach renderers.
 */
package org.renlavo.register;

import com.tterrag.registrate.util.entry.RegistryEntry;

import first.lyra.common.attachmentEntity.AttachmentEntity;
import first.lyra.common.attachmentEntity.AttachmentEntityType;
import first.lyra.register.LyraRegistries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

import org.renlavo.RenlaVo;
import org.renlavo.common.entity.BloodOrb;
import org.renlavo.common.entity.EchoProjectionOrb;
import org.renlavo.common.entity.SingularityDecoyOrb;

public class AttachmentEntityRegister {

    /**
     * Rebuilds a vanilla registry key from Lyra's registry location so that Registrate's simple()
     * can target that registry.
     */
    private static final ResourceKey<Registry<AttachmentEntityType<?>>> ATTACHMENT_ENTITY_TYPES_KEY = ResourceKey.createRegistryKey(LyraRegistries.ATTACHMENT_ENTITY_TYPES.key().location());

    public static final RegistryEntry<AttachmentEntityType<?>, AttachmentEntityType<BloodOrb>> BLOOD_ORB =
            register("blood_orb",
                    BloodOrb::new
            );

    public static final RegistryEntry<AttachmentEntityType<?>, AttachmentEntityType<EchoProjectionOrb>> ECHO_PROJECTION_ORB =
            register("echo_projection_orb",
                    EchoProjectionOrb::new
            );

    public static final RegistryEntry<AttachmentEntityType<?>, AttachmentEntityType<SingularityDecoyOrb>> SINGULARITY_DECOY_ORB =
            register("singularity_decoy_orb",
                    SingularityDecoyOrb::new
            );

    /**
     * Each type gets the id RenlaVo.rl(name) and the supplier that constructs new instances, so
     * the name string sets both the registry entry and the type's id.
     */
    private static <T extends AttachmentEntity> RegistryEntry<AttachmentEntityType<?>, AttachmentEntityType<T>> register(
            String name,
            Supplier<T> supplier
    ) {
        return RenlaVo.REGISTRATE.simple(
                name,
                ATTACHMENT_ENTITY_TYPES_KEY,
                () -> new AttachmentEntityType<>(
                        RenlaVo.rl(name),
                        supplier
                )
        );
    }

    /**
     * The body is empty; calling it forces the class to load, which runs the static registrations
     * above.
     */
    public static void init() {}
}
