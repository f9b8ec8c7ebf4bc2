// Stand-in for Minecraft's action bar packet: the player sees the text above the hotbar.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ClientboundSetActionBarTextPacket implements Packet<ClientGamePacketListener> {
	private final Component text;

	public ClientboundSetActionBarTextPacket(Component text) {
		this.text = text;
	}

	@Override
	public void sentTo(ServerPlayer player) {
		host.Console.out("actionbar", text.getString());
	}
}
