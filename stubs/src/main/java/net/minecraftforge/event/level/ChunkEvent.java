// Stand-in for Forge's ChunkEvent.
package net.minecraftforge.event.level;

public class ChunkEvent {
	public static class Load {
	}

	public static class Unload {
	}
}
