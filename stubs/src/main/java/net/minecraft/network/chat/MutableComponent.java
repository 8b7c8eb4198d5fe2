// Stand-in for the Minecraft engine: a component that can be appended to. Translation keys are shown as the key.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    /** The translation key, or null for literal text. */
    public String getKey() { return args == null ? null : text; }

    public Object[] getArgs() { return args == null ? new Object[0] : args; }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String s) { return append(Component.literal(s)); }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(text);
        if (args != null && args.length > 0) b.append(Arrays.toString(args));
        siblings.forEach(s -> b.append(s.getString()));
        return b.toString();
    }

    @Override
    public String toString() { return getString(); }
}
