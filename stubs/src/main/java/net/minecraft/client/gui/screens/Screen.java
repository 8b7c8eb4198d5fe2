// Stand-in for the Minecraft engine: an open GUI screen (only whether one is open matters).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;

    public Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }
}
