// Stand-in for the Minecraft engine: passes when the targeted entity matches the predicate.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Tests the targeted entity from the context, which may be null, against the predicate.
 */
public record LootItemEntityPropertyCondition(LootContext.EntityTarget target, EntityPredicate predicate) implements LootItemCondition {
    public static LootItemCondition.Builder hasProperties(LootContext.EntityTarget target, EntityPredicate.Builder predicate) {
        EntityPredicate p = predicate.build();
        return () -> new LootItemEntityPropertyCondition(target, p);
    }

    @Override
    public boolean test(LootContext ctx) { return predicate.matches(ctx.getEntity(target)); }
}
