// Stand-in for Forge's RenderGuiEvent.
package net.minecraftforge.client.event;

public class RenderGuiEvent {
	public static class Post {
	}
}
