/*
 * Places a cross floor block beside villages near players, once per village recorded in the
 * level's saved data. On the server, at every 100th end-of-tick for each player, it checks two
 * things: that PhaseManagerProcedure reports phase 0 to 3, and that the player's search cooldown
 * has passed. If both hold, it finds the nearest village, skips villages already listed in
 * VillageCrossData, and otherwise tries up to five nearby columns. A success adds the village to
 * the set, which the level's data storage persists under "village_cross_data".
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnUpsideDownCrossInVillageProcedure {
	private static final int MAX_ATTEMPTS = 5;
	private static final int SEARCH_RADIUS = 3;
	private static final int CHECK_INTERVAL = 100;
	private static final int VILLAGE_SEARCH_COOLDOWN = 600;

	private static final Map<String, Integer> playerTickCounters = new HashMap<>();
	private static final Map<String, Long> lastSearchTickByPlayer = new HashMap<>();

	/**
	 * The cooldowns are game times of the world they were taken in, so they are dropped with it.
	 */
	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		playerTickCounters.clear();
		lastSearchTickByPlayer.clear();
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		Player player = event.player;
		if (player.level().isClientSide())
			return;
		if (!(player.level() instanceof ServerLevel serverLevel))
			return;

		String playerUuid = player.getStringUUID();

		// The first tick seen for a UUID counts as 1, so that player's first check comes on their
		// 100th tick.
		int tickCounter = playerTickCounters.getOrDefault(playerUuid, 0) + 1;
		playerTickCounters.put(playerUuid, tickCounter);

		if (tickCounter % CHECK_INTERVAL != 0)
			return;

		int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
		if (phase < 0 || phase > 3) {
			return;
		}

		long currentTime = serverLevel.getGameTime();
		Long lastSearch = lastSearchTickByPlayer.get(playerUuid);
		// Stored times can lie in the future, which makes the difference negative and keeps the
		// cooldown active.
		if (lastSearch != null && currentTime - lastSearch < VILLAGE_SEARCH_COOLDOWN) {
			return;
		}

		BlockPos villagePos = serverLevel.findNearestMapStructure(StructureTags.VILLAGE, player.blockPosition(), 100, false);
		if (villagePos == null) {
			// A miss still starts the cooldown, so a player with no village nearby is searched at
			// most once every 600 game ticks.
			lastSearchTickByPlayer.put(playerUuid, currentTime);
			return;
		}

		VillageCrossData data = serverLevel.getDataStorage().computeIfAbsent(VillageCrossData::load, VillageCrossData::new, "village_cross_data");

		if (data.hasCross(villagePos)) {
			// With game time 5000 this stores 6200, so searching resumes only at 6800, 1800 ticks
			// later.
			lastSearchTickByPlayer.put(playerUuid, currentTime + (VILLAGE_SEARCH_COOLDOWN * 2));
			return;
		}

		// This is set before placing, so failed attempts still wait out the cooldown, and the
		// village stays unmarked for a later retry.
		lastSearchTickByPlayer.put(playerUuid, currentTime);

		boolean crossPlaced = false;
		for (int attempt = 0; attempt < MAX_ATTEMPTS && !crossPlaced; attempt++) {
			BlockPos crossBasePos = getCrossAttemptPosition(villagePos, attempt);
			// WORLD_SURFACE gives the height one above the topmost non-air block, so subtracting
			// one yields that block.
			int baseSurfaceY = serverLevel.getHeight(Heightmap.Types.WORLD_SURFACE, crossBasePos.getX(), crossBasePos.getZ()) - 1;
			crossBasePos = new BlockPos(crossBasePos.getX(), baseSurfaceY, crossBasePos.getZ());
			// This scans 11 heights up from the top surface block at this column. Each match
			// overwrites the last, so the highest solid block with air above it wins.
			int maxSearchHeight = crossBasePos.getY() + 10;
			BlockPos highestSolidPos = null;

			for (int y = crossBasePos.getY(); y <= maxSearchHeight; y++) {
				BlockPos checkPos = new BlockPos(crossBasePos.getX(), y, crossBasePos.getZ());
				BlockState stateBelow = serverLevel.getBlockState(checkPos);
				BlockState stateAt = serverLevel.getBlockState(checkPos.above());

				if (!stateBelow.isAir() && stateBelow.isSolid() && stateAt.isAir()) {
					highestSolidPos = checkPos.above();
				}
			}

			// With no solid block under air in the scan, the target becomes the air cell just
			// above the column's top block.
			if (highestSolidPos == null) {
				int surfaceY = serverLevel.getHeight(Heightmap.Types.WORLD_SURFACE, crossBasePos.getX(), crossBasePos.getZ()) - 1;
				highestSolidPos = new BlockPos(crossBasePos.getX(), surfaceY + 1, crossBasePos.getZ());
			}

			BlockState stateAbove = serverLevel.getBlockState(highestSolidPos);
			BlockState stateBelow = serverLevel.getBlockState(highestSolidPos.below());
			// Placement needs air at the target and a non-air block beneath it; otherwise the loop
			// moves on to the next attempt column.
			if (stateAbove.isAir() && !stateBelow.isAir()) {
				serverLevel.setBlock(highestSolidPos, FromTheCavesModBlocks.CROSS_FLOOR.get().defaultBlockState(), 3);
				crossPlaced = true;
			}
		}

		if (crossPlaced) {
			data.addCross(villagePos);
			// setDirty makes the data storage write the set on its next save.
			data.setDirty();
		}
	}

	/**
	 * Attempt 0 gives offset (3,0,0); attempt 1 gives x=1-1+3=3, z=0-1=-1; attempt 2 gives
	 * (4,0,-1); attempt 3 gives (2,0,0). Height is resolved later for each column.
	 */
	private static BlockPos getCrossAttemptPosition(BlockPos villagePos, int attempt) {
		if (attempt == 0) {
			return villagePos.offset(SEARCH_RADIUS, 0, 0);
		}
		int xOffset = (attempt % 3) - 1 + SEARCH_RADIUS;
		int zOffset = (attempt / 3) - 1;
		return villagePos.offset(xOffset, 0, zOffset);
	}

	public static class VillageCrossData extends SavedData {
		/**
		 * Matches depend on BlockPos comparing by coordinates, so the village search must return
		 * the same position again for a village to count as done.
		 */
		private Set<BlockPos> villagesWithCross = new HashSet<>();

		/**
		 * Child key names are ignored, and a missing "villages" tag yields an empty set.
		 */
		public static VillageCrossData load(CompoundTag tag) {
			VillageCrossData data = new VillageCrossData();
			if (tag.contains("villages")) {
				CompoundTag villagesTag = tag.getCompound("villages");
				for (String key : villagesTag.getAllKeys()) {
					CompoundTag posTag = villagesTag.getCompound(key);
					int x = posTag.getInt("x");
					int y = posTag.getInt("y");
					int z = posTag.getInt("z");
					data.villagesWithCross.add(new BlockPos(x, y, z));
				}
			}
			return data;
		}

		@Override
		public CompoundTag save(CompoundTag tag) {
			CompoundTag villagesTag = new CompoundTag();
			int index = 0;
			for (BlockPos pos : villagesWithCross) {
				CompoundTag posTag = new CompoundTag();
				posTag.putInt("x", pos.getX());
				posTag.putInt("y", pos.getY());
				posTag.putInt("z", pos.getZ());
				// Keys run pos0, pos1 and so on in set iteration order, which load does not rely
				// on.
				villagesTag.put("pos" + index, posTag);
				index++;
			}
			tag.put("villages", villagesTag);
			return tag;
		}

		public boolean hasCross(BlockPos pos) {
			return villagesWithCross.contains(pos);
		}

		public void addCross(BlockPos pos) {
			villagesWithCross.add(pos);
		}
	}
}
