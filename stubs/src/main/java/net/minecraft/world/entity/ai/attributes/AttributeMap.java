// Stand-in for the Minecraft engine: a living entity's attributes, created on demand from their defaults.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Consumer;

import com.google.common.collect.Multimap;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new IdentityHashMap<>();
    private final Consumer<AttributeInstance> onDirty;

    public AttributeMap(Consumer<AttributeInstance> onDirty) {
        this.onDirty = onDirty;
    }

    /** Never null: an instance at the attribute's default is made on first use. */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        // Minecraft instead returns null for an attribute the entity's defaults do not supply.
        return instances.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute, onDirty));
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        // True only after getInstance has created the instance; Minecraft also counts attributes
        // the entity's defaults supply.
        return instances.containsKey(attribute.value());
    }

    public double getValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getBaseValue();
    }

    public Collection<AttributeInstance> getInstances() {
        return instances.values();
    }

    public void addTransientAttributeModifiers(Multimap<Holder<Attribute>, AttributeModifier> modifiers) {
        modifiers.forEach((a, m) -> getInstance(a).addOrUpdateTransientModifier(m));
    }

    public void removeAttributeModifiers(Multimap<Holder<Attribute>, AttributeModifier> modifiers) {
        modifiers.forEach((a, m) -> getInstance(a).removeModifier(m.id()));
    }
}
