// Stand-in for the Minecraft engine: registry access handed to NBT (de)serialisation; nothing looks anything up here.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        Provider EMPTY = new Provider() { };
    }
}
