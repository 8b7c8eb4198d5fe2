// Working replacement for Iron's Spells: damage dealt by a spell (credited to the caster, delivered by the direct entity).
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class SpellDamageSource extends DamageSource {
    private final AbstractSpell spell;

    public SpellDamageSource(Entity directEntity, Entity causingEntity, AbstractSpell spell) {
        super(spell.getSchoolType().getDamageType(), directEntity, causingEntity);
        this.spell = spell;
    }

    public AbstractSpell spell() { return spell; }
}
