// Stand-in for Minecraft's server player game mode: which game mode the player is in; changing it sets the abilities.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
	protected final ServerPlayer player;
	private GameType gameType = GameType.SURVIVAL;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	public GameType m_9290_() { // getGameModeForPlayer
		return gameType;
	}

	public boolean m_9295_() { // isCreative
		return gameType == GameType.CREATIVE;
	}

	/** changeGameModeForPlayer: false if already in it. */
	public boolean m_143473_(GameType type) { // changeGameModeForPlayer
		if (type == gameType)
			return false;
		gameType = type;
		Abilities a = player.m_150110_();
		a.f_35936_ = a.f_35934_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
		a.f_35937_ = type == GameType.CREATIVE;
		a.f_35935_ = type == GameType.SPECTATOR || type == GameType.CREATIVE && a.f_35935_;
		a.f_35938_ = type == GameType.SURVIVAL || type == GameType.CREATIVE;
		player.m_6885_();
		return true;
	}
}
