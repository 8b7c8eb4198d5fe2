// Stand-in for the Minecraft engine: which hand holds an item.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
