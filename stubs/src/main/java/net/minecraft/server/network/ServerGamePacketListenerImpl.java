// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; a packet sent shows the player what
// it carries (the packet prints it), a teleport moves the player.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	public final ServerPlayer f_9743_; // player

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.f_9743_ = player;
	}

	public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
		this(player);
	}

	public void m_9829_(Packet<?> packet) { // send
		packet.sentTo(f_9743_);
	}

	public void send(Packet<?> packet) {
		m_9829_(packet);
	}

	public void m_9774_(double x, double y, double z, float yRot, float xRot) { // teleport
		f_9743_.m_7678_(x, y, z, yRot, xRot);
	}
}
