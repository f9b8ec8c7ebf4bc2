/*
 * Carves short temporary tunnels near players who are below y 45 during phases 1 and 2, and later
 * puts the carved blocks back. Every 10 game ticks each such player gets a random roll against a
 * probability from ChunkTensionProcedure. On success, a start point with enough replaceable rock
 * is sought, and generateTunnel digs a corridor with optional stair sections and an optional room.
 * Each changed cell's original state is recorded in pendingRestoration under the level's
 * dimension. The level tick restores these entries once they are due, and server stop restores
 * whatever remains.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpawnRedstoneTunnelProcedure {
	/**
	 * Game ticks between carving and restoration.
	 */
	private static final long RESTORE_DELAY_TICKS = 6000;
	private static final int CHECK_INTERVAL = 10;

	/**
	 * Bounds passed to getDynamicProbability; at 0.00075, a roll succeeds about once in 1333
	 * checks.
	 */
	private static final double BASE_PROB = 0.00075;
	private static final double MAX_PROB = 0.00095;

	// Block set for tunnels
	private static final Set<BlockState> REPLACEABLE_BLOCKS = new HashSet<>();
	static {
		REPLACEABLE_BLOCKS.add(Blocks.f_50069_.m_49966_());
		REPLACEABLE_BLOCKS.add(Blocks.f_152550_.m_49966_());
		REPLACEABLE_BLOCKS.add(Blocks.f_50334_.m_49966_());
		REPLACEABLE_BLOCKS.add(Blocks.f_50228_.m_49966_());
		REPLACEABLE_BLOCKS.add(Blocks.f_49994_.m_49966_());
	}

	/**
	 * Carved cells waiting for restoration, listed per dimension; the tunnel builders, the level
	 * tick and server stop all share this map, which is held only in memory.
	 */
	private static final Map<ResourceKey<Level>, List<TunnelBlockInfo>> pendingRestoration = new HashMap<>();

	/**
	 * One carved cell: its position, the state it held before carving, and the game time from
	 * which it may be restored.
	 */
	private static class TunnelBlockInfo {
		final BlockPos pos;
		final BlockState state;
		final long restoreAtTick;

		TunnelBlockInfo(BlockPos pos, BlockState state, long restoreAtTick) {
			this.pos = pos.m_7949_();
			this.state = state;
			this.restoreAtTick = restoreAtTick;
		}
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;

		Player player = event.player;
		if (player.m_9236_().m_5776_())
			return;

		if (player.m_9236_() instanceof ServerLevel serverLevel) {
			// Uses the level's game time, so every player is rolled on the same ticks, once every
			// 10.
			if (serverLevel.m_46467_() % CHECK_INTERVAL != 0)
				return;

			int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
			if (phase != 1 && phase != 2)
				return;

			if (player.m_20186_() >= 45)
				return;

			double spawnProb = ChunkTensionProcedure.getDynamicProbability(serverLevel, player, BASE_PROB, MAX_PROB);
			double roll = Math.random();

			// A tunnel is attempted only when the roll does not exceed the probability.
			if (roll > spawnProb) {
				return;
			}

			BlockPos tunnelStart = findValidTunnelStart(serverLevel, player.m_20183_());
			if (tunnelStart == null)
				return;

			long now = serverLevel.m_46467_();
			generateTunnel(serverLevel, tunnelStart, now);
		}
	}

	private static BlockPos findValidTunnelStart(ServerLevel level, BlockPos playerPos) {
		RandomSource rand = level.f_46441_;

		// Tries up to 20 random candidates; if none passes, no tunnel is made this time.
		for (int attempts = 0; attempts < 20; attempts++) {
			// Horizontal distance 12 to 32 blocks, since the bounded draw gives 0 to 20; the
			// vertical offset below ranges from -5 to 5.
			int distance = 12 + rand.m_188503_(21);
			double angle = rand.m_188500_() * Math.PI * 2;

			// Casting truncates toward zero, so the actual offset can fall slightly short of
			// distance.
			int offsetX = (int) (Math.cos(angle) * distance);
			int offsetZ = (int) (Math.sin(angle) * distance);
			int offsetY = -5 + rand.m_188503_(11);

			BlockPos testPos = playerPos.m_7918_(offsetX, offsetY, offsetZ);

			if (isValidTunnelLocation(level, testPos)) {
				return testPos;
			}
		}

		return null;
	}

	private static boolean isValidTunnelLocation(ServerLevel level, BlockPos pos) {
		int validBlocks = 0;
		int totalBlocks = 0;

		// Scans a 3 by 3 footprint three blocks high, starting at pos, for 27 cells in all.
		for (int x = -1; x <= 1; x++) {
			for (int y = 0; y <= 2; y++) {
				for (int z = -1; z <= 1; z++) {
					BlockPos checkPos = pos.m_7918_(x, y, z);
					BlockState state = level.m_8055_(checkPos);
					totalBlocks++;

					if (isReplaceable(state)) {
						validBlocks++;
					}
				}
			}
		}

		// At least 15 of the 27 cells must be replaceable rock.
		return validBlocks >= 15;
	}

	private static boolean isReplaceable(BlockState state) {
		return state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_152550_) || state.m_60713_(Blocks.f_50334_)
				|| state.m_60713_(Blocks.f_50228_) || state.m_60713_(Blocks.f_49994_);
	}

	private static void generateTunnel(ServerLevel level, BlockPos start, long currentTick) {
		RandomSource rand = level.f_46441_;

		Direction[] horizontalDirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
		Direction dir = horizontalDirs[rand.m_188503_(horizontalDirs.length)];

		// Length 6 to 21. Half of all tunnels get stairs and a quarter get a room; a tenth of
		// rooms set the enemy flag, which is 2.5 percent overall.
		int tunnelLength = 6 + rand.m_188503_(16);
		boolean hasStairs = rand.m_188500_() < 0.5;
		boolean hasRoom = rand.m_188500_() < 0.25;
		boolean hasEnemy = hasRoom && rand.m_188500_() < 0.1;

		List<TunnelBlockInfo> blocksToRestore = new ArrayList<>();
		BlockPos currentPos = start;

		for (int i = 0; i < tunnelLength; i++) {
			// Clear a two-block-high air space
			for (int y = 0; y < 2; y++) {
				// The original state is recorded before the cell is set to air, because the
				// restore puts it back; cells that are not replaceable are neither cleared nor
				// recorded.
				BlockPos airPos = currentPos.m_6630_(y);
				if (isReplaceable(level.m_8055_(airPos))) {
					blocksToRestore.add(new TunnelBlockInfo(airPos, level.m_8055_(airPos), currentTick + RESTORE_DELAY_TICKS));
					level.m_7731_(airPos, Blocks.f_50016_.m_49966_(), 3);
				}
			}

			// Torches
			if (i % 4 == 0) {
				// A torch goes at floor level on steps 0, 4, 8 and so on, after the carving above
				// has turned that cell to air.
				BlockPos torchPos = currentPos;
				// The torch's spot is queued unless this tunnel has already queued it.
				if (level.m_8055_(torchPos).m_60795_()) {
					BlockPos floorPos = torchPos.m_7495_();
					if (level.m_8055_(floorPos).m_280296_()) {
						// The carving step already recorded this cell's original rock, so
						// queueOnce keeps that entry and the restore puts rock back rather than
						// air.
						queueOnce(blocksToRestore, torchPos, level.m_8055_(torchPos), currentTick);
						level.m_7731_(torchPos, Blocks.f_50174_.m_49966_(), 3);
					}
				}
			}

			// The step forward comes after the cell's work, so a stair section starts one block
			// ahead of the last cleared cell.
			currentPos = currentPos.m_121945_(dir);

			// Stairs
			if (hasStairs && i > 0 && i % 5 == 0) {
				generateStairSection(level, currentPos, dir, blocksToRestore, currentTick);
				// The corridor resumes three blocks below the cell where the stairs began.
				currentPos = currentPos.m_6625_(3);
			}
		}

		// Room
		if (hasRoom) {
			// The room sits one block above the final position, which the loop has already moved
			// past the last carved cell.
			BlockPos roomCenter = currentPos.m_7494_();
			generateRoom(level, roomCenter, blocksToRestore, currentTick, hasEnemy);
		}

		// Queue the carved blocks for restoration
		ResourceKey<Level> dim = level.m_46472_();
		// Entries join the dimension's list only after the whole tunnel is built, and all of them
		// share one restore time.
		List<TunnelBlockInfo> list = pendingRestoration.get(dim);
		if (list == null) {
			list = new ArrayList<>();
			pendingRestoration.put(dim, list);
		}
		list.addAll(blocksToRestore);
	}

	private static void generateStairSection(ServerLevel level, BlockPos start, Direction dir, List<TunnelBlockInfo> blocksToRestore,
			long currentTick) {
		BlockPos currentPos = start;

		// Three steps, each one block forward and one block down from the last.
		for (int step = 0; step < 3; step++) {
			for (int y = 0; y < 2; y++) {
				BlockPos airPos = currentPos.m_6630_(y);
				if (isReplaceable(level.m_8055_(airPos))) {
					blocksToRestore.add(new TunnelBlockInfo(airPos, level.m_8055_(airPos), currentTick + RESTORE_DELAY_TICKS));
					level.m_7731_(airPos, Blocks.f_50016_.m_49966_(), 3);
				}
			}

			BlockPos stepPos = currentPos.m_7495_();
			// The cell below each step is filled with rock when it is replaceable or air, which
			// gives a walkable step.
			if (isReplaceable(level.m_8055_(stepPos)) || level.m_8055_(stepPos).m_60795_()) {
				// Each step cell, air included, is queued unless this tunnel has already queued it.
				queueOnce(blocksToRestore, stepPos, level.m_8055_(stepPos), currentTick);
				level.m_7731_(stepPos, Blocks.f_50069_.m_49966_(), 3);
			}

			currentPos = currentPos.m_121945_(dir).m_7495_();
		}
	}

	/** Queues a cell's original state, unless this tunnel has already queued that cell. */
	private static void queueOnce(List<TunnelBlockInfo> blocksToRestore, BlockPos pos, BlockState state, long currentTick) {
		// A linear scan of this tunnel's list; the first state recorded for a cell wins, so its
		// pre-carving state is kept over the air left by an earlier step.
		if (blocksToRestore.stream().noneMatch(b -> b.pos.equals(pos)))
			blocksToRestore.add(new TunnelBlockInfo(pos, state, currentTick + RESTORE_DELAY_TICKS));
	}

	private static void generateRoom(ServerLevel level, BlockPos center, List<TunnelBlockInfo> blocksToRestore, long currentTick,
			boolean spawnEnemy) {
		int blocksCleared = 0;
		// A room 3 by 3 wide and three blocks high, from center upward.
		for (int x = -1; x <= 1; x++) {
			for (int y = 0; y < 3; y++) {
				for (int z = -1; z <= 1; z++) {
					BlockPos roomPos = center.m_7918_(x, y, z);
					BlockState state = level.m_8055_(roomPos);
					// Only replaceable blocks are cleared and queued.
					if (isReplaceable(state)) {
						queueOnce(blocksToRestore, roomPos, state, currentTick);
						level.m_7731_(roomPos, Blocks.f_50016_.m_49966_(), 3);
						blocksCleared++;
					}
				}
			}
		}

		BlockPos crossPos = center;
		// If the floor under the cross is not solid, it is replaced with rock and its original
		// state recorded.
		BlockState crossFloorState = level.m_8055_(crossPos.m_7495_());
		if (!crossFloorState.m_280296_()) {
			blocksToRestore.add(new TunnelBlockInfo(crossPos.m_7495_(), crossFloorState, currentTick + RESTORE_DELAY_TICKS));
			level.m_7731_(crossPos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
		}
		// The cross and the corner torches go only where the room is air, their spots queued unless
		// this tunnel has already queued them.
		if (level.m_8055_(crossPos).m_60795_()) {
			queueOnce(blocksToRestore, crossPos, level.m_8055_(crossPos), currentTick);
			level.m_7731_(crossPos, FromTheCavesModBlocks.UPSIDE_DOWN_CROSS.get().m_49966_(), 3);
		}

		// The four corner cells at the room's floor level.
		BlockPos[] torchPositions = {center.m_7918_(-1, 0, -1), center.m_7918_(1, 0, -1), center.m_7918_(-1, 0, 1),
				center.m_7918_(1, 0, 1)};

		for (BlockPos torchPos : torchPositions) {
			BlockState floorState = level.m_8055_(torchPos.m_7495_());
			if (!floorState.m_280296_()) {
				blocksToRestore.add(new TunnelBlockInfo(torchPos.m_7495_(), floorState, currentTick + RESTORE_DELAY_TICKS));
				level.m_7731_(torchPos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
			}
			if (level.m_8055_(torchPos).m_60795_()) {
				queueOnce(blocksToRestore, torchPos, level.m_8055_(torchPos), currentTick);
				level.m_7731_(torchPos, Blocks.f_50174_.m_49966_(), 3);
			}
		}
	}

	/**
	 * Tunnels not yet due are restored when the server stops, so none outlives its world or reaches
	 * the next world loaded in the same game.
	 */
	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		pendingRestoration.forEach((dim, list) -> {
			// Each list is applied in the level of the dimension where it was carved.
			ServerLevel server = event.getServer().m_129880_(dim);
			for (TunnelBlockInfo info : list) {
				// As on the level tick, a spot a player stands in and a block placed since carving are left.
				if (server.m_45976_(Player.class, new AABB(info.pos)).isEmpty() && isLeftAsCarved(server.m_8055_(info.pos)))
					server.m_46597_(info.pos, info.state);
			}
		});
		// Entries skipped here because a player stood in them or their block had changed are
		// dropped, not kept.
		pendingRestoration.clear();
	}

	/** Whether a carved cell still holds what the tunnel left there (air or the tunnel's own blocks). */
	private static boolean isLeftAsCarved(BlockState current) {
		// Rock counts as left-as-carved, so a cell later filled with that rock by other means is
		// also restored.
		return current.m_60795_() || current.m_60713_(Blocks.f_50174_) || current.m_60713_(Blocks.f_50069_)
				|| current.m_60713_(FromTheCavesModBlocks.UPSIDE_DOWN_CROSS.get());
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (event.level.m_5776_())
			return;
		if (!(event.level instanceof ServerLevel server))
			return;

		ResourceKey<Level> dim = server.m_46472_();
		List<TunnelBlockInfo> list = pendingRestoration.get(dim);
		// Dimensions with nothing pending return here; a dimension's entry is removed once its
		// list empties.
		if (list == null || list.isEmpty())
			return;

		long now = server.m_46467_();
		Iterator<TunnelBlockInfo> it = list.iterator();
		int restored = 0;
		while (it.hasNext()) {
			TunnelBlockInfo info = it.next();
			// Entries that are not yet due stay in the list.
			if (now >= info.restoreAtTick) {
				// Kept for a later tick while a player occupies the spot.
				if (!server.m_45976_(Player.class, new AABB(info.pos)).isEmpty())
					continue;
				try {
					// Blocks placed there since carving are left in place.
					if (isLeftAsCarved(server.m_8055_(info.pos)))
						server.m_46597_(info.pos, info.state);
					restored++;
				} catch (Throwable t) {
				} finally {
					// A due entry is removed whether it was restored, left because its block
					// changed, or failed, so it is tried only once unless a player was blocking
					// it.
					it.remove();
				}
			}
		}

		// Removing the empty list lets later ticks take the early return above.
		if (list.isEmpty())
			pendingRestoration.remove(dim);
	}
}
