// Stand-in for NeoForge: when a key binding is active and which other bindings it can conflict with.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
