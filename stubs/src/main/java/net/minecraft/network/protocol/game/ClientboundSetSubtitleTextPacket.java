// Stand-in for Minecraft's subtitle packet: the player sees the subtitle.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ClientboundSetSubtitleTextPacket implements Packet<ClientGamePacketListener> {
	/**
	 * No getter here; Minecraft's packet exposes its text.
	 */
	private final Component text;

	public ClientboundSetSubtitleTextPacket(Component text) {
		this.text = text;
	}

	@Override
	public void sentTo(ServerPlayer player) {
		host.Console.out("subtitle", text.getString());
	}
}
