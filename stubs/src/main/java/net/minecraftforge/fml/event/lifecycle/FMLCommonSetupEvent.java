// Stand-in for Forge's common setup event; queued work runs once every listener has run.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
