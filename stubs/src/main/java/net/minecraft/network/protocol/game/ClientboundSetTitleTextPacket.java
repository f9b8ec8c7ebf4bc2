// Stand-in for Minecraft's title packet: the player sees the title.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ClientboundSetTitleTextPacket implements Packet<ClientGamePacketListener> {
	/**
	 * No getter here; Minecraft's packet exposes its text.
	 */
	private final Component text;

	public ClientboundSetTitleTextPacket(Component text) {
		this.text = text;
	}

	@Override
	public void sentTo(ServerPlayer player) {
		host.Console.out("title", text.getString());
	}
}
