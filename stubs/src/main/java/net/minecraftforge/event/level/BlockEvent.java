// Stand-in for Forge's block events: a player breaks a block, an entity places one, a block notifies its
// neighbours.
package net.minecraftforge.event.level;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
	private final LevelAccessor level;
	private final BlockPos pos;
	private final BlockState state;

	public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
		this.level = level;
		this.pos = pos;
		this.state = state;
	}

	public LevelAccessor getLevel() {
		return level;
	}

	public BlockPos getPos() {
		return pos;
	}

	public BlockState getState() {
		return state;
	}

	/** Fired before a player breaks a block; cancelling it keeps the block. */
	@Cancelable
	public static class BreakEvent extends BlockEvent {
		private final Player player;

		public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
			super(level, pos, state);
			this.player = player;
		}

		public Player getPlayer() {
			return player;
		}
	}

	/** Fired after an entity placed a block; cancelling it puts the old block back. */
	@Cancelable
	public static class EntityPlaceEvent extends BlockEvent {
		private final Entity entity;
		private final BlockState placedAgainst;

		public EntityPlaceEvent(LevelAccessor level, BlockPos pos, BlockState placed, BlockState placedAgainst, Entity entity) {
			super(level, pos, placed);
			this.entity = entity;
			this.placedAgainst = placedAgainst;
		}

		public Entity getEntity() {
			return entity;
		}

		public BlockState getPlacedBlock() {
			return getState();
		}

		public BlockState getPlacedAgainst() {
			return placedAgainst;
		}
	}

	/** Fired when a changed block is about to update its neighbours; cancelling it skips the updates. */
	@Cancelable
	public static class NeighborNotifyEvent extends BlockEvent {
		private final EnumSet<Direction> sides;
		private final boolean forceRedstoneUpdate;

		public NeighborNotifyEvent(Level level, BlockPos pos, BlockState state, EnumSet<Direction> sides, boolean forceRedstoneUpdate) {
			super(level, pos, state);
			this.sides = sides;
			this.forceRedstoneUpdate = forceRedstoneUpdate;
		}

		public EnumSet<Direction> getNotifiedSides() {
			return sides;
		}

		public boolean getForceRedstoneUpdate() {
			return forceRedstoneUpdate;
		}
	}
}
