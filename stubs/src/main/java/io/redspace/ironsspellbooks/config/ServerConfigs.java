// Working replacement for Iron's Spells: server options the mod reads.
package io.redspace.ironsspellbooks.config;

import java.util.function.Supplier;

public final class ServerConfigs {
    /** Whether creative players pay mana for casts (default no). */
    public static final BooleanValue CREATIVE_MANA_COST = new BooleanValue(false);

    private ServerConfigs() {
    }

    public static final class BooleanValue implements Supplier<Boolean> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        @Override
        public Boolean get() { return value; }

        public void set(boolean value) { this.value = value; }
    }
}
