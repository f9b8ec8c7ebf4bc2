// Stand-in for Minecraft's LocalPlayer: the client's own copy of the player (same UUID and name as the server
// player; its capabilities are attached and filled separately). The client host copies the server player's
// position and rotation onto it each tick.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends AbstractClientPlayer {
	private Player serverPlayer;

	public LocalPlayer(ClientLevel level, GameProfile profile, Player serverPlayer) {
		super(level, profile);
		this.serverPlayer = serverPlayer;
	}

	/** The server's player object this is the client copy of. */
	public Player serverPlayer() {
		return serverPlayer;
	}

	/** Copies position, rotation and motion from the server player (a new one after respawn). */
	public void follow(Player serverPlayer) {
		this.serverPlayer = serverPlayer;
		f_19854_ = m_20185_();
		f_19855_ = m_20186_();
		f_19856_ = m_20189_();
		m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), serverPlayer.m_146908_(), serverPlayer.m_146909_());
		m_20256_(serverPlayer.m_20184_());
	}

	/** Closes the open container screen here and the container on the server, as the close packet does. */
	@Override
	public void m_6915_() { // closeContainer
		serverPlayer.m_6915_();
		closeLocally();
	}

	/** Closes the container here only (the server closed it). */
	public void closeLocally() {
		super.m_6915_();
		Minecraft.m_91087_().m_91152_(null);
	}
}
