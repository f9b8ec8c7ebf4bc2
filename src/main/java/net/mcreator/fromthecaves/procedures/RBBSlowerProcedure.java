/*
 * Breaks blocks on request and puts them back after a delay. destroyAndRecord captures a block's
 * state, property values and block-entity data, plus matching neighbours and, for GRAVITY_BLOCKS
 * members, snapshots of nearby such blocks, then destroys them and queues one record per
 * dimension. onLevelTick prunes the snapshot and recent-restore maps each server tick and restores
 * records whose due tick has come. Restoring rewrites state, properties and block-entity data
 * through reflection-based load and save helpers, then refreshes shapes for CONNECTABLE_BLOCKS.
 * All state lives in static concurrent maps keyed by dimension or position, so it is shared by
 * every level and caller.
 */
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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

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
 * Registration on the FORGE bus is what delivers level ticks to onLevelTick; nothing else drains
 * pendingRestores.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RBBSlowerProcedure {
	/**
	 * Added to the m_46467_ value when a record is queued; a block broken at 1000 is due at 1500.
	 */
	private static final long RESTORE_DELAY_TICKS = 500;
	/**
	 * Half-width of the gravity scan box on x and z; with 8 that is 17 columns per axis.
	 */
	private static final int GRAVITY_SCAN_RADIUS = 8;
	/**
	 * Top of the scan's y range; the range runs from -2 to +16, so one scan reads 17 × 19 × 17 =
	 * 5491 positions.
	 */
	private static final int GRAVITY_SCAN_HEIGHT = 16;
	/**
	 * cleanupOldGravitySnapshots drops a snapshot once its age is strictly greater than this.
	 */
	private static final long GRAVITY_SNAPSHOT_MAX_AGE = 200;
	/**
	 * Bounds the retry loop in restoreBlock; when the target position is occupied, every pass runs
	 * without writing.
	 */
	private static final int MAX_RESTORE_ATTEMPTS = 5;
	/**
	 * cleanupRecentRestores does nothing until recentRestores holds at least this many entries.
	 */
	private static final long BLOCK_STATE_CACHE_SIZE = 2000;
	/**
	 * Lists are created as synchronized lists; onLevelTick also locks the list while it drains due
	 * records.
	 */
	private static final Map<ResourceKey<Level>, List<BrokenBlockInfo>> pendingRestores = new ConcurrentHashMap<>();
	/**
	 * Filled by captureGravityBlocksInArea, emptied by collectFallenGravityBlocks and by age-based
	 * cleanup.
	 */
	private static final Map<ResourceKey<Level>, Map<BlockPos, GravityBlockSnapshot>> gravitySnapshots = new ConcurrentHashMap<>();
	/**
	 * Holds the m_46467_ value of each position's last successful main-block restore; restoreBlock
	 * uses it for a 20-tick guard.
	 */
	private static final Map<BlockPos, Long> recentRestores = new ConcurrentHashMap<>();
	/**
	 * Membership decides whether breaking a block triggers the area snapshot and the delayed check
	 * for fallen blocks.
	 */
	private static final Set<Block> GRAVITY_BLOCKS = new HashSet<>(Arrays.asList(Blocks.f_49992_, Blocks.f_49993_,
			Blocks.f_49994_, Blocks.f_50322_, Blocks.f_50323_, Blocks.f_50324_, Blocks.f_50506_, Blocks.f_50507_,
			Blocks.f_50508_, Blocks.f_50509_, Blocks.f_50510_, Blocks.f_50511_, Blocks.f_50512_, Blocks.f_50513_,
			Blocks.f_50514_, Blocks.f_50515_, Blocks.f_50516_, Blocks.f_50517_, Blocks.f_50518_, Blocks.f_50519_,
			Blocks.f_50573_, Blocks.f_50574_, Blocks.f_50260_, Blocks.f_50616_));
	/**
	 * Members found at the positions checked by findDependentBlocks are recorded and destroyed
	 * with the main block; repeated entries collapse in the HashSet.
	 */
	private static final Set<Block> DEPENDENT_BLOCKS = new HashSet<>(Arrays.asList(Blocks.f_50088_, Blocks.f_50174_,
			Blocks.f_50123_, Blocks.f_50146_, Blocks.f_50328_, Blocks.f_50164_, Blocks.f_50124_, Blocks.f_50251_,
			Blocks.f_50252_, Blocks.f_50253_, Blocks.f_50254_, Blocks.f_50308_, Blocks.f_50309_, Blocks.f_50669_,
			Blocks.f_50670_, Blocks.f_50710_, Blocks.f_220846_, Blocks.f_271396_, Blocks.f_244625_, Blocks.f_50081_,
			Blocks.f_50082_, Blocks.f_50139_, Blocks.f_50140_, Blocks.f_50683_, Blocks.f_50684_, Blocks.f_50156_,
			Blocks.f_50030_, Blocks.f_50031_, Blocks.f_50285_, Blocks.f_50336_, Blocks.f_50337_, Blocks.f_50338_,
			Blocks.f_50339_, Blocks.f_50340_, Blocks.f_50341_, Blocks.f_50342_, Blocks.f_50343_, Blocks.f_50344_,
			Blocks.f_50345_, Blocks.f_50346_, Blocks.f_50347_, Blocks.f_50348_, Blocks.f_50349_, Blocks.f_50350_,
			Blocks.f_50351_, Blocks.f_152543_, Blocks.f_50165_, Blocks.f_50167_, Blocks.f_50168_, Blocks.f_50169_,
			Blocks.f_50170_, Blocks.f_50171_, Blocks.f_50172_, Blocks.f_50659_, Blocks.f_50660_, Blocks.f_50709_,
			Blocks.f_220840_, Blocks.f_271227_, Blocks.f_244183_, Blocks.f_50326_, Blocks.f_50327_, Blocks.f_50267_,
			Blocks.f_50266_, Blocks.f_50716_, Blocks.f_50261_, Blocks.f_50112_, Blocks.f_50111_, Blocks.f_50113_,
			Blocks.f_50114_, Blocks.f_50115_, Blocks.f_50116_, Blocks.f_50117_, Blocks.f_50118_, Blocks.f_50119_,
			Blocks.f_50120_, Blocks.f_50121_, Blocks.f_50071_, Blocks.f_50070_, Blocks.f_50355_, Blocks.f_50356_,
			Blocks.f_50357_, Blocks.f_50358_, Blocks.f_50359_, Blocks.f_50360_, Blocks.f_50072_, Blocks.f_50073_,
			Blocks.f_50700_, Blocks.f_50691_, Blocks.f_50654_, Blocks.f_50693_, Blocks.f_50694_, Blocks.f_50036_,
			Blocks.f_50034_, Blocks.f_50035_, Blocks.f_50130_, Blocks.f_50092_, Blocks.f_50249_, Blocks.f_50250_,
			Blocks.f_50444_, Blocks.f_50685_, Blocks.f_50190_, Blocks.f_50189_, Blocks.f_50188_, Blocks.f_50187_,
			Blocks.f_50262_, Blocks.f_50200_, Blocks.f_50491_, Blocks.f_50490_, Blocks.f_50575_, Blocks.f_50576_,
			Blocks.f_50037_, Blocks.f_50038_, Blocks.f_50567_, Blocks.f_50571_, Blocks.f_50570_, Blocks.f_50704_,
			Blocks.f_50653_, Blocks.f_50702_, Blocks.f_50703_, Blocks.f_152475_, Blocks.f_152538_, Blocks.f_152539_,
			Blocks.f_152540_, Blocks.f_152541_, Blocks.f_152542_, Blocks.f_152545_, Blocks.f_152546_, Blocks.f_152547_,
			Blocks.f_152548_, Blocks.f_50196_, Blocks.f_271329_, Blocks.f_276668_, Blocks.f_276665_, Blocks.f_271410_,
			Blocks.f_271445_, Blocks.f_50095_, Blocks.f_50149_, Blocks.f_50150_, Blocks.f_50152_, Blocks.f_50151_,
			Blocks.f_50153_, Blocks.f_50673_, Blocks.f_50674_, Blocks.f_220841_, Blocks.f_271516_, Blocks.f_244433_,
			Blocks.f_50158_, Blocks.f_50159_, Blocks.f_50160_, Blocks.f_50162_, Blocks.f_50161_, Blocks.f_50163_,
			Blocks.f_50675_, Blocks.f_50676_, Blocks.f_220839_, Blocks.f_271107_, Blocks.f_244608_, Blocks.f_244319_,
			Blocks.f_244633_, Blocks.f_243890_, Blocks.f_244263_, Blocks.f_243716_, Blocks.f_243960_, Blocks.f_244147_,
			Blocks.f_244396_, Blocks.f_244485_, Blocks.f_271116_, Blocks.f_244091_, Blocks.f_244093_, Blocks.f_243895_,
			Blocks.f_244296_, Blocks.f_243897_, Blocks.f_243773_, Blocks.f_243998_, Blocks.f_244281_, Blocks.f_244241_,
			Blocks.f_244385_, Blocks.f_271427_, Blocks.f_244462_, Blocks.f_50155_, Blocks.f_50616_, Blocks.f_50681_,
			Blocks.f_50682_, Blocks.f_50184_, Blocks.f_50145_, Blocks.f_50125_, Blocks.f_50191_, Blocks.f_152539_,
			Blocks.f_220856_, Blocks.f_50414_, Blocks.f_50415_, Blocks.f_50416_, Blocks.f_50417_, Blocks.f_50418_,
			Blocks.f_50419_, Blocks.f_50420_, Blocks.f_50421_, Blocks.f_50422_, Blocks.f_50423_, Blocks.f_50424_,
			Blocks.f_50425_, Blocks.f_50426_, Blocks.f_50427_, Blocks.f_50428_, Blocks.f_50429_, Blocks.f_50430_,
			Blocks.f_50431_, Blocks.f_50432_, Blocks.f_50433_, Blocks.f_50434_, Blocks.f_50435_, Blocks.f_50436_,
			Blocks.f_50437_, Blocks.f_50438_, Blocks.f_50439_, Blocks.f_50388_, Blocks.f_50389_, Blocks.f_50390_,
			Blocks.f_50391_, Blocks.f_50392_, Blocks.f_50393_, Blocks.f_50680_, Blocks.f_152482_, Blocks.f_152483_,
			Blocks.f_152484_, Blocks.f_152511_, Blocks.f_152512_, Blocks.f_152513_, Blocks.f_152514_, Blocks.f_152515_,
			Blocks.f_152516_, Blocks.f_152517_, Blocks.f_152518_, Blocks.f_152519_, Blocks.f_152520_, Blocks.f_152521_,
			Blocks.f_152522_, Blocks.f_152523_, Blocks.f_152524_, Blocks.f_152525_, Blocks.f_152526_, Blocks.f_152527_,
			Blocks.f_152528_, Blocks.f_152529_, Blocks.f_152530_, Blocks.f_152531_, Blocks.f_152532_, Blocks.f_152533_,
			Blocks.f_152534_, Blocks.f_152535_, Blocks.f_152536_, Blocks.f_152485_, Blocks.f_152486_, Blocks.f_152487_,
			Blocks.f_152488_, Blocks.f_152489_, Blocks.f_50489_, Blocks.f_152587_, Blocks.f_50128_));
	/**
	 * After a member is restored, updateConnections recomputes its state and its neighbours'
	 * states against each other.
	 */
	private static final Set<Block> CONNECTABLE_BLOCKS = new HashSet<>(Arrays.asList(Blocks.f_50132_, Blocks.f_50479_,
			Blocks.f_50480_, Blocks.f_50481_, Blocks.f_50482_, Blocks.f_50483_, Blocks.f_50661_, Blocks.f_50662_,
			Blocks.f_220852_, Blocks.f_271219_, Blocks.f_244641_, Blocks.f_50198_, Blocks.f_50274_, Blocks.f_50275_,
			Blocks.f_50609_, Blocks.f_50607_, Blocks.f_50611_, Blocks.f_50615_, Blocks.f_50608_, Blocks.f_50613_,
			Blocks.f_50606_, Blocks.f_50604_, Blocks.f_50605_, Blocks.f_50612_, Blocks.f_50614_, Blocks.f_50732_,
			Blocks.f_50711_, Blocks.f_50740_, Blocks.f_152558_, Blocks.f_152592_, Blocks.f_152562_, Blocks.f_152554_,
			Blocks.f_220854_, Blocks.f_50185_, Blocks.f_50303_, Blocks.f_50304_, Blocks.f_50305_, Blocks.f_50306_,
			Blocks.f_50307_, Blocks.f_50361_, Blocks.f_50362_, Blocks.f_50363_, Blocks.f_50364_, Blocks.f_50365_,
			Blocks.f_50366_, Blocks.f_50367_, Blocks.f_50368_, Blocks.f_50369_, Blocks.f_50370_, Blocks.f_50371_,
			Blocks.f_50183_, Blocks.f_50184_, Blocks.f_50267_));

	/**
	 * One queued restore: the main block first, then its dependents.
	 */
	private static class BrokenBlockInfo {
		final BlockPos pos;
		final BlockState state;
		final CompoundTag blockEntityNbt;
		final CompoundTag fullBlockStateData;
		/**
		 * onLevelTick restores the record once the m_46467_ value reaches this.
		 */
		final long restoreAtTick;
		/**
		 * This list is shared by reference with destroyAndRecord, whose delayed gravity task can
		 * append fallen blocks after the record is queued; a null argument becomes an empty list
		 * so restoreBlock can always iterate.
		 */
		final List<DependentBlockInfo> dependents;
		/**
		 * True sends the whole captured tag to restoreCompleteBlockEntity; false applies only its
		 * BasicData section.
		 */
		final boolean hasCustomData;

		BrokenBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt, CompoundTag fullData, long restoreTick,
				List<DependentBlockInfo> deps, boolean custom) {
			this.pos = pos;
			this.state = state;
			this.blockEntityNbt = nbt;
			this.fullBlockStateData = fullData;
			this.restoreAtTick = restoreTick;
			this.dependents = deps != null ? deps : new ArrayList<>();
			this.hasCustomData = custom;
		}
	}

	/**
	 * A neighbour or fallen gravity block; when it has NBT it is always restored through
	 * restoreCompleteBlockEntity.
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
	 * capturedTick is the only input to aging; the state and NBT are copied into a
	 * DependentBlockInfo if the block is later found changed.
	 */
	private static class GravityBlockSnapshot {
		final BlockPos originalPos;
		final BlockState state;
		final CompoundTag blockEntityNbt;
		final long capturedTick;

		GravityBlockSnapshot(BlockPos pos, BlockState state, CompoundTag nbt, long tick) {
			this.originalPos = pos;
			this.state = state;
			this.blockEntityNbt = nbt;
			this.capturedTick = tick;
		}
	}

	/**
	 * Walks the box around centerPos and snapshots each GRAVITY_BLOCKS member not yet in the map.
	 * Existing entries are not replaced, so a second break nearby keeps the first capture's data
	 * and tick, and a repeat scan does not reset an entry's age.
	 */
	private static void captureGravityBlocksInArea(ServerLevel server, BlockPos centerPos) {
		ResourceKey<Level> dimension = server.m_46472_();
		Map<BlockPos, GravityBlockSnapshot> gravityMap = gravitySnapshots.computeIfAbsent(dimension,
				k -> new ConcurrentHashMap<>());
		long currentTick = server.m_46467_();
		for (int x = -GRAVITY_SCAN_RADIUS; x <= GRAVITY_SCAN_RADIUS; x++) {
			// The box is lopsided: two layers below centerPos and sixteen above.
			for (int y = -2; y <= GRAVITY_SCAN_HEIGHT; y++) {
				for (int z = -GRAVITY_SCAN_RADIUS; z <= GRAVITY_SCAN_RADIUS; z++) {
					BlockPos checkPos = centerPos.m_7918_(x, y, z);
					BlockState state = server.m_8055_(checkPos);
					if (GRAVITY_BLOCKS.contains(state.m_60734_())) {
						if (!gravityMap.containsKey(checkPos)) {
							CompoundTag nbt = captureCompleteBlockEntityData(server.m_7702_(checkPos));
							gravityMap.put(checkPos.m_7949_(),
									new GravityBlockSnapshot(checkPos.m_7949_(), state, nbt, currentTick));
						}
					}
				}
			}
		}
	}

	/**
	 * Returns changed snapshots inside the scan box around centerPos and deletes them from the
	 * map, so each is restored once; snapshots outside the box are untouched. With no map for the
	 * dimension it returns an empty list.
	 */
	private static List<DependentBlockInfo> collectFallenGravityBlocks(ServerLevel server, BlockPos centerPos) {
		List<DependentBlockInfo> fallen = new ArrayList<>();
		ResourceKey<Level> dimension = server.m_46472_();
		Map<BlockPos, GravityBlockSnapshot> gravityMap = gravitySnapshots.get(dimension);
		if (gravityMap == null || gravityMap.isEmpty()) {
			return fallen;
		}
		// Only snapshots within the area scanned around centerPos are checked. A snapshot
		// counts as fallen when its position fails the m_60795_ check or holds a different block.
		// It is removed and returned, so it is restored once. Unchanged snapshots stay until
		// cleanupOldGravitySnapshots drops them.
		gravityMap.entrySet().removeIf(entry -> {
			BlockPos originalPos = entry.getKey();
			GravityBlockSnapshot snapshot = entry.getValue();
			// Same box as the capture; with centre y 64, a snapshot at y 81 gives dy 17 and is
			// skipped.
			int dy = originalPos.m_123342_() - centerPos.m_123342_();
			if (Math.abs(originalPos.m_123341_() - centerPos.m_123341_()) > GRAVITY_SCAN_RADIUS
					|| Math.abs(originalPos.m_123343_() - centerPos.m_123343_()) > GRAVITY_SCAN_RADIUS
					|| dy < -2 || dy > GRAVITY_SCAN_HEIGHT)
				return false;
			BlockState currentState = server.m_8055_(originalPos);
			if (currentState.m_60795_() || !currentState.m_60713_(snapshot.state.m_60734_())) {
				CompoundTag fullData = captureFullBlockStateProperties(snapshot.state);
				fallen.add(new DependentBlockInfo(snapshot.originalPos, snapshot.state, snapshot.blockEntityNbt,
						fullData));
				return true;
			}
			return false;
		});
		// Removing the empty per-dimension map keeps gravitySnapshots from accumulating empty
		// entries.
		if (gravityMap.isEmpty()) {
			gravitySnapshots.remove(dimension);
		}
		return fallen;
	}

	/**
	 * Checks the seven positions produced by the calls below. Blocks in DEPENDENT_BLOCKS are
	 * captured with NBT and properties and returned; protected blocks are passed to
	 * ProtectedBlocksProcedure and left out of the list.
	 */
	private static List<DependentBlockInfo> findDependentBlocks(ServerLevel server, BlockPos pos) {
		List<DependentBlockInfo> dependents = new ArrayList<>();
		BlockPos[] positions = {pos.m_7494_(), pos.m_6630_(2), pos.m_122012_(), pos.m_122019_(), pos.m_122029_(),
				pos.m_122024_(), pos.m_7495_()};
		for (BlockPos checkPos : positions) {
			BlockState state = server.m_8055_(checkPos);
			Block block = state.m_60734_();
			// A block both protected and in DEPENDENT_BLOCKS takes the protected branch.
			if (DEPENDENT_BLOCKS.contains(block) || ProtectedBlocksProcedure.isProtected(state)) {
				if (ProtectedBlocksProcedure.isProtected(state)) {
					ProtectedBlocksProcedure.markModCausedBreak(checkPos);
					ProtectedBlocksProcedure.cacheBlockData(server, checkPos);
				} else {
					CompoundTag nbt = captureCompleteBlockEntityData(server.m_7702_(checkPos));
					CompoundTag fullData = captureFullBlockStateProperties(state);
					dependents.add(new DependentBlockInfo(checkPos.m_7949_(), state, nbt, fullData));
				}
			}
		}
		return dependents;
	}

	/**
	 * Same as the three-argument form with dropItems false.
	 */
	public static void destroyAndRecord(ServerLevel server, BlockPos pos) {
		destroyAndRecord(server, pos, false);
	}

	/**
	 * Order matters: the area snapshot, dependents, NBT and properties are all read before
	 * anything is destroyed, since afterwards that data is gone from the level.
	 */
	public static void destroyAndRecord(ServerLevel server, BlockPos pos, boolean dropItems) {
		if (server == null || pos == null)
			return;
		// With ALLOW_GRIEF off nothing is destroyed or queued.
		if (!ConfigScreenConfiguration.ALLOW_GRIEF.get())
			return;
		BlockState state = server.m_8055_(pos);
		// A position whose state passes m_60795_ gets no record.
		if (state.m_60795_())
			return;
		// Protected blocks are handed to ProtectedBlocksProcedure and neither destroyed nor queued
		// here.
		if (ProtectedBlocksProcedure.isProtected(state)) {
			ProtectedBlocksProcedure.markModCausedBreak(pos);
			ProtectedBlocksProcedure.cacheBlockData(server, pos);
			return;
		}
		boolean isGravityBlock = GRAVITY_BLOCKS.contains(state.m_60734_());
		if (isGravityBlock) {
			// The snapshot must exist before destruction so collectFallenGravityBlocks can later
			// compare against it.
			captureGravityBlocksInArea(server, pos);
		}
		List<DependentBlockInfo> dependents = findDependentBlocks(server, pos);
		CompoundTag blockEntityNbt = captureCompleteBlockEntityData(server.m_7702_(pos));
		CompoundTag fullStateData = captureFullBlockStateProperties(state);
		// Chooses the full restore path only when NBT exists and the entity is one of the kinds
		// listed in hasImportantCustomData.
		boolean hasCustomData = (blockEntityNbt != null) && hasImportantCustomData(server.m_7702_(pos));
		for (DependentBlockInfo dep : dependents) {
			// Dependents go first and always with dropItems false; only the main block uses the
			// caller's flag.
			safeDestroyBlock(server, dep.pos, false);
		}
		safeDestroyBlock(server, pos, dropItems);
		if (isGravityBlock) {
			// This task runs later on the server executor, after a 100 ms delay. By then the
			// record below is already queued.
			CompletableFuture.delayedExecutor(100, TimeUnit.MILLISECONDS, server.m_7654_()).execute(() -> {
				List<DependentBlockInfo> fallen = collectFallenGravityBlocks(server, pos);
				dependents.addAll(fallen);
			});
		}
		// Example: m_46467_ of 12000 gives a due tick of 12500.
		long restoreTick = server.m_46467_() + RESTORE_DELAY_TICKS;
		ResourceKey<Level> dimension = server.m_46472_();
		// Each dimension gets its own synchronized list on first use.
		pendingRestores.computeIfAbsent(dimension, k -> Collections.synchronizedList(new ArrayList<>()))
				.add(new BrokenBlockInfo(pos.m_7949_(), state, blockEntityNbt, fullStateData, restoreTick, dependents,
						hasCustomData));
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END || event.level.f_46443_)
			return;
		if (!(event.level instanceof ServerLevel server))
			return;
		cleanupOldGravitySnapshots(server);
		cleanupRecentRestores(server);
		ResourceKey<Level> dimension = server.m_46472_();
		List<BrokenBlockInfo> pendingList = pendingRestores.get(dimension);
		if (pendingList == null || pendingList.isEmpty())
			return;
		long currentTick = server.m_46467_();
		// Holding the list's own lock keeps the drain and the empty check together with respect to
		// add calls on the same list.
		synchronized (pendingList) {
			pendingList.removeIf(info -> {
				// A due record is removed here whether or not restoreBlock actually writes
				// anything.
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
	 * If the position was restored under 20 ticks ago, returns without touching the main block or
	 * its dependents. Otherwise the main block is written only when its position currently passes
	 * m_60795_; an occupied position leaves it as is, but dependents are still processed.
	 */
	private static void restoreBlock(ServerLevel server, BrokenBlockInfo info) {
		if (recentRestores.containsKey(info.pos)) {
			long lastRestore = recentRestores.get(info.pos);
			// Example: last restore at 2000; at 2015 the call returns, at 2020 it proceeds. A
			// clock value below lastRestore also proceeds.
			if (server.m_46467_() >= lastRestore && server.m_46467_() - lastRestore < 20)
				return;
		}
		boolean restored = false;
		for (int attempt = 0; attempt < MAX_RESTORE_ATTEMPTS && !restored; attempt++) {
			try {
				BlockState currentState = server.m_8055_(info.pos);
				if (currentState.m_60795_()) {
					// The state is written first; the property pass then writes again only if the
					// parsed properties differ from info.state.
					server.m_7731_(info.pos, info.state, 3);
					if (info.fullBlockStateData != null) {
						restoreBlockStateProperties(server, info.pos, info.state, info.fullBlockStateData);
					}
					if (info.blockEntityNbt != null) {
						BlockEntity blockEntity = server.m_7702_(info.pos);
						if (blockEntity != null) {
							if (info.hasCustomData) {
								restoreCompleteBlockEntity(blockEntity, info.blockEntityNbt);
							} else {
								// Entities without the listed kinds get only their basic saved
								// data reloaded, skipping the kind-specific sections.
								restoreBlockEntityFromNbt(blockEntity, info.blockEntityNbt.m_128469_("BasicData"));
							}
							blockEntity.m_6596_();
							// After m_6596_, m_7260_ is called with the stored state as both the
							// old and the new state.
							server.m_7260_(info.pos, info.state, info.state, 3);
						}
					}
					if (CONNECTABLE_BLOCKS.contains(info.state.m_60734_())) {
						updateConnections(server, info.pos);
					}
					restored = true;
					// This timestamp feeds the 20-tick guard on the next restore at this position.
					recentRestores.put(info.pos.m_7949_(), server.m_46467_());
				}
			} catch (Throwable t) {
				// Only a failure on the final pass falls back to writing the bare state with flag
				// 2, without properties or NBT; errors there are discarded.
				if (attempt == MAX_RESTORE_ATTEMPTS - 1) {
					try {
						server.m_7731_(info.pos, info.state, 2);
					} catch (Throwable e) {
					}
				}
			}
		}
		// Includes any fallen gravity blocks the delayed task appended; each is written only onto
		// a position passing m_60795_, and a failure skips just that entry.
		for (DependentBlockInfo dep : info.dependents) {
			try {
				BlockState depCurrentState = server.m_8055_(dep.pos);
				if (depCurrentState.m_60795_()) {
					server.m_7731_(dep.pos, dep.state, 3);
					if (dep.fullBlockStateData != null) {
						restoreBlockStateProperties(server, dep.pos, dep.state, dep.fullBlockStateData);
					}
					if (dep.blockEntityNbt != null) {
						BlockEntity depEntity = server.m_7702_(dep.pos);
						if (depEntity != null) {
							restoreCompleteBlockEntity(depEntity, dep.blockEntityNbt);
							depEntity.m_6596_();
						}
					}

					if (CONNECTABLE_BLOCKS.contains(dep.state.m_60734_())) {
						updateConnections(server, dep.pos);
					}
				}
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * First folds m_60728_ over all six directions to recompute this block, writing only on
	 * change. Then each CONNECTABLE_BLOCKS neighbour is recomputed through m_60728_ with
	 * dir.m_122424_ and this block's updated state.
	 */
	private static void updateConnections(ServerLevel server, BlockPos pos) {
		BlockState currentState = server.m_8055_(pos);
		BlockState updatedState = currentState;
		for (Direction dir : Direction.values()) {
			BlockPos neighborPos = pos.m_121945_(dir);
			BlockState neighborState = server.m_8055_(neighborPos);
			updatedState = updatedState.m_60728_(dir, neighborState, server, pos, neighborPos);
		}
		// Skipping the write when nothing changed avoids a redundant update.
		if (!updatedState.equals(currentState)) {
			server.m_7731_(pos, updatedState, 3);
		}

		for (Direction dir : Direction.values()) {
			BlockPos neighborPos = pos.m_121945_(dir);
			BlockState neighborState = server.m_8055_(neighborPos);
			if (CONNECTABLE_BLOCKS.contains(neighborState.m_60734_())) {
				BlockState updatedNeighbor = neighborState.m_60728_(dir.m_122424_(), updatedState, server, neighborPos,
						pos);
				if (!updatedNeighbor.equals(neighborState)) {
					server.m_7731_(neighborPos, updatedNeighbor, 3);
				}
			}
		}
	}

	/**
	 * Example: a snapshot captured at 1000 survives the tick at 1200 and is removed at 1201.
	 */
	private static void cleanupOldGravitySnapshots(ServerLevel server) {
		ResourceKey<Level> dimension = server.m_46472_();
		Map<BlockPos, GravityBlockSnapshot> gravityMap = gravitySnapshots.get(dimension);
		if (gravityMap == null || gravityMap.isEmpty())
			return;
		long currentTick = server.m_46467_();
		gravityMap.entrySet().removeIf(entry -> (currentTick - entry.getValue().capturedTick) > GRAVITY_SNAPSHOT_MAX_AGE);
		if (gravityMap.isEmpty()) {
			gravitySnapshots.remove(dimension);
		}
	}

	/**
	 * Below 2000 entries nothing is pruned; above it, entries older than 100 ticks go, which still
	 * keeps everything the 20-tick guard needs.
	 */
	private static void cleanupRecentRestores(ServerLevel server) {
		if (recentRestores.size() < BLOCK_STATE_CACHE_SIZE)
			return;
		long currentTick = server.m_46467_();
		recentRestores.entrySet().removeIf(entry -> (currentTick - entry.getValue()) > 100);
	}

	/**
	 * If m_46961_ throws, writes the default state of Blocks.f_50016_ with flag 3 instead; a
	 * second failure is discarded.
	 */
	private static void safeDestroyBlock(ServerLevel server, BlockPos pos, boolean dropItems) {
		try {
			server.m_46961_(pos, dropItems);
		} catch (Throwable t) {
			try {
				server.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Builds a composite tag: BasicData from captureBlockEntityNbt plus one section per matching
	 * kind. Returns null for a null entity or when no section was added; the banner, sign, skull
	 * and container branches always add their section, even if empty.
	 */
	private static CompoundTag captureCompleteBlockEntityData(BlockEntity blockEntity) {
		if (blockEntity == null)
			return null;
		CompoundTag completeTag = new CompoundTag();
		CompoundTag basicNbt = captureBlockEntityNbt(blockEntity);
		if (basicNbt != null) {
			completeTag.m_128365_("BasicData", basicNbt);
		}

		if (blockEntity instanceof BannerBlockEntity banner) {
			CompoundTag bannerData = new CompoundTag();
			try {
				// The pattern data is taken by writing the banner into a fresh item stack through
				// m_187476_ and copying its BlockEntityTag; on failure an empty BannerData is
				// still stored.
				ItemStack itemStack = new ItemStack(banner.m_58900_().m_60734_());
				banner.m_187476_(itemStack);
				CompoundTag itemTag = itemStack.m_41783_();
				if (itemTag != null && itemTag.m_128441_("BlockEntityTag")) {
					bannerData.m_128365_("Patterns", itemTag.m_128469_("BlockEntityTag"));
				}
			} catch (Exception e) {
			}
			completeTag.m_128365_("BannerData", bannerData);
		}

		// Only the four front lines are read, by method name through reflection, each stored as
		// its component's plain string. If that fails, the tag from saveWithoutMetadata is stored
		// instead, or an empty tag if that fails too.
		if (blockEntity instanceof SignBlockEntity sign) {
			CompoundTag signData = new CompoundTag();
			try {
				Method getFrontText = sign.getClass().getMethod("getFrontText");
				Object frontText = getFrontText.invoke(sign);
				Method getMessage = frontText.getClass().getMethod("getMessage", int.class, boolean.class);
				for (int i = 0; i < 4; i++) {
					Object component = getMessage.invoke(frontText, i, false);
					signData.m_128359_("Text" + i, ((Component) component).m_130668_());
				}
			} catch (Exception e) {
				try {
					Method saveWithoutMetadata = sign.getClass().getMethod("saveWithoutMetadata");
					Object result = saveWithoutMetadata.invoke(sign);
					if (result instanceof CompoundTag) {
						signData = (CompoundTag) result;
					}
				} catch (Exception e1) {
				}
			}
			completeTag.m_128365_("SignData", signData);
		}

		if (blockEntity instanceof SkullBlockEntity skull) {
			CompoundTag skullData = new CompoundTag();
			try {
				Method getOwnerProfile = skull.getClass().getMethod("getOwnerProfile");
				Object profile = getOwnerProfile.invoke(skull);
				if (profile != null) {
					// Stores the profile object's toString text, not a structured tag.
					skullData.m_128359_("SkullOwner", profile.toString());
				}
			} catch (Exception e) {
			}
			completeTag.m_128365_("SkullData", skullData);
		}

		if (blockEntity instanceof DecoratedPotBlockEntity pot) {
			CompoundTag potData = new CompoundTag();
			try {
				// Repeats the same reflective capture used for BasicData.
				potData = captureBlockEntityNbt(pot);
			} catch (Exception e) {
			}
			completeTag.m_128365_("PotData", potData);
		}

		// Only non-empty slots are saved, each tagged with its index; Size is written but never
		// read on restore.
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
		// An entity with no matching kind and no BasicData yields null.
		return completeTag.m_128456_() ? null : completeTag;
	}

	/**
	 * BasicData is loaded first, then each section matching the new entity's kind overwrites its
	 * part; sections for other kinds are ignored, and m_6596_ runs at the end.
	 */
	private static void restoreCompleteBlockEntity(BlockEntity blockEntity, CompoundTag completeTag) {
		if (blockEntity == null || completeTag == null)
			return;
		if (completeTag.m_128441_("BasicData")) {
			restoreBlockEntityFromNbt(blockEntity, completeTag.m_128469_("BasicData"));
		}
		if (blockEntity instanceof BannerBlockEntity banner && completeTag.m_128441_("BannerData")) {
			try {
				CompoundTag bannerData = completeTag.m_128469_("BannerData");
				if (bannerData.m_128441_("Patterns")) {
					banner.m_142466_(bannerData.m_128469_("Patterns"));
				}
			} catch (Exception e) {
			}
		}
		if (blockEntity instanceof SignBlockEntity sign && completeTag.m_128441_("SignData")) {
			try {
				CompoundTag signData = completeTag.m_128469_("SignData");
				// Text0 is present only when the reflective read succeeded; otherwise the
				// saveWithoutMetadata tag, or an empty tag, goes to m_142466_.
				if (signData.m_128441_("Text0")) {
					Method getFrontText = sign.getClass().getMethod("getFrontText");
					Object frontText = getFrontText.invoke(sign);
					Method setMessage = frontText.getClass().getMethod("setMessage", int.class, Component.class);
					for (int i = 0; i < 4; i++) {
						if (signData.m_128441_("Text" + i)) {
							String text = signData.m_128461_("Text" + i);
							// Each line is rebuilt from its stored string through
							// Component.m_237113_.
							setMessage.invoke(frontText, i, Component.m_237113_(text));
						}
					}
				} else {
					sign.m_142466_(signData);
				}
			} catch (Exception e) {
			}
		}
		if (blockEntity instanceof SkullBlockEntity skull && completeTag.m_128441_("SkullData")) {
			try {
				CompoundTag skullData = completeTag.m_128469_("SkullData");
				if (skullData.m_128441_("SkullOwner")) {
					// m_142466_ receives the SkullData tag, whose SkullOwner holds the stored
					// toString text.
					skull.m_142466_(skullData);
				}
			} catch (Exception e) {
			}
		}
		if (blockEntity instanceof DecoratedPotBlockEntity pot && completeTag.m_128441_("PotData")) {
			try {
				pot.m_142466_(completeTag.m_128469_("PotData"));
			} catch (Exception e) {
			}
		}
		if (blockEntity instanceof Container container && completeTag.m_128441_("Inventory")) {
			try {
				CompoundTag inventoryData = completeTag.m_128469_("Inventory");
				ListTag itemsList = inventoryData.m_128437_("Items", 10); // 10 = CompoundTag ID
				for (int i = 0; i < itemsList.size(); i++) {
					CompoundTag itemTag = itemsList.m_128728_(i);
					int slot = itemTag.m_128451_("Slot");
					ItemStack stack = ItemStack.m_41712_(itemTag);
					// Out-of-range slots are skipped; Slot 30 in a 27-slot container is dropped,
					// and slots absent from the list keep whatever BasicData loaded.
					if (slot >= 0 && slot < container.m_6643_()) {
						container.m_6836_(slot, stack);
					}
				}
			} catch (Exception e) {
			}
		}
		blockEntity.m_6596_();
	}

	/**
	 * Stores each property name with its value's toString under Properties. A state with no
	 * properties still yields a tag with an empty Properties entry; null comes back only for a
	 * null state or when iteration throws.
	 */
	private static CompoundTag captureFullBlockStateProperties(BlockState state) {
		if (state == null)
			return null;
		CompoundTag stateTag = new CompoundTag();
		CompoundTag propertiesTag = new CompoundTag();
		try {
			for (Property<?> property : state.m_61147_()) {
				String propName = property.m_61708_();
				String propValue = state.m_61143_(property).toString();
				propertiesTag.m_128359_(propName, propValue);
			}
			stateTag.m_128365_("Properties", propertiesTag);
		} catch (Exception e) {
		}
		return stateTag.m_128456_() ? null : stateTag;
	}

	/**
	 * Parses each stored value against baseState's own properties; names missing from the tag keep
	 * the base value. Writes with flag 3 only when the result differs from baseState, and any
	 * exception leaves the level as is.
	 */
	private static void restoreBlockStateProperties(ServerLevel server, BlockPos pos, BlockState baseState, CompoundTag stateTag) {
		if (stateTag == null || !stateTag.m_128441_("Properties"))
			return;
		try {
			CompoundTag propertiesTag = stateTag.m_128469_("Properties");
			BlockState restoredState = baseState;
			for (Property<?> property : baseState.m_61147_()) {
				String propName = property.m_61708_();
				if (propertiesTag.m_128441_(propName)) {
					String propValue = propertiesTag.m_128461_(propName);
					restoredState = setPropertyValue(restoredState, property, propValue);
				}
			}
			if (!restoredState.equals(baseState)) {
				server.m_7731_(pos, restoredState, 3);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the state unchanged when m_6215_ yields an empty Optional or anything throws.
	 */
	private static <T extends Comparable<T>> BlockState setPropertyValue(BlockState state, Property<T> property, String value) {
		try {
			Optional<T> optional = property.m_6215_(value);
			if (optional.isPresent()) {
				return state.m_61124_(property, optional.get());
			}
		} catch (Exception e) {
		}
		return state;
	}

	/**
	 * Decides hasCustomData in destroyAndRecord, and with it the restore path used for the main
	 * block.
	 */
	private static boolean hasImportantCustomData(BlockEntity blockEntity) {
		if (blockEntity == null)
			return false;
		return blockEntity instanceof BannerBlockEntity || blockEntity instanceof SignBlockEntity || blockEntity instanceof SkullBlockEntity
				|| blockEntity instanceof DecoratedPotBlockEntity || blockEntity instanceof Container;
	}

	/**
	 * Tries the no-argument method names in order, and the first that returns a CompoundTag wins.
	 * It then falls back to save(CompoundTag) and returns the filled tag, or null if that also
	 * fails. getMethod finds only public methods.
	 */
	private static CompoundTag captureBlockEntityNbt(BlockEntity blockEntity) {
		if (blockEntity == null)
			return null;
		String[] methods = {"saveWithFullMetadata", "saveWithId", "saveWithoutMetadata", "createNbtWithIdentifyingData", "createNbt", "serializeNBT", "save"};
		for (String methodName : methods) {
			try {
				Method method = blockEntity.getClass().getMethod(methodName);
				Object result = method.invoke(blockEntity);
				if (result instanceof CompoundTag) {
					return (CompoundTag) result;
				}
			} catch (Exception e) {
			}
		}
		try {
			CompoundTag tag = new CompoundTag();
			Method method = blockEntity.getClass().getMethod("save", CompoundTag.class);
			method.invoke(blockEntity, tag);
			return tag;
		} catch (Exception e) {
			return null;
		}
	}

	private static void restoreBlockEntityFromNbt(BlockEntity blockEntity, CompoundTag tag) {
		if (blockEntity == null || tag == null)
			return;
		// Tries each one-argument name in order and stops at the first that invokes without
		// throwing; if none does, the tag is not applied and nothing is reported.
		String[] methods = {"load", "readNbt", "deserializeNBT", "fromTag", "read"};
		for (String methodName : methods) {
			try {
				Method method = blockEntity.getClass().getMethod(methodName, CompoundTag.class);
				method.invoke(blockEntity, tag);
				return;
			} catch (Exception e) {
			}
		}
	}
}
