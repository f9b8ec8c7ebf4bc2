// Stand-in for Minecraft's PlayerList: the players logged in to a server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();

	/** The host adds a player when it logs in. */
	public void add(ServerPlayer player) {
		if (!players.contains(player))
			players.add(player);
	}

	/** The host removes a player when it logs out. */
	public void remove(ServerPlayer player) {
		players.remove(player);
	}

	public List<ServerPlayer> m_11314_() { // getPlayers
		return Collections.unmodifiableList(players);
	}

	public ServerPlayer m_11259_(UUID id) { // getPlayer
		for (ServerPlayer p : players)
			if (p.m_20148_().equals(id))
				return p;
		return null;
	}

	public int m_11309_() { // getPlayerCount
		return players.size();
	}

	/** Sends the packet to every player. */
	public void m_11268_(Packet<?> packet) { // broadcastAll
		for (ServerPlayer p : new ArrayList<>(players))
			p.f_8906_.m_9829_(packet);
	}

	/** A system message in every player's chat (or action bar). */
	public void m_240416_(Component message, boolean overlay) { // broadcastSystemMessage
		if (!players.isEmpty())
			host.Console.out(overlay ? "actionbar" : "chat", message.getString());
	}
}
