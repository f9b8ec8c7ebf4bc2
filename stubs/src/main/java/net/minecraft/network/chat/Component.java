// Stand-in for Minecraft's Component.
package net.minecraft.network.chat;

public interface Component {
	public static class Serializer {
	}
}
