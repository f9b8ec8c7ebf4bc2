// Stand-in for Forge's PlayerSleepInBedEvent, fired when a player lies down in a bed.
package net.minecraftforge.event.entity.player;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class PlayerSleepInBedEvent extends PlayerEvent {
	private final Optional<BlockPos> pos;

	public PlayerSleepInBedEvent(Player player, Optional<BlockPos> pos) {
		super(player);
		this.pos = pos;
	}

	public BlockPos getPos() {
		return pos.orElse(null);
	}
}
