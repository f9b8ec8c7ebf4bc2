package net.mcreator.fromthecaves.procedures;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * SpawnCandleTunnelsProcedure - Generates candle-lit tunnels during Phase 1/2
 * 
 * Features:
 * - Straight tunnels in a random cardinal direction
 * - Occasional stepped drops (staircases) and a small room at the tunnel end
 * - Lit candles placed on solid floor surfaces
 * - Automatic cleanup after timeout restores blocks to original state
 * 
 * Uses player tick with % 10 time guard
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpawnCandleTunnelsProcedure {

	// Timer: Restore tunnels to original state after 6000 ticks (300 seconds = 5 minutes)
	private static final long RESTORE_DELAY_TICKS = 6000;

	// Time guard: Check every 10 ticks to reduce performance impact
	private static final int CHECK_INTERVAL = 10;

	// Probability range (affected by chunk tension)
	private static final double BASE_PROB = 0.00075;
	/**
	 * Each check passes when the roll is at most the scaled probability. At BASE_PROB, the 600
	 * checks in one 6000-tick window give about 0.45 expected tunnels per qualifying player.
	 */
	private static final double MAX_PROB = 0.00095;

	// Blocks that tunnels may replace
	private static final Set<BlockState> REPLACEABLE_BLOCKS = new HashSet<>();
	static {
		REPLACEABLE_BLOCKS.add(Blocks.f_50069_.m_49966_());
		REPLACEABLE_BLOCKS.add(Blocks.f_152550_.m_49966_());
		REPLACEABLE_BLOCKS.add(Blocks.f_50334_.m_49966_());
		REPLACEABLE_BLOCKS.add(Blocks.f_50228_.m_49966_());
		REPLACEABLE_BLOCKS.add(Blocks.f_49994_.m_49966_());
	}

	// Storage for pending restorations (survives tunnels going out of scope)
	private static final Map<ResourceKey<Level>, java.util.List<TunnelBlockInfo>> pendingRestoration = new java.util.HashMap<>();

	/**
	 * Data class to store original block info for restoration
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
		// The event fires in both phases; acting only on END keeps it to one attempt per tick.
		if (event.phase != TickEvent.Phase.END)
			return;

		Player player = event.player;
		if (player.m_9236_().m_5776_())
			return;

		if (!(player.m_9236_() instanceof ServerLevel serverLevel))
			return;

		// Time guard: reduce frequency
		if (serverLevel.m_46467_() % CHECK_INTERVAL != 0)
			return;

		// Only Phase 1 or 2
		int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
		if (phase != 1 && phase != 2)
			return;

		// Only underground (Y < 45)
		if (player.m_20186_() >= 45)
			return;

		// Probability check (chunk tension scaling)
		double spawnProb = ChunkTensionProcedure.getDynamicProbability(serverLevel, player, BASE_PROB, MAX_PROB);
		double roll = Math.random();
		if (roll > spawnProb)
			return;

		// Find suitable location for tunnel
		BlockPos tunnelStart = findValidTunnelStart(serverLevel, player.m_20183_());
		// When all 20 tries fail, nothing is retried until a later check wins the roll again.
		if (tunnelStart == null)
			return;

		// Generate tunnel
		long now = serverLevel.m_46467_();
		generateTunnel(serverLevel, tunnelStart, now);
	}

	/**
	 * Find a valid location to start tunnel generation
	 */
	private static BlockPos findValidTunnelStart(ServerLevel level, BlockPos playerPos) {
		RandomSource rand = level.f_46441_;

		// Try 20 random positions within 12-32 blocks of player
		for (int attempts = 0; attempts < 20; attempts++) {
			// nextInt(21) gives 0-20, so the distance is 12-32.
			int distance = 12 + rand.m_188503_(21); // 12-32 blocks
			double angle = rand.m_188500_() * Math.PI * 2;
			// The cast truncates toward zero, so the real horizontal distance can fall below 12.
			// For example, distance 12 at 45° gives offsets 8 and 8, about 11.3 blocks.
			int offsetX = (int) (Math.cos(angle) * distance);
			int offsetZ = (int) (Math.sin(angle) * distance);
			int offsetY = -5 + rand.m_188503_(11); // -5 to +5 Y offset

			BlockPos testPos = playerPos.m_7918_(offsetX, offsetY, offsetZ);

			// Check if area is suitable (needs space for tunnel)
			if (isValidTunnelLocation(level, testPos)) {
				return testPos;
			}
		}

		return null; // No valid location found
	}

	/**
	 * Check if a position can support a tunnel
	 */
	private static boolean isValidTunnelLocation(ServerLevel level, BlockPos pos) {
		// Check 3-high, 3x3 area for replaceable blocks
		int validBlocks = 0;
		int totalBlocks = 0;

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

		// Need at least 15/27 blocks to be replaceable
		return validBlocks >= 15;
	}

	/**
	 * Checks if a block state is considered replaceable
	 */
	private static boolean isReplaceable(BlockState state) {
		// Matches by block, so any state of these five blocks counts.
		return state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_152550_)
			|| state.m_60713_(Blocks.f_50334_) || state.m_60713_(Blocks.f_50228_)
			|| state.m_60713_(Blocks.f_49994_);
	}

	/**
	 * Generate a complete tunnel structure
	 */
	private static void generateTunnel(ServerLevel level, BlockPos start, long currentTick) {
		RandomSource rand = level.f_46441_;
		
		// Generate tunnel direction (cardinal directions)
		Direction[] horizontalDirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
		Direction dir = horizontalDirs[rand.m_188503_(horizontalDirs.length)];
		
		// Tunnel parameters
		int tunnelLength = 6 + rand.m_188503_(16); // 6-21 blocks
		boolean hasStairs = rand.m_188500_() < 0.5; // 50% chance
		boolean hasRoom = rand.m_188500_() < 0.25; // 25% chance for room at end
		// Overall chance per tunnel is 0.25 × 0.10 = 2.5%.
		boolean hasEnemy = hasRoom && rand.m_188500_() < 0.10; // 10% chance of an enemy in room
		
		// Collect all blocks that will be placed for later restoration
		List<TunnelBlockInfo> blocksToRestore = new java.util.ArrayList<>();
		
		BlockPos currentPos = start;
		
		// Generate tunnel (straight line)
		for (int i = 0; i < tunnelLength; i++) {
			// Carve 2-high tunnel (width: 1 block)
			for (int y = 0; y < 2; y++) {
				BlockPos airPos = currentPos.m_6630_(y);
				if (isReplaceable(level.m_8055_(airPos))) {
					// The state is read before the cell is overwritten, so restoration writes back
					// the original block. Only replaceable cells are recorded; anything else is
					// left as it was.
					blocksToRestore.add(new TunnelBlockInfo(airPos, level.m_8055_(airPos), currentTick + RESTORE_DELAY_TICKS));
					level.m_7731_(airPos, Blocks.f_50016_.m_49966_(), 3);
				}
			}
			
			// Place candles every 4 blocks
			if (i % 4 == 0) {
				BlockPos candlePos = currentPos;
				// Check if can place candle (needs floor)
				if (level.m_8055_(candlePos).m_60795_()) {
					BlockPos floorPos = candlePos.m_7495_();
					BlockState floorState = level.m_8055_(floorPos);
					if (floorState.m_280296_()) {
						// Place lit candle
						queueOnce(blocksToRestore, candlePos, level.m_8055_(candlePos), currentTick);
						level.m_7731_(candlePos, Blocks.f_152482_.m_49966_().m_61124_(CandleBlock.f_152791_, true), 3);
					}
				}
			}
			
			// Advance
			currentPos = currentPos.m_121945_(dir);
			
			// Stairs drop (create vertical section)
			if (hasStairs && i > 0 && i % 5 == 0) {
				// Generate small staircase (3 steps down)
				generateStairSection(level, currentPos, dir, blocksToRestore, currentTick);
				// With a length of 21, the drop fires at i = 5, 10, 15 and 20, so the cursor can
				// end up to 12 blocks below the start.
				currentPos = currentPos.m_6625_(3);
			}
		}
		
		// End of tunnel: final room if applicable
		if (hasRoom) {
			BlockPos roomCenter = currentPos.m_7494_();

			// Mark room area for restoration and convert to air
			generateRoom(level, roomCenter, blocksToRestore, currentTick, hasEnemy);
		}
		
		// Store blocks for restoration in pending map
		ResourceKey<Level> dim = level.m_46472_();
		java.util.List<TunnelBlockInfo> list = pendingRestoration.get(dim);
		if (list == null) {
			list = new java.util.ArrayList<>();
			pendingRestoration.put(dim, list);
		}
		list.addAll(blocksToRestore);
	}

	/**
	 * Generate small staircase section
	 */
	private static void generateStairSection(ServerLevel level, BlockPos start, Direction dir, List<TunnelBlockInfo> blocksToRestore, long currentTick) {
		// Simple stepped section: dig down 1 block every 1 block forward
		
		BlockPos currentPos = start;
		
		for (int step = 0; step < 3; step++) {
			// Clear 2-high area
			for (int y = 0; y < 2; y++) {
				BlockPos airPos = currentPos.m_6630_(y);
				if (isReplaceable(level.m_8055_(airPos))) {
					blocksToRestore.add(new TunnelBlockInfo(airPos, level.m_8055_(airPos), currentTick + RESTORE_DELAY_TICKS));
					level.m_7731_(airPos, Blocks.f_50016_.m_49966_(), 3);
				}
			}
			
			// Create individual step
			BlockPos stepPos = currentPos.m_7495_();
			if (isReplaceable(level.m_8055_(stepPos)) || level.m_8055_(stepPos).m_60795_()) {
				// Each step cell, air included, is saved before the step block goes in unless this
				// tunnel has already recorded it.
				queueOnce(blocksToRestore, stepPos, level.m_8055_(stepPos), currentTick);
				level.m_7731_(stepPos, Blocks.f_50069_.m_49966_(), 3);
			}
			
			// Advance and drop
			currentPos = currentPos.m_121945_(dir).m_7495_();
		}
	}

	/** Queues a cell's original state, unless this tunnel has already queued that cell. */
	private static void queueOnce(List<TunnelBlockInfo> blocksToRestore, BlockPos pos, BlockState state, long currentTick) {
		if (blocksToRestore.stream().noneMatch(b -> b.pos.equals(pos)))
			blocksToRestore.add(new TunnelBlockInfo(pos, state, currentTick + RESTORE_DELAY_TICKS));
	}

	/**
	 * Generate small room at tunnel end
	 */
	private static void generateRoom(ServerLevel level, BlockPos center, List<TunnelBlockInfo> blocksToRestore, long currentTick, boolean spawnEnemy) {
		for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 2, 1))) {
			if (level.m_8055_(p).m_155947_())
				return;
		}
		// Clear 3x3x3 room
		int blocksCleared = 0;
		for (int x = -1; x <= 1; x++) {
			for (int y = 0; y < 3; y++) {
				for (int z = -1; z <= 1; z++) {
					BlockPos roomPos = center.m_7918_(x, y, z);
					BlockState state = level.m_8055_(roomPos);
					// Save any non-air block
					if (isReplaceable(state) || !state.m_60795_()) {
						queueOnce(blocksToRestore, roomPos, state, currentTick);
						level.m_7731_(roomPos, Blocks.f_50016_.m_49966_(), 3);
						blocksCleared++;
					}
				}
			}
		}
		
		// Place an Upside Down Cross in the room center
		BlockPos crossPos = center;
		BlockState crossFloorState = level.m_8055_(crossPos.m_7495_());
		// The floor is filled before the cross and candles go in, so they have support. The old
		// floor state is recorded first.
		if (!crossFloorState.m_280296_()) {
			blocksToRestore.add(new TunnelBlockInfo(crossPos.m_7495_(), crossFloorState, currentTick + RESTORE_DELAY_TICKS));
			level.m_7731_(crossPos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
		}
		queueOnce(blocksToRestore, crossPos, level.m_8055_(crossPos), currentTick);
		level.m_7731_(crossPos, net.mcreator.fromthecaves.init.FromTheCavesModBlocks.UPSIDE_DOWN_CROSS.get().m_49966_(), 3);
		
		// Lit candles in the 4 corners
		BlockPos[] candlePositions = {
			center.m_7918_(-1, 0, -1),
			center.m_7918_(1, 0, -1),
			center.m_7918_(-1, 0, 1),
			center.m_7918_(1, 0, 1)
		};
		
		// The corners lie on the room's lowest layer, the same height as the cross.
		for (BlockPos candlePos : candlePositions) {
			BlockState floorState = level.m_8055_(candlePos.m_7495_());
			if (!floorState.m_280296_()) {
				blocksToRestore.add(new TunnelBlockInfo(candlePos.m_7495_(), floorState, currentTick + RESTORE_DELAY_TICKS));
				level.m_7731_(candlePos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
			}
			queueOnce(blocksToRestore, candlePos, level.m_8055_(candlePos), currentTick);
			level.m_7731_(candlePos, Blocks.f_152482_.m_49966_().m_61124_(CandleBlock.f_152791_, true), 3);
		}
	}

	/**
	 * Tunnels not yet due are restored when the server stops, so none outlives its world or reaches
	 * the next world loaded in the same game.
	 */
	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		pendingRestoration.forEach((dim, list) -> {
			ServerLevel server = event.getServer().m_129880_(dim);
			for (TunnelBlockInfo info : list) {
				// As on the level tick, a spot a player stands in and a block placed since carving are left.
				if (server.m_45976_(Player.class, new AABB(info.pos)).isEmpty() && isLeftAsCarved(server.m_8055_(info.pos)))
					server.m_46597_(info.pos, info.state);
			}
		});
		pendingRestoration.clear();
	}

	/** Whether a carved cell still holds what the tunnel left there (air or the tunnel's own blocks). */
	private static boolean isLeftAsCarved(BlockState current) {
		return current.m_60795_() || current.m_60713_(Blocks.f_152482_) || current.m_60713_(Blocks.f_50069_)
				|| current.m_60713_(net.mcreator.fromthecaves.init.FromTheCavesModBlocks.UPSIDE_DOWN_CROSS.get());
	}

	/**
	 * Restore blocks from pending restoration list when timer expires
	 */
	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (event.level.m_5776_())
			return;
		// Restoration runs per dimension, so a dimension's list is only drained while that
		// dimension ticks.
		if (!(event.level instanceof ServerLevel server))
			return;

		ResourceKey<Level> dim = server.m_46472_();
		java.util.List<TunnelBlockInfo> list = pendingRestoration.get(dim);
		if (list == null || list.isEmpty())
			return;

		// Deadlines were computed from this dimension's own time, which is the key the list was
		// stored under.
		long now = server.m_46467_();
		Iterator<TunnelBlockInfo> it = list.iterator();
		int restored = 0;
		
		while (it.hasNext()) {
			TunnelBlockInfo info = it.next();
			// Entries are checked one by one, so tunnels added at different ticks share one list
			// and each cell comes back on its own deadline, 6000 ticks after its tunnel was made.
			if (now >= info.restoreAtTick) {
				// Kept for a later tick while a player occupies the spot.
				if (!server.m_45976_(Player.class, new AABB(info.pos)).isEmpty())
					continue;
				try {
					// Blocks placed there since carving are left in place.
					if (isLeftAsCarved(server.m_8055_(info.pos)))
						server.m_46597_(info.pos, info.state);
					restored++;
				} catch (Throwable ignored) {
				}
				// The entry is dropped even if the write threw, so a failing cell is never
				// retried.
				it.remove();
			}
		}

		// Clean up empty lists
		if (list.isEmpty())
			pendingRestoration.remove(dim);
	}
}
