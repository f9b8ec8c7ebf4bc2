package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DecoratedPotBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * RestoreBrokenBlocksManagerProcedure
 * Destroys blocks and restores them after a delay
 *
 * Features:
 * - Restores gravity blocks that fell after a nearby block was destroyed
 * - Preserves block state properties and block entity data
 * - Leaves blocks alone when blocks depending on them are found nearby
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RestoreBrokenBlocksManagerProcedure {

	// Configuration
	private static final long RESTORE_DELAY_TICKS = 150L; // 7.5 seconds
	/**
	 * Applies only to the center column; the other columns reach 2 above.
	 */
	private static final int GRAVITY_SCAN_HEIGHT = 16; // Maximum column height to scan for gravity blocks
	private static final long GRAVITY_SNAPSHOT_MAX_AGE = 200; // Maximum age for gravity snapshots (10 seconds)
	private static final int MAX_RESTORE_ATTEMPTS = 5; // Maximum attempts to restore a specific block
	private static final long BLOCK_STATE_CACHE_SIZE = 2000; // Size of the recent restore cache that triggers cleanup

	// Data structures
	private static final Map<ResourceKey<Level>, List<BrokenBlockInfo>> pendingRestores = new ConcurrentHashMap<>();
	private static final Map<ResourceKey<Level>, Map<BlockPos, GravityBlockSnapshot>> gravitySnapshots = new ConcurrentHashMap<>();
	private static final List<PendingGravityCheck> pendingGravityChecks = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Keyed by position only, and shared by all dimensions.
	 */
	private static final Map<BlockPos, Long> recentRestores = new ConcurrentHashMap<>(); // Track recently restored positions to prevent spam

	// Block classification registries
	private static final Set<Block> GRAVITY_BLOCKS = new HashSet<>(Arrays.asList(
			Blocks.f_49992_, Blocks.f_49993_, Blocks.f_49994_, Blocks.f_50322_, Blocks.f_50323_, Blocks.f_50324_,
			Blocks.f_50506_, Blocks.f_50507_, Blocks.f_50508_, Blocks.f_50509_, Blocks.f_50510_, Blocks.f_50511_,
			Blocks.f_50512_, Blocks.f_50513_, Blocks.f_50514_, Blocks.f_50515_, Blocks.f_50516_, Blocks.f_50517_,
			Blocks.f_50518_, Blocks.f_50519_, Blocks.f_50573_, Blocks.f_50574_, Blocks.f_50260_, Blocks.f_50616_,
			Blocks.f_49990_, Blocks.f_49991_
	));

	private static final Set<Block> DEPENDENT_BLOCKS = new HashSet<>(Arrays.asList(
			Blocks.f_50088_, Blocks.f_50174_, Blocks.f_50123_, Blocks.f_50146_, Blocks.f_50328_, Blocks.f_50164_,
			Blocks.f_50124_, Blocks.f_50251_, Blocks.f_50252_, Blocks.f_50253_, Blocks.f_50254_, Blocks.f_50308_,
			Blocks.f_50309_, Blocks.f_50669_, Blocks.f_50670_, Blocks.f_50710_, Blocks.f_220846_, Blocks.f_271396_,
			Blocks.f_244625_, Blocks.f_50081_, Blocks.f_50082_, Blocks.f_50139_, Blocks.f_50140_, Blocks.f_50683_,
			Blocks.f_50684_, Blocks.f_50156_, Blocks.f_50030_, Blocks.f_50031_, Blocks.f_50285_, Blocks.f_50336_,
			Blocks.f_50337_, Blocks.f_50338_, Blocks.f_50339_, Blocks.f_50340_, Blocks.f_50341_, Blocks.f_50342_,
			Blocks.f_50343_, Blocks.f_50344_, Blocks.f_50345_, Blocks.f_50346_, Blocks.f_50347_, Blocks.f_50348_,
			Blocks.f_50349_, Blocks.f_50350_, Blocks.f_50351_, Blocks.f_152543_, Blocks.f_50165_, Blocks.f_50167_,
			Blocks.f_50168_, Blocks.f_50169_, Blocks.f_50170_, Blocks.f_50171_, Blocks.f_50172_, Blocks.f_50659_,
			Blocks.f_50660_, Blocks.f_50709_, Blocks.f_220840_, Blocks.f_271227_, Blocks.f_244183_, Blocks.f_50326_,
			Blocks.f_50327_, Blocks.f_50267_, Blocks.f_50266_, Blocks.f_50716_, Blocks.f_50261_, Blocks.f_50112_,
			Blocks.f_50111_, Blocks.f_50113_, Blocks.f_50114_, Blocks.f_50115_, Blocks.f_50116_, Blocks.f_50117_,
			Blocks.f_50118_, Blocks.f_50119_, Blocks.f_50120_, Blocks.f_50121_, Blocks.f_50071_, Blocks.f_50070_,
			Blocks.f_50355_, Blocks.f_50356_, Blocks.f_50357_, Blocks.f_50358_, Blocks.f_50359_, Blocks.f_50360_,
			Blocks.f_50072_, Blocks.f_50073_, Blocks.f_50700_, Blocks.f_50691_, Blocks.f_50654_, Blocks.f_50693_,
			Blocks.f_50694_, Blocks.f_50036_, Blocks.f_50034_, Blocks.f_50035_, Blocks.f_50130_, Blocks.f_50092_,
			Blocks.f_50249_, Blocks.f_50250_, Blocks.f_50444_, Blocks.f_50685_, Blocks.f_50190_, Blocks.f_50189_,
			Blocks.f_50188_, Blocks.f_50187_, Blocks.f_50262_, Blocks.f_50200_, Blocks.f_50491_, Blocks.f_50490_,
			Blocks.f_50575_, Blocks.f_50576_, Blocks.f_50037_, Blocks.f_50038_, Blocks.f_50567_, Blocks.f_50571_,
			Blocks.f_50570_, Blocks.f_50704_, Blocks.f_50653_, Blocks.f_50702_, Blocks.f_50703_, Blocks.f_152475_,
			Blocks.f_152538_, Blocks.f_152539_, Blocks.f_152540_, Blocks.f_152541_, Blocks.f_152542_, Blocks.f_152545_,
			Blocks.f_152546_, Blocks.f_152547_, Blocks.f_152548_, Blocks.f_50196_, Blocks.f_271329_, Blocks.f_276668_,
			Blocks.f_276665_, Blocks.f_271410_, Blocks.f_271445_, Blocks.f_50095_, Blocks.f_50149_, Blocks.f_50150_,
			Blocks.f_50152_, Blocks.f_50151_, Blocks.f_50153_, Blocks.f_50673_, Blocks.f_50674_, Blocks.f_220841_,
			Blocks.f_271516_, Blocks.f_244433_, Blocks.f_50158_, Blocks.f_50159_, Blocks.f_50160_, Blocks.f_50162_,
			Blocks.f_50161_, Blocks.f_50163_, Blocks.f_50675_, Blocks.f_50676_, Blocks.f_220839_, Blocks.f_271107_,
			Blocks.f_244608_, Blocks.f_244319_, Blocks.f_244633_, Blocks.f_243890_, Blocks.f_244263_, Blocks.f_243716_,
			Blocks.f_243960_, Blocks.f_244147_, Blocks.f_244396_, Blocks.f_244485_, Blocks.f_271116_, Blocks.f_244091_,
			Blocks.f_244093_, Blocks.f_243895_, Blocks.f_244296_, Blocks.f_243897_, Blocks.f_243773_, Blocks.f_243998_,
			Blocks.f_244281_, Blocks.f_244241_, Blocks.f_244385_, Blocks.f_271427_, Blocks.f_244462_, Blocks.f_50155_,
			Blocks.f_50616_, Blocks.f_50681_, Blocks.f_50682_, Blocks.f_50184_, Blocks.f_50145_, Blocks.f_50125_,
			Blocks.f_50191_, Blocks.f_152539_, Blocks.f_220856_, Blocks.f_50414_, Blocks.f_50415_, Blocks.f_50416_,
			Blocks.f_50417_, Blocks.f_50418_, Blocks.f_50419_, Blocks.f_50420_, Blocks.f_50421_, Blocks.f_50422_,
			Blocks.f_50423_, Blocks.f_50424_, Blocks.f_50425_, Blocks.f_50426_, Blocks.f_50427_, Blocks.f_50428_,
			Blocks.f_50429_, Blocks.f_50430_, Blocks.f_50431_, Blocks.f_50432_, Blocks.f_50433_, Blocks.f_50434_,
			Blocks.f_50435_, Blocks.f_50436_, Blocks.f_50437_, Blocks.f_50438_, Blocks.f_50439_, Blocks.f_50388_,
			Blocks.f_50389_, Blocks.f_50390_, Blocks.f_50391_, Blocks.f_50392_, Blocks.f_50393_, Blocks.f_50680_,
			Blocks.f_152482_, Blocks.f_152483_, Blocks.f_152484_, Blocks.f_152511_, Blocks.f_152512_, Blocks.f_152513_,
			Blocks.f_152514_, Blocks.f_152515_, Blocks.f_152516_, Blocks.f_152517_, Blocks.f_152518_, Blocks.f_152519_,
			Blocks.f_152520_, Blocks.f_152521_, Blocks.f_152522_, Blocks.f_152523_, Blocks.f_152524_, Blocks.f_152525_,
			Blocks.f_152526_, Blocks.f_152527_, Blocks.f_152528_, Blocks.f_152529_, Blocks.f_152530_, Blocks.f_152531_,
			Blocks.f_152532_, Blocks.f_152533_, Blocks.f_152534_, Blocks.f_152535_, Blocks.f_152536_, Blocks.f_152485_,
			Blocks.f_152486_, Blocks.f_152487_, Blocks.f_152488_, Blocks.f_152489_, Blocks.f_50489_, Blocks.f_152587_,
			Blocks.f_50128_
	));

	// Blocks that form connections with neighbors
	private static final Set<Block> CONNECTABLE_BLOCKS = new HashSet<>(Arrays.asList(
			Blocks.f_50132_, Blocks.f_50479_, Blocks.f_50480_, Blocks.f_50481_, Blocks.f_50482_, Blocks.f_50483_,
			Blocks.f_50661_, Blocks.f_50662_, Blocks.f_220852_, Blocks.f_271219_, Blocks.f_244641_, Blocks.f_50198_,
			Blocks.f_50274_, Blocks.f_50275_, Blocks.f_50609_, Blocks.f_50607_, Blocks.f_50611_, Blocks.f_50615_,
			Blocks.f_50608_, Blocks.f_50613_, Blocks.f_50606_, Blocks.f_50604_, Blocks.f_50605_, Blocks.f_50612_,
			Blocks.f_50614_, Blocks.f_50732_, Blocks.f_50711_, Blocks.f_50740_, Blocks.f_152558_, Blocks.f_152592_,
			Blocks.f_152562_, Blocks.f_152554_, Blocks.f_220854_, Blocks.f_50185_, Blocks.f_50303_, Blocks.f_50304_,
			Blocks.f_50305_, Blocks.f_50306_, Blocks.f_50307_, Blocks.f_50361_, Blocks.f_50362_, Blocks.f_50363_,
			Blocks.f_50364_, Blocks.f_50365_, Blocks.f_50366_, Blocks.f_50367_, Blocks.f_50368_, Blocks.f_50369_,
			Blocks.f_50370_, Blocks.f_50371_, Blocks.f_50183_, Blocks.f_50184_, Blocks.f_50267_
	));

	/**
	 * Data class for broken block information
	 */
	private static class BrokenBlockInfo {
		final BlockPos pos;
		final BlockState state;
		final CompoundTag blockEntityNbt;
		final CompoundTag fullBlockStateData;
		/**
		 * restoreAtTick is an absolute tick; the entry is restored on the first level tick at or
		 * after it.
		 */
		final long restoreAtTick;
		final List<DependentBlockInfo> dependents;
		final boolean hasCustomData;

		BrokenBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt, CompoundTag fullData,
						long restoreTick, List<DependentBlockInfo> deps, boolean custom) {
			this.pos = pos;
			this.state = state;
			this.blockEntityNbt = nbt;
			this.fullBlockStateData = fullData;
			this.restoreAtTick = restoreTick;
			// A null list becomes an empty one, so restoreBlock can iterate dependents without a
			// null check.
			this.dependents = deps != null ? deps : new ArrayList<>();
			this.hasCustomData = custom;
		}
	}

	/**
	 * Data class for dependent blocks
	 */
	private static class DependentBlockInfo {
		final BlockPos pos;
		final BlockState state;
		final CompoundTag blockEntityNbt;
		final CompoundTag fullBlockStateData;

		DependentBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt, CompoundTag fullData) {
			this.pos = pos;
			this.state = state;
			this.blockEntityNbt = nbt;
			this.fullBlockStateData = fullData;
		}
	}

	/**
	 * Data class for gravity block snapshots
	 */
	private static class GravityBlockSnapshot {
		final BlockPos originalPos;
		final BlockState state;
		final CompoundTag blockEntityNbt;
		/**
		 * capturedTick drives both the 10-tick recapture rule and the 200-tick expiry.
		 */
		final long capturedTick;

		GravityBlockSnapshot(BlockPos pos, BlockState state, CompoundTag nbt, long tick) {
			this.originalPos = pos;
			this.state = state;
			this.blockEntityNbt = nbt;
			this.capturedTick = tick;
		}
	}

	/**
	 * Data class for pending gravity checks
	 */
	private static class PendingGravityCheck {
		/**
		 * Checks for all dimensions share one list, and dimension decides which level's tick
		 * handles a check.
		 */
		final ResourceKey<Level> dimension;
		final BlockPos centerPos;
		final long checkAtTick;
		/**
		 * The restore tick of the destroyed block, copied onto any fallen blocks found by this
		 * check.
		 */
		final long originalRestoreAtTick;

		PendingGravityCheck(ResourceKey<Level> dim, BlockPos pos, long checkTick, long restoreTick) {
			this.dimension = dim;
			this.centerPos = pos;
			this.checkAtTick = checkTick;
			this.originalRestoreAtTick = restoreTick;
		}
	}

	/**
	 * Captures gravity blocks within the affected area before destruction
	 * Scans a 5x5 area around the destroyed block at multiple heights to detect falling blocks
	 */
	private static void captureGravityBlocksInArea(ServerLevel server, BlockPos centerPos) {
		ResourceKey<Level> dimension = server.m_46472_();
		Map<BlockPos, GravityBlockSnapshot> gravityMap = gravitySnapshots.computeIfAbsent(dimension,
				k -> new ConcurrentHashMap<>());

		long currentTick = server.m_46467_();

		// Scan 5x5 area around the center position
		for (int x = -2; x <= 2; x++) {
			for (int z = -2; z <= 2; z++) {
				// Scan upward from 1 block below; the center column goes up to the maximum height
				int maxY = (x == 0 && z == 0) ? GRAVITY_SCAN_HEIGHT : 2;
				for (int y = -1; y <= maxY; y++) {
					BlockPos checkPos = centerPos.m_7918_(x, y, z);
					BlockState state = server.m_8055_(checkPos);

					if (GRAVITY_BLOCKS.contains(state.m_60734_())) {
						// Only capture if not already captured recently
						if (!gravityMap.containsKey(checkPos) ||
								currentTick - gravityMap.get(checkPos).capturedTick > 10) {
							CompoundTag nbt = captureCompleteBlockEntityData(
									server.m_7702_(checkPos));
							gravityMap.put(checkPos.m_7949_(),
									new GravityBlockSnapshot(checkPos.m_7949_(), state, nbt, currentTick));
						}
					}
				}
			}
		}
	}

	/**
	 * Detects gravity blocks that have fallen from their original positions
	 * Returns a list of dependent block info for blocks that are no longer at their captured positions
	 */
	private static List<DependentBlockInfo> collectFallenGravityBlocks(ServerLevel server, BlockPos centerPos) {
		List<DependentBlockInfo> fallen = new ArrayList<>();
		ResourceKey<Level> dimension = server.m_46472_();
		Map<BlockPos, GravityBlockSnapshot> gravityMap = gravitySnapshots.get(dimension);

		if (gravityMap == null || gravityMap.isEmpty()) {
			return fallen;
		}

		// Check each captured gravity block to see if it has moved
		gravityMap.entrySet().removeIf(entry -> {
			BlockPos originalPos = entry.getKey();
			GravityBlockSnapshot snapshot = entry.getValue();

			// Only snapshots within the scanned area around this check's center are considered
			int dy = originalPos.m_123342_() - centerPos.m_123342_();
			if (Math.abs(originalPos.m_123341_() - centerPos.m_123341_()) > 2
					|| Math.abs(originalPos.m_123343_() - centerPos.m_123343_()) > 2
					|| dy < -1 || dy > GRAVITY_SCAN_HEIGHT) {
				return false;
			}

			BlockState currentState = server.m_8055_(originalPos);

			// If the block has fallen (current position is air or different block type)
			if (currentState.m_60795_() || !currentState.m_60713_(snapshot.state.m_60734_())) {
				CompoundTag fullData = captureFullBlockStateProperties(snapshot.state);
				fallen.add(new DependentBlockInfo(
						snapshot.originalPos,
						snapshot.state,
						snapshot.blockEntityNbt,
						fullData
				));
				return true; // Remove from snapshot map after capturing
			}
			return false;
		});

		if (gravityMap.isEmpty()) {
			gravitySnapshots.remove(dimension);
		}

		return fallen;
	}

	/**
	 * Processes pending gravity checks that are ready to execute
	 */
	private static void processPendingGravityChecks(ServerLevel server) {
		if (pendingGravityChecks.isEmpty()) return;

		long currentTick = server.m_46467_();
		ResourceKey<Level> dimension = server.m_46472_();

		synchronized (pendingGravityChecks) {
			pendingGravityChecks.removeIf(check -> {
				// Only this level's checks are handled; checks for other dimensions wait for their
				// own level's tick. A due check is removed even when nothing fell.
				if (check.dimension == dimension && currentTick >= check.checkAtTick) {
					// Collect fallen blocks
					List<DependentBlockInfo> fallen = collectFallenGravityBlocks(server, check.centerPos);

					if (!fallen.isEmpty()) {
						// Add fallen blocks to pending restores as individual entries
						for (DependentBlockInfo info : fallen) {
							pendingRestores.computeIfAbsent(dimension, k -> Collections.synchronizedList(new ArrayList<>()))
									.add(new BrokenBlockInfo(
											info.pos,
											info.state,
											info.blockEntityNbt,
											info.fullBlockStateData,
											check.originalRestoreAtTick,
											null,
											false
									));
						}
					}
					return true; // Remove processed check
				}
				return false;
			});
		}
	}

	/**
	 * Finds all blocks that depend on the destroyed block for support
	 */
	private static List<DependentBlockInfo> findDependentBlocks(ServerLevel server, BlockPos pos) {
		List<DependentBlockInfo> dependents = new ArrayList<>();

		// Check the adjacent positions and the block two above
		BlockPos[] positions = {
				pos.m_7494_(),           // Above
				pos.m_6630_(2),          // 2 blocks above
				pos.m_122012_(),         // Horizontal neighbors
				pos.m_122019_(),
				pos.m_122029_(),
				pos.m_122024_(),
				pos.m_7495_()            // Below
		};

		for (BlockPos checkPos : positions) {
			BlockState state = server.m_8055_(checkPos);
			Block block = state.m_60734_();

			// Check if this block is dependent
			if (DEPENDENT_BLOCKS.contains(block) || ProtectedBlocksProcedure.isProtected(state)) {
				// A protected neighbour is marked and cached but not added to the list. It alone
				// therefore never stops the main block from being destroyed.
				if (ProtectedBlocksProcedure.isProtected(state)) {
					ProtectedBlocksProcedure.markModCausedBreak(checkPos);
					ProtectedBlocksProcedure.cacheBlockData(server, checkPos);
				} else {
					// Capture comprehensive state
					CompoundTag nbt = captureCompleteBlockEntityData(server.m_7702_(checkPos));
					CompoundTag fullData = captureFullBlockStateProperties(state);

					dependents.add(new DependentBlockInfo(
							checkPos.m_7949_(),
							state,
							nbt,
							fullData
					));
				}
			}
		}

		return dependents;
	}

	/**
	 * Destroys a block and records it for restoration
	 */
	public static void destroyAndRecord(ServerLevel server, BlockPos pos) {
		destroyAndRecord(server, pos, false);
	}

	/**
	 * Destroys a block and records it for restoration (with optional item drops)
	 */
	public static void destroyAndRecord(ServerLevel server, BlockPos pos, boolean dropItems) {
		if (server == null || pos == null) return;
		// With ALLOW_GRIEF off, nothing is destroyed, captured or scheduled.
		if (!ConfigScreenConfiguration.ALLOW_GRIEF.get()) return;

		BlockState state = server.m_8055_(pos);
		if (state.m_60795_()) return;

		// Protected blocks are cached and left in place
		if (ProtectedBlocksProcedure.isProtected(state)) {
			ProtectedBlocksProcedure.markModCausedBreak(pos);
			ProtectedBlocksProcedure.cacheBlockData(server, pos);
			return;
		}

		boolean isGravityBlock = GRAVITY_BLOCKS.contains(state.m_60734_());

		// Snapshots are taken before the block is destroyed, while the surrounding blocks are
		// still in place. They are taken even when the destruction is refused below because
		// dependents were found. Such snapshots expire after GRAVITY_SNAPSHOT_MAX_AGE ticks.
		if (isGravityBlock) {
			captureGravityBlocksInArea(server, pos);
		}

		// Collect all dependent blocks
		List<DependentBlockInfo> dependents = findDependentBlocks(server, pos);

		// Blocks that other blocks depend on are not destroyed
		if (!dependents.isEmpty()) return;

		// Capture the main block's data
		CompoundTag blockEntityNbt = captureCompleteBlockEntityData(server.m_7702_(pos));
		// Block entity data and the custom-data flag are read before safeDestroyBlock, because the
		// block entity no longer exists once the block has been removed.
		CompoundTag fullStateData = captureFullBlockStateProperties(state);
		// True only when NBT was captured and the block entity is one of the listed kinds. It
		// selects restoreCompleteBlockEntity over restoreBlockEntityFromNbt at restore time.
		boolean hasCustomData = blockEntityNbt != null && hasImportantCustomData(server.m_7702_(pos));


		// Destroy the main block
		safeDestroyBlock(server, pos, dropItems);

		// Record for restoration
		long restoreTick = server.m_46467_() + RESTORE_DELAY_TICKS;
		// The gravity re-check runs 5 ticks after destruction, and the restore runs 150 ticks (7.5
		// seconds at 20 ticks per second) after it. For example, a block destroyed at tick 1000 is
		// checked at 1005 and restored at 1150.
		ResourceKey<Level> dimension = server.m_46472_();

		// Schedule gravity block re-check
		pendingGravityChecks.add(new PendingGravityCheck(
				dimension,
				pos.m_7949_(),
				server.m_46467_() + 5L,
				restoreTick
		));

		pendingRestores.computeIfAbsent(dimension, k -> Collections.synchronizedList(new ArrayList<>()))
				.add(new BrokenBlockInfo(
						pos.m_7949_(),
						state,
						blockEntityNbt,
						fullStateData,
						restoreTick,
						dependents,
						hasCustomData
				));
	}

	/**
	 * Main tick event handler
	 */
	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END || event.level.f_46443_) return;
		if (!(event.level instanceof ServerLevel server)) return;

		// Clean up old data
		cleanupOldGravitySnapshots(server);
		cleanupRecentRestores(server);

		// Process gravity checks
		processPendingGravityChecks(server);

		// Process restorations
		ResourceKey<Level> dimension = server.m_46472_();
		List<BrokenBlockInfo> pendingList = pendingRestores.get(dimension);

		if (pendingList == null || pendingList.isEmpty()) return;

		long currentTick = server.m_46467_();

		// Holding the list's lock keeps adds from destroyAndRecord out while entries are restored
		// and while an emptied list is removed from the map.
		synchronized (pendingList) {
			pendingList.removeIf(info -> {
				if (currentTick >= info.restoreAtTick) {
					restoreBlock(server, info);
					return true;
				}
				return false;
			});

			if (pendingList.isEmpty()) {
				pendingRestores.remove(dimension);
			}
		}
	}

	/**
	 * Restores a block with all its dependencies
	 */
	private static void restoreBlock(ServerLevel server, BrokenBlockInfo info) {
		// Check if we've recently already restored this block (prevent spam)
		if (recentRestores.containsKey(info.pos)) {
			long lastRestore = recentRestores.get(info.pos);
			// Inside a 20-tick window the whole restore is skipped, dependents included. The
			// caller still removes the entry, so a skipped block is not scheduled again. For
			// example, after a restore at tick 500, an entry for the same position due at 515 is
			// dropped.
			if (server.m_46467_() >= lastRestore && server.m_46467_() - lastRestore < 20) {
				return; // Skip if restored within last second
			}
		}

		// Retry the placement only when it throws
		for (int attempt = 0; attempt < MAX_RESTORE_ATTEMPTS; attempt++) {
			try {
				// Check if position is clear, replaceable or holds a fluid
				BlockState currentState = server.m_8055_(info.pos);
				// An occupied position ends the attempt loop at once, and the entry is not retried
				// later.
				if (!currentState.m_60795_() && !currentState.m_247087_() &&
						currentState.m_60819_().m_76178_()) {
					break; // Skip if position is occupied by a non-replaceable block
				}

				// Place the main block
				server.m_7731_(info.pos, info.state, 3);

				// Restore full block state properties
				if (info.fullBlockStateData != null) {
					// This runs after the main block is placed, because it works from the placed
					// state and places again only if a property differs.
					restoreBlockStateProperties(server, info.pos, info.state, info.fullBlockStateData);
				}

				// Restore block entity data
				if (info.blockEntityNbt != null) {
					BlockEntity blockEntity = server.m_7702_(info.pos);
					if (blockEntity != null) {
						if (info.hasCustomData) {
							restoreCompleteBlockEntity(blockEntity, info.blockEntityNbt);
						} else {
							restoreBlockEntityFromNbt(blockEntity, info.blockEntityNbt.m_128469_("BasicData"));
						}
						blockEntity.m_6596_();
						// The block is re-sent with the same old and new state after its entity
						// data changes.
						server.m_7260_(info.pos, info.state, info.state, 3);
					}
				}

				// Update connections for fences, walls, etc.
				if (CONNECTABLE_BLOCKS.contains(info.state.m_60734_())) {
					updateConnections(server, info.pos);
				}

				// Record this restoration
				recentRestores.put(info.pos.m_7949_(), server.m_46467_());

				break; // Success - exit retry loop
			} catch (Throwable t) {
				// After five thrown attempts, the main block is placed once more with a different
				// flag value and without state or block entity data. A failure there is ignored.
				if (attempt == MAX_RESTORE_ATTEMPTS - 1) {
					try {
						server.m_7731_(info.pos, info.state, 2);
					} catch (Throwable ignored) {}
				}
			}
		}

		// Restore all dependent blocks
		for (DependentBlockInfo dep : info.dependents) {
			try {
				// Check if dependent position is still valid
				BlockState currentDepState = server.m_8055_(dep.pos);
				if (!currentDepState.m_60795_() && !currentDepState.m_247087_() &&
						currentDepState.m_60819_().m_76178_()) {
					continue;
				}

				// Place dependent block
				server.m_7731_(dep.pos, dep.state, 3);

				// Restore full state properties
				if (dep.fullBlockStateData != null) {
					restoreBlockStateProperties(server, dep.pos, dep.state, dep.fullBlockStateData);
				}

				// Restore block entity
				if (dep.blockEntityNbt != null) {
					BlockEntity depEntity = server.m_7702_(dep.pos);
					if (depEntity != null) {
						restoreCompleteBlockEntity(depEntity, dep.blockEntityNbt);
						depEntity.m_6596_();
					}
				}

				// Update connections
				if (CONNECTABLE_BLOCKS.contains(dep.state.m_60734_())) {
					updateConnections(server, dep.pos);
				}
			} catch (Throwable ignored) {}
		}
	}

	/**
	 * Updates connections for fence-like blocks
	 */
	private static void updateConnections(ServerLevel server, BlockPos pos) {
		// First this block's state is recomputed against all six neighbours. Then each connectable
		// neighbour is recomputed from the opposite side against the new state. Non-connectable
		// neighbours are left unchanged.
		BlockState currentState = server.m_8055_(pos);
		BlockState updatedState = currentState;

		// Update connections based on neighbors
		for (Direction dir : Direction.values()) {
			BlockPos neighborPos = pos.m_121945_(dir);
			BlockState neighborState = server.m_8055_(neighborPos);

			// Apply state update
			updatedState = updatedState.m_60728_(
					dir,
					neighborState,
					server,
					pos,
					neighborPos
			);
		}

		// Apply the updated state if it changed
		if (!updatedState.equals(currentState)) {
			// Placed again only when the recomputed state differs.
			server.m_7731_(pos, updatedState, 3);
		}

		// Also update neighbors to connect back to this block
		for (Direction dir : Direction.values()) {
			BlockPos neighborPos = pos.m_121945_(dir);
			BlockState neighborState = server.m_8055_(neighborPos);

			if (CONNECTABLE_BLOCKS.contains(neighborState.m_60734_())) {
				BlockState updatedNeighbor = neighborState.m_60728_(
						dir.m_122424_(),
						updatedState,
						server,
						neighborPos,
						pos
				);

				if (!updatedNeighbor.equals(neighborState)) {
					server.m_7731_(neighborPos, updatedNeighbor, 3);
				}
			}
		}
	}

	/**
	 * Cleans up old gravity block snapshots
	 */
	private static void cleanupOldGravitySnapshots(ServerLevel server) {
		ResourceKey<Level> dimension = server.m_46472_();
		Map<BlockPos, GravityBlockSnapshot> gravityMap = gravitySnapshots.get(dimension);

		if (gravityMap == null || gravityMap.isEmpty()) return;

		long currentTick = server.m_46467_();
		// A snapshot captured at tick 1000 is dropped on tick 1201, the first tick where its age
		// exceeds 200.
		gravityMap.entrySet().removeIf(entry ->
				currentTick - entry.getValue().capturedTick > GRAVITY_SNAPSHOT_MAX_AGE);

		if (gravityMap.isEmpty()) {
			gravitySnapshots.remove(dimension);
		}
	}

	/**
	 * Cleans up old restore tracking data
	 */
	private static void cleanupRecentRestores(ServerLevel server) {
		// Nothing is pruned until 2000 positions are tracked. Then entries older than 100 ticks
		// are removed; for example, at tick 5000 those recorded before tick 4900 go.
		if (recentRestores.size() < BLOCK_STATE_CACHE_SIZE) return;

		long currentTick = server.m_46467_();
		recentRestores.entrySet().removeIf(entry ->
				currentTick - entry.getValue() > 100);
	}

	/**
	 * Safely destroys a block
	 */
	private static void safeDestroyBlock(ServerLevel server, BlockPos pos, boolean dropItems) {
		try {
			server.m_46961_(pos, dropItems);
		} catch (Throwable t) {
			// If destruction throws, the position is overwritten by direct placement, so dropItems
			// has no effect on that path.
			try {
				server.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
			} catch (Throwable ignored) {}
		}
	}

	/**
	 * Captures complete block entity data including container items
	 */
	private static CompoundTag captureCompleteBlockEntityData(BlockEntity blockEntity) {
		if (blockEntity == null) return null;

		CompoundTag completeTag = new CompoundTag();

		// Get standard NBT data
		CompoundTag basicNbt = captureBlockEntityNbt(blockEntity);
		if (basicNbt != null) {
			completeTag.m_128365_("BasicData", basicNbt);
		}

		// Enhanced data capture for specific block entities
		if (blockEntity instanceof BannerBlockEntity banner) {
			CompoundTag bannerData = new CompoundTag();
			try {
				// Capture banner pattern data through item stack
				ItemStack itemStack = new ItemStack(banner.m_58900_().m_60734_());
				// The banner is copied into an item stack, and the stack's BlockEntityTag is
				// stored as Patterns. If the stack has no such tag, BannerData stays empty.
				banner.m_187476_(itemStack);

				// Extract pattern data from the item stack
				CompoundTag itemTag = itemStack.m_41783_();
				if (itemTag != null && itemTag.m_128441_("BlockEntityTag")) {
					bannerData.m_128365_("Patterns", itemTag.m_128469_("BlockEntityTag"));
				}
			} catch (Exception ignored) {}
			completeTag.m_128365_("BannerData", bannerData);
		}

		if (blockEntity instanceof SignBlockEntity sign) {
			CompoundTag signData = new CompoundTag();
			try {
				// Capture sign text using reflection
				Method getFrontText = sign.getClass().getMethod("getFrontText");
				Object frontText = getFrontText.invoke(sign);

				// Get message from sign text
				Method getMessage = frontText.getClass().getMethod("getMessage", int.class, boolean.class);
				// Four lines are read from the front side and stored as Text0 to Text3. If any
				// step throws, the fallback may replace lines already read with the saved tag.
				for (int i = 0; i < 4; i++) {
					Object component = getMessage.invoke(frontText, i, false);
					signData.m_128359_("Text" + i, component.toString());
				}
			} catch (Exception e) {
				// Fallback to basic NBT
				try {
					Method saveWithoutMetadata = sign.getClass().getMethod("saveWithoutMetadata");
					Object result = saveWithoutMetadata.invoke(sign);
					if (result instanceof CompoundTag) {
						signData = (CompoundTag) result;
					}
				} catch (Exception ignored) {}
			}
			completeTag.m_128365_("SignData", signData);
		}

		if (blockEntity instanceof SkullBlockEntity skull) {
			CompoundTag skullData = new CompoundTag();
			try {
				// Capture skull data using reflection
				Method getOwnerProfile = skull.getClass().getMethod("getOwnerProfile");
				Object profile = getOwnerProfile.invoke(skull);
				if (profile != null) {
					skullData.m_128359_("SkullOwner", profile.toString());
				}
			} catch (Exception ignored) {}
			completeTag.m_128365_("SkullData", skullData);
		}

		if (blockEntity instanceof DecoratedPotBlockEntity pot) {
			CompoundTag potData = new CompoundTag();
			try {
				// Capture decorated pot data using standard NBT
				potData = captureBlockEntityNbt(pot);
			} catch (Exception ignored) {}
			completeTag.m_128365_("PotData", potData);
		}

		// Container inventory data
		if (blockEntity instanceof Container container) {
			CompoundTag inventoryData = new CompoundTag();
			ListTag itemsList = new ListTag();

			for (int i = 0; i < container.m_6643_(); i++) {
				ItemStack stack = container.m_8020_(i);
				if (!stack.m_41619_()) {
					CompoundTag itemTag = new CompoundTag();
					itemTag.m_128405_("Slot", i);
					stack.m_41739_(itemTag);
					itemsList.add(itemTag);
				}
			}

			inventoryData.m_128365_("Items", itemsList);
			inventoryData.m_128405_("Size", container.m_6643_());
			completeTag.m_128365_("Inventory", inventoryData);
		}

		// Null only when no section was written. Banners, signs, skulls, pots and containers
		// always add a section, possibly empty. So null arises only for other block entities whose
		// NBT could not be read.
		return completeTag.m_128456_() ? null : completeTag;
	}

	/**
	 * Restores complete block entity data
	 */
	private static void restoreCompleteBlockEntity(BlockEntity blockEntity, CompoundTag completeTag) {
		if (blockEntity == null || completeTag == null) return;

		// Restore basic BlockEntity data
		if (completeTag.m_128441_("BasicData")) {
			restoreBlockEntityFromNbt(blockEntity, completeTag.m_128469_("BasicData"));
		}

		// Enhanced restoration for specific block entities
		if (blockEntity instanceof BannerBlockEntity banner && completeTag.m_128441_("BannerData")) {
			try {
				CompoundTag bannerData = completeTag.m_128469_("BannerData");
				if (bannerData.m_128441_("Patterns")) {
					// Restore banner data using general NBT loading
					banner.m_142466_(bannerData.m_128469_("Patterns"));
				}
			} catch (Exception ignored) {}
		}

		if (blockEntity instanceof SignBlockEntity sign && completeTag.m_128441_("SignData")) {
			try {
				CompoundTag signData = completeTag.m_128469_("SignData");
				// The presence of Text0 selects between per-line restore and loading the whole
				// tag, matching the two capture paths.
				if (signData.m_128441_("Text0")) {
					// Try to restore using reflection
					Method getFrontText = sign.getClass().getMethod("getFrontText");
					Object frontText = getFrontText.invoke(sign);

					Method setMessage = frontText.getClass().getMethod("setMessage", int.class, Component.class);
					for (int i = 0; i < 4; i++) {
						if (signData.m_128441_("Text" + i)) {
							String text = signData.m_128461_("Text" + i);
							setMessage.invoke(frontText, i, Component.m_237113_(text));
						}
					}
				} else {
					// Fallback to general NBT loading
					sign.m_142466_(signData);
				}
			} catch (Exception ignored) {}
		}

		if (blockEntity instanceof SkullBlockEntity skull && completeTag.m_128441_("SkullData")) {
			try {
				CompoundTag skullData = completeTag.m_128469_("SkullData");
				// The stored tag is loaded only when an owner string was captured. Otherwise the
				// skull keeps its freshly placed state.
				if (skullData.m_128441_("SkullOwner")) {
					skull.m_142466_(skullData);
				}
			} catch (Exception ignored) {}
		}

		if (blockEntity instanceof DecoratedPotBlockEntity pot && completeTag.m_128441_("PotData")) {
			try {
				pot.m_142466_(completeTag.m_128469_("PotData"));
			} catch (Exception ignored) {}
		}

		// Restore container inventory
		if (blockEntity instanceof Container container && completeTag.m_128441_("Inventory")) {
			try {
				CompoundTag inventoryData = completeTag.m_128469_("Inventory");
				// 10 is the compound tag type
				ListTag itemsList = inventoryData.m_128437_("Items", 10);

				for (int i = 0; i < itemsList.size(); i++) {
					CompoundTag itemTag = itemsList.m_128728_(i);
					int slot = itemTag.m_128451_("Slot");
					ItemStack stack = ItemStack.m_41712_(itemTag);

					// Slots outside 0 to size-1 are skipped; for example, an entry for slot 26 is
					// ignored by a 9-slot container. Only non-empty stacks were saved, so slots
					// that were empty at capture are left untouched.
					if (slot >= 0 && slot < container.m_6643_()) {
						container.m_6836_(slot, stack);
					}
				}
			} catch (Exception ignored) {}
		}

		blockEntity.m_6596_();
	}

	/**
	 * Enhanced block state property preservation
	 */
	private static CompoundTag captureFullBlockStateProperties(BlockState state) {
		if (state == null) return null;

		CompoundTag stateTag = new CompoundTag();

		// Capture all block state properties
		try {
			stateTag.m_128365_("Properties", propertiesOf(state));
		} catch (Exception ignored) {}

		// Null only when capture threw before Properties was added. A block with no properties
		// still yields a tag holding an empty Properties compound.
		return stateTag.m_128456_() ? null : stateTag;
	}

	/**
	 * Enhanced block state property restoration
	 */
	private static void restoreBlockStateProperties(ServerLevel server, BlockPos pos,
													BlockState baseState, CompoundTag stateTag) {
		if (stateTag == null || !stateTag.m_128441_("Properties")) return;

		try {
			// Restore all properties
			BlockState restoredState = withProperties(baseState, stateTag.m_128469_("Properties"));

			// Apply the restored state
			if (!restoredState.equals(baseState)) {
				server.m_7731_(pos, restoredState, 3);
			}
		} catch (Exception ignored) {}
	}

	/**
	 * Each property of the state with its value as a string, parsed back per property on restore
	 * by withProperties.
	 */
	static CompoundTag propertiesOf(BlockState state) {
		CompoundTag propertiesTag = new CompoundTag();
		state.m_61148_().forEach((property, value) -> propertiesTag.m_128359_(property.m_61708_(), value.toString()));
		return propertiesTag;
	}

	/**
	 * The state with its properties set to the values stored by propertiesOf. Only properties of
	 * the state are restored, and stored names it lacks are ignored. A value that does not parse
	 * keeps the state's own value, because setPropertyValue then returns the state unchanged.
	 */
	static BlockState withProperties(BlockState state, CompoundTag propertiesTag) {
		for (Property<?> property : state.m_61147_()) {
			if (propertiesTag.m_128441_(property.m_61708_()))
				state = setPropertyValue(state, property, propertiesTag.m_128461_(property.m_61708_()));
		}
		return state;
	}

	/**
	 * Helper method to set property values
	 */
	static <T extends Comparable<T>> BlockState setPropertyValue(
			BlockState state, Property<T> property, String value) {
		try {
			Optional<T> optional = property.m_6215_(value);
			if (optional.isPresent()) {
				return state.m_61124_(property, optional.get());
			}
		} catch (Exception ignored) {}
		return state;
	}

	/**
	 * Checks if block entity has important custom data
	 */
	private static boolean hasImportantCustomData(BlockEntity blockEntity) {
		if (blockEntity == null) return false;

		return blockEntity instanceof BannerBlockEntity ||
				blockEntity instanceof SignBlockEntity ||
				blockEntity instanceof SkullBlockEntity ||
				blockEntity instanceof DecoratedPotBlockEntity ||
				blockEntity instanceof Container;
	}

	/**
	 * Standard block entity capture using reflection
	 */
	private static CompoundTag captureBlockEntityNbt(BlockEntity blockEntity) {
		if (blockEntity == null) return null;

		// Names are tried in order, and the first that returns a CompoundTag wins. getMethod finds
		// only public methods. A name absent at runtime throws, and the next name is tried. If all
		// fail, save(CompoundTag) is tried with a fresh tag, and otherwise null is returned.
		String[] methods = {
				"saveWithFullMetadata",
				"saveWithId",
				"saveWithoutMetadata",
				"createNbtWithIdentifyingData",
				"createNbt",
				"serializeNBT",
				"save"
		};

		for (String methodName : methods) {
			try {
				Method method = blockEntity.getClass().getMethod(methodName);
				Object result = method.invoke(blockEntity);

				if (result instanceof CompoundTag tag) return tag;
			} catch (Exception ignored) {}
		}

		try {
			CompoundTag tag = new CompoundTag();
			Method method = blockEntity.getClass().getMethod("save", CompoundTag.class);
			method.invoke(blockEntity, tag);
			return tag;
		} catch (Exception ignored) {}

		return null;
	}

	/**
	 * Standard block entity restoration using reflection
	 */
	private static void restoreBlockEntityFromNbt(BlockEntity blockEntity, CompoundTag tag) {
		if (blockEntity == null || tag == null) return;

		// The tag goes to the first of these methods that exists with a CompoundTag parameter. The
		// loop stops after the first call that does not throw, and nothing happens if none match.
		String[] methods = {
				"load",
				"readNbt",
				"deserializeNBT",
				"fromTag",
				"read"
		};

		for (String methodName : methods) {
			try {
				Method method = blockEntity.getClass().getMethod(methodName, CompoundTag.class);
				method.invoke(blockEntity, tag);
				return;
			} catch (Exception ignored) {}
		}
	}
}
