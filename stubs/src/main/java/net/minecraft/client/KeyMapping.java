// Stand-in for the Minecraft engine: a named key binding (with NeoForge's conflict-context constructor).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final String name;
    private final String category;
    private final IKeyConflictContext context;
    private InputConstants.Key key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, null, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public IKeyConflictContext getKeyConflictContext() { return context; }
    public InputConstants.Key getKey() { return key; }
    public void setKey(InputConstants.Key key) { this.key = key; }

    /** Host input: press or release; a press counts one click. */
    public void setDown(boolean down) {
        // Only a press after a release adds a click, so repeated true calls count once. In
        // vanilla, clicks are counted by the static click handler rather than in setDown.
        if (down && !this.down) clicks++;
        this.down = down;
    }

    public boolean isDown() { return down; }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
