// Stand-in for NeoForge: client setup, posted on each mod bus after common setup on the client.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
