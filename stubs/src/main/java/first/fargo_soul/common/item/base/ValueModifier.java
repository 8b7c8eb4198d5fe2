// Working replacement for the soul framework: a change to a value (damage, fly time) collected from souls.
package first.fargo_soul.common.item.base;

import java.util.List;

public record ValueModifier(float amount, ValueOperation operation) {

    /** (base + ΣADD_VALUE) × (1 + ΣADD_MULTIPLIED_BASE) × Π(1 + ADD_MULTIPLIED_TOTAL). */
    public static float apply(float base, List<ValueModifier> modifiers) {
        float add = 0, multBase = 0, total = 1;
        for (ValueModifier m : modifiers) {
            switch (m.operation) {
                case ADD_VALUE -> add += m.amount;
                case ADD_MULTIPLIED_BASE -> multBase += m.amount;
                case ADD_MULTIPLIED_TOTAL -> total *= 1 + m.amount;
            }
        }
        return (base + add) * (1 + multBase) * total;
    }
}
