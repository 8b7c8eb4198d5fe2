// Working replacement for Iron's Spells: a school of magic (id, power and resistance attributes, damage type).
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class SchoolType {
    private final ResourceLocation id;
    private final Holder<Attribute> powerAttribute, resistAttribute;
    private final Holder<DamageType> damageType;

    public SchoolType(ResourceLocation id, Holder<Attribute> powerAttribute, Holder<Attribute> resistAttribute, Holder<DamageType> damageType) {
        this.id = id;
        this.powerAttribute = powerAttribute;
        this.resistAttribute = resistAttribute;
        this.damageType = damageType;
    }

    public ResourceLocation getId() {
        return id;
    }

    public Holder<DamageType> getDamageType() {
        return damageType;
    }

    /** The school power multiplier of entity. */
    public double getPowerFor(LivingEntity entity) {
        return entity.getAttributeValue(powerAttribute);
    }

    /** The school resistance multiplier of entity. */
    public double getResistanceFor(LivingEntity entity) {
        return entity.getAttributeValue(resistAttribute);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
