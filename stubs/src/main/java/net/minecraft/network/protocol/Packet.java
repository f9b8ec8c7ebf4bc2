// Stand-in for Minecraft's network packet. Nothing is encoded: the server player's connection hands each packet
// to sentTo, which prints what the player would see or hear (the default only records the packet).
package net.minecraft.network.protocol;

import net.minecraft.server.level.ServerPlayer;

public interface Packet<T> {
	default void sentTo(ServerPlayer player) {
		host.Console.record("packet", toString());
	}
}
