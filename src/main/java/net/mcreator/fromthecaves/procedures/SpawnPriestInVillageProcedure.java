/*
 * Places cross workbench blocks around villages that players come near, on the server only, with
 * at most four per village. Every 200 player ticks, a player who has moved at least 5 blocks since
 * their last check triggers a structure search for the nearest village. That village's position
 * becomes a key into PriestVillageData, a per-level saved record of the blocks already placed
 * around it. spawnCrossWorkbench then probes rings around the village and places at most one
 * block, and the record is then marked so the per-village count is saved.
 */
package net.mcreator.fromthecaves.procedures;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnPriestInVillageProcedure {

	private static final int CHECK_INTERVAL = 200;
	/**
	 * Squared block distance, so 25 means a player must move 5 blocks from their last checked
	 * position before the next village search.
	 */
	private static final double MOVE_THRESHOLD_SQ = 25.0;
	private static final int MAX_CROSSES_PER_VILLAGE = 4;
	/**
	 * Crosses in one village stay at least 32 blocks apart, compared as a squared distance of
	 * 1024.
	 */
	private static final double MIN_DIST_SQ = 32.0 * 32.0;

	/**
	 * Last checked position of each player, keyed by UUID; it is held in memory and its entry is
	 * removed on logout.
	 */
	private static final Map<UUID, BlockPos> lastCheckPos = new HashMap<>();

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		Player player = event.player;
		if (player.m_9236_().m_5776_())
			return;
		if (!(player.m_9236_() instanceof ServerLevel serverLevel))
			return;

		// Runs only when the player's tick counter is a multiple of 200, which keeps the structure
		// search infrequent.
		if (player.f_19797_ % CHECK_INTERVAL != 0)
			return;

		BlockPos currentPos = player.m_20183_();
		BlockPos prevPos = lastCheckPos.get(player.m_20148_());

		// On a player's first check there is no entry, so the check always proceeds.
		if (prevPos != null && prevPos.m_123331_(currentPos) < MOVE_THRESHOLD_SQ) {
			return;
		}

		// Recorded before the village search, so a player for whom no village is found must still
		// move 5 blocks before the next search.
		lastCheckPos.put(player.m_20148_(), currentPos);
		BlockPos villagePos = findNearestVillage(serverLevel, currentPos);
		if (villagePos == null)
			return;
		// Loads the record saved under this name, or creates an empty one through the no-argument
		// constructor.
		PriestVillageData data = serverLevel.m_8895_().m_164861_(PriestVillageData::load, PriestVillageData::new,
				"priest_spawn_data");

		// Key in the form x_y_z: a village at (120, 64, -300) becomes 120_64_-300, and finding the
		// same village again yields the same key.
		String villageKey = villagePos.m_123341_() + "_" + villagePos.m_123342_() + "_" + villagePos.m_123343_();
		// A new list is stored in the map at once, so blocks added to it go straight into the
		// saved record.
		List<BlockPos> villageSpawns = data.villagePositions.computeIfAbsent(villageKey, k -> new ArrayList<>());
		if (villageSpawns.size() >= MAX_CROSSES_PER_VILLAGE)
			return;

		boolean spawned = spawnCrossWorkbench(serverLevel, villagePos, villageSpawns);
		if (spawned) {
			// Marked for saving only when a block was placed; a run that finds no spot leaves the
			// record unchanged.
			data.m_77762_();
		}
	}

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// On the next login the player's first check runs without the movement test.
		lastCheckPos.remove(event.getEntity().m_20148_());
	}

	/**
	 * Places at most one block per call and returns true once it does. Shells run 8 to 40, so
	 * ringHalfWidth is 16, 32, 48, 64 or 80 on an 8-block grid.
	 */
	private static boolean spawnCrossWorkbench(ServerLevel level, BlockPos villageCenter, List<BlockPos> villageSpawns) {

		int MAX_SHELL = 40;
		int MIN_SHELL = 8;

		// Shells 8, 16, 24, 32 and 40; the probe points lie on one 8-block grid, so each shell
		// adds the border beyond the area covered by the smaller shells.
		for (int shell = MIN_SHELL; shell <= MAX_SHELL; shell += 8) {
			int ringHalfWidth = shell * 2;
			for (int dx = -ringHalfWidth; dx <= ringHalfWidth; dx += 8) {
				for (int dz = -ringHalfWidth; dz <= ringHalfWidth; dz += 8) {
					// Only probe the outer ring of the current shell
					if (Math.abs(dx) < ringHalfWidth - 4 && Math.abs(dz) < ringHalfWidth - 4) {
						// With ringHalfWidth 16, offsets run -16 to 16 in steps of 8, and points
						// with both |dx| and |dz| under 12 are skipped, leaving the 16 border
						// points of the 5 by 5 grid.
						continue;
					}
					int wx = villageCenter.m_123341_() + dx;
					int wz = villageCenter.m_123343_() + dz;
					// Columns whose chunk the level reports as not loaded are skipped.
					if (!level.m_46749_(new BlockPos(wx, 64, wz)))
						continue;

					// Top of the world-surface heightmap, so target is the cell just above the
					// highest block in the column.
					int sy = level.m_6924_(Heightmap.Types.WORLD_SURFACE, wx, wz);
					BlockPos target = new BlockPos(wx, sy, wz);

					boolean tooClose = false;
					for (BlockPos prev : villageSpawns) {
						// Each block already placed for this village must be at least 32 blocks
						// from the new spot.
						if (prev.m_123331_(target) < MIN_DIST_SQ) {
							tooClose = true;
							break;
						}
					}
					if (tooClose)
						continue;

					BlockState ground = level.m_8055_(target.m_7495_());
					// The block beneath must be one of six allowed ground blocks; any other floor
					// skips the point.
					if (!ground.m_60713_(Blocks.f_50493_) && !ground.m_60713_(Blocks.f_50440_) && !ground.m_60713_(Blocks.f_49992_)
							&& !ground.m_60713_(Blocks.f_50069_) && !ground.m_60713_(Blocks.f_152481_) && !ground.m_60713_(Blocks.f_50093_)) {
						continue;
					}

					BlockState at = level.m_8055_(target);
					// The spot itself must be air or a state that can be replaced.
					if (!at.m_60795_() && !at.m_247087_()) {
						continue;
					}

					Block crossBlock = FromTheCavesModBlocks.CROSS_WORKBENCH.get();
					// Flag 3 also updates neighbours and sends the change to clients; the list the
					// position is added to is the saved record's own list.
					level.m_7731_(target, FromTheCavesModBlocks.CROSS_WORKBENCH.get().m_49966_(), 3);
					villageSpawns.add(target);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Searches for the nearest structure in the village structure tag around center with search
	 * radius 128; a missing tag, no result or any exception all yield null, which the caller
	 * treats as no village nearby.
	 */
	private static BlockPos findNearestVillage(ServerLevel level, BlockPos center) {
		try {
			TagKey<Structure> tag = StructureTags.f_215889_;
			Optional<HolderSet.Named<Structure>> holder = level.m_9598_().m_175515_(Registries.f_256944_).m_203431_(tag);

			if (!holder.isPresent())
				return null;

			Pair<BlockPos, Holder<Structure>> result = level.m_7726_().m_8481_().m_223037_(level,
					holder.get(), center, 128, false);

			if (result == null)
				return null;
			return result.getFirst();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Saved per-level record mapping each village key to the positions of the crosses placed
	 * there; the list sizes enforce the per-village cap.
	 */
	public static class PriestVillageData extends SavedData {
		public Map<String, List<BlockPos>> villagePositions = new HashMap<>();

		public static PriestVillageData load(CompoundTag tag) {
			PriestVillageData data = new PriestVillageData();
			CompoundTag villages = tag.m_128469_("villages");
			for (String key : villages.m_128431_()) {
				List<BlockPos> positions = new ArrayList<>();
				// Type 10 selects compound entries, each holding x, y and z ints as written by the
				// save method.
				ListTag list = villages.m_128437_(key, 10);
				for (int i = 0; i < list.size(); i++) {
					CompoundTag posTag = list.m_128728_(i);
					positions.add(new BlockPos(posTag.m_128451_("x"), posTag.m_128451_("y"), posTag.m_128451_("z")));
				}
				data.villagePositions.put(key, positions);
			}
			return data;
		}

		@Override
		public CompoundTag m_7176_(CompoundTag tag) {
			// Writes a villages compound with one list per village key, the same layout that load
			// reads back.
			CompoundTag villages = new CompoundTag();
			for (var entry : villagePositions.entrySet()) {
				ListTag list = new ListTag();
				for (BlockPos p : entry.getValue()) {
					CompoundTag posTag = new CompoundTag();
					posTag.m_128405_("x", p.m_123341_());
					posTag.m_128405_("y", p.m_123342_());
					posTag.m_128405_("z", p.m_123343_());
					list.add(posTag);
				}
				villages.m_128365_(entry.getKey(), list);
			}
			tag.m_128365_("villages", villages);
			return tag;
		}
	}
}
