// Working replacement for the utility library: builds a plain MobEffect carrying attribute modifiers.
package first.lyra.register;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class SimpleMobEffectBuilder {
    private final MobEffectCategory category;
    private final int color;
    private final List<Runnable> pending = new ArrayList<>();
    private SimpleEffect effect;

    public SimpleMobEffectBuilder(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public SimpleMobEffectBuilder addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        pending.add(() -> effect.addAttributeModifier(attribute, id, amount, operation));
        return this;
    }

    public MobEffect build() {
        effect = new SimpleEffect(category, color);
        pending.forEach(Runnable::run);
        return effect;
    }

    private static class SimpleEffect extends MobEffect {
        SimpleEffect(MobEffectCategory category, int color) {
            super(category, color);
        }
    }
}
