// Stand-in for Forge's PlayerInteractEvent.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent {
	public static class EntityInteract {
	}

	public static class LeftClickBlock {
	}

	public static class RightClickBlock {
	}

	public static class RightClickItem {
	}
}
