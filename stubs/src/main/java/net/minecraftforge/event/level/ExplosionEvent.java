// Stand-in for Forge's ExplosionEvent.
package net.minecraftforge.event.level;

public class ExplosionEvent {
	public static class Detonate {
	}
}
