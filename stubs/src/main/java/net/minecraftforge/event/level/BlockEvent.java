// Stand-in for Forge's BlockEvent.
package net.minecraftforge.event.level;

public class BlockEvent {
	public static class BreakEvent {
	}

	public static class EntityPlaceEvent {
	}

	public static class NeighborNotifyEvent {
	}
}
