// Stand-in for the Minecraft engine: a kind of entity (size and factory), registered under Registries.ENTITY_TYPE.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Registers a few vanilla kinds with their sizes; zombies, creepers, endermen and wardens all
 * build a plain Mob here, so none gets its own class or behavior.
 */
public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Player> PLAYER = register("player", null, 0.6f, 1.8f);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25f, 0.25f);
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, 0.6f, 1.95f);
    public static final EntityType<Mob> CREEPER = register("creeper", Mob::new, 0.6f, 1.7f);
    public static final EntityType<Mob> ENDERMAN = register("enderman", Mob::new, 0.6f, 2.9f);
    public static final EntityType<Mob> WARDEN = register("warden", Mob::new, 0.9f, 2.9f);

    private final EntityFactory<T> factory;
    private final float width, height;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float w, float h) {
        EntityType<T> type = new EntityType<>(factory, w, h);
        Registry.of(Registries.ENTITY_TYPE).register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }

    /** A new entity of this type in level (not yet added to it). */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    public ResourceLocation getId() { return Registry.of(Registries.ENTITY_TYPE).getKey(this); }

    public String getDescriptionId() {
        ResourceLocation id = getId();
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() { return String.valueOf(getId()); }
}
