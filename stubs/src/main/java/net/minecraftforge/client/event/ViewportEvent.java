// Stand-in for Forge's ViewportEvent.
package net.minecraftforge.client.event;

public class ViewportEvent {
	public static class ComputeFogColor {
	}

	public static class RenderFog {
	}
}
