// Working replacement for Iron's Spells: Sacrifice, detonating the caster's nearest summon.
package io.redspace.ironsspellbooks.spells.blood;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import java.util.Comparator;
import java.util.Set;
import java.util.UUID;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SacrificeSpell extends AbstractSpell {
    public SacrificeSpell() {
        super("sacrifice", SchoolRegistry.BLOOD, CastType.INSTANT, SpellRarity.UNCOMMON, 25, 0, 200, 10);
    }

    /** The nearest own summon within 16 blocks blows up (spell power + half its max health, radius 3), then dies. */
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        Set<UUID> summons = SummonManager.getSummons(entity);
        LivingEntity summon = summons == null ? null : summons.stream().map(level::getEntity)
                .filter(e -> e instanceof LivingEntity l && l.isAlive() && e.distanceTo(entity) <= 16).map(e -> (LivingEntity) e)
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(entity))).orElse(null);
        if (summon == null)
            return;
        doSacrificeExplosion(level, new SpellDamageSource(summon, entity, this), getSpellPower(spellLevel, entity) + summon.getMaxHealth() * 0.5f,
                3, summon.position());
        summon.hurt(level.damageSources().genericKill(), Float.MAX_VALUE);
    }

    /** Hurts every living entity within radius of pos, except the caster and the sacrificed summon; the box of side 2 × radius narrows the search. */
    public static void doSacrificeExplosion(Level level, DamageSource source, float damage, float radius, Vec3 pos) {
        AABB box = AABB.ofSize(pos, radius * 2, radius * 2, radius * 2);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && e != source.getEntity() && e != source.getDirectEntity() && e.distanceToSqr(pos) <= radius * radius))
            e.hurt(source, damage);
    }
}
