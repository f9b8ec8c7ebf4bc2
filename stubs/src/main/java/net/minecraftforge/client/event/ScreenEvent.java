// Stand-in for Forge's ScreenEvent.
package net.minecraftforge.client.event;

public class ScreenEvent {
	public static class Init {
	}

	public static class Opening {
	}

	public static class Render {
	}
}
