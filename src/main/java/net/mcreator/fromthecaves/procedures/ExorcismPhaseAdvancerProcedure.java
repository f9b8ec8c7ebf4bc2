/*
 * Keeps a count of successful exorcisms for each dimension in world saved data and moves the phase
 * forward as that count grows. incrementAndAdvance adds one for the calling level's dimension id
 * and then sets phase 2 at counts 2 to 99 and phase 3 at 100 or more; a count of 1 changes no
 * phase. Every public entry point ignores levels that are not a ServerLevel, with getSuccessCount
 * returning 0 for them. The data is always fetched from the storage of the server's m_129783_()
 * level, so all dimensions share one ExorcismData keyed by dimension id string.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ExorcismPhaseAdvancerProcedure {

	
	public static class ExorcismData extends SavedData {
		public static final String NAME = "fromthecaves_exorcism_data";
		
		/**
		 * Maps each dimension id string to its int count.
		 */
		private final CompoundTag successCounts = new CompoundTag();
		
		/**
		 * Copies the stored successCounts into a fresh instance; a tag without that entry gives an
		 * empty map.
		 */
		public static ExorcismData load(CompoundTag tag) {
			ExorcismData data = new ExorcismData();
			if (tag.m_128441_("successCounts")) {
				data.successCounts.m_128391_(tag.m_128469_("successCounts"));
			}
			return data;
		}
		
		@Override
		public CompoundTag m_7176_(CompoundTag tag) {
			tag.m_128365_("successCounts", successCounts);
			return tag;
		}
		
		public int getSuccessCount(String dimensionKey) {
			return successCounts.m_128451_(dimensionKey);
		}
		
		public void setSuccessCount(String dimensionKey, int count) {
			successCounts.m_128405_(dimensionKey, count);
			m_77762_();
		}
		
		public void resetAllCounters() {
			// Keys already present are set to 0 rather than removed, and dimensions never counted
			// are left out.
			for (String key : successCounts.m_128431_()) {
				successCounts.m_128405_(key, 0);
			}
			m_77762_();
		}
		
		public void resetCounter(String dimensionKey) {
			successCounts.m_128405_(dimensionKey, 0);
			m_77762_();
		}
	}
	
	public static void incrementAndAdvance(LevelAccessor worldAcc) {
		if (!(worldAcc instanceof ServerLevel serverLevel)) {
			return;
		}
		
		ExorcismData data = getExorcismData(serverLevel);
		String dimKey = serverLevel.m_46472_().m_135782_().toString();
		
		int prevCount = data.getSuccessCount(dimKey);
		int newCount = prevCount + 1;
		data.setSuccessCount(dimKey, newCount);
		
		// The phase is set again on every increment past a threshold, not only when crossing it:
		// count 2 sets phase 2, count 50 sets it again, count 100 and above set phase 3.
		if (newCount >= 100) {
			PhaseManagerProcedure.setManualPhase(worldAcc, 3);
		} else if (newCount >= 2) {
			PhaseManagerProcedure.setManualPhase(worldAcc, 2);
		}
	}
	
	public static void resetCounter(LevelAccessor worldAcc) {
		if (!(worldAcc instanceof ServerLevel serverLevel)) {
			return;
		}
		
		ExorcismData data = getExorcismData(serverLevel);
		String dimKey = serverLevel.m_46472_().m_135782_().toString();
		data.resetCounter(dimKey);
	}
	
	public static void resetAllCounters(LevelAccessor worldAcc) {
		if (!(worldAcc instanceof ServerLevel serverLevel)) {
			return;
		}
		
		ExorcismData data = getExorcismData(serverLevel);
		data.resetAllCounters();
	}
	
	
	public static int getSuccessCount(LevelAccessor worldAcc) {
		if (!(worldAcc instanceof ServerLevel serverLevel)) {
			return 0;
		}
		
		ExorcismData data = getExorcismData(serverLevel);
		String dimKey = serverLevel.m_46472_().m_135782_().toString();
		return data.getSuccessCount(dimKey);
	}
	

	private static ExorcismData getExorcismData(ServerLevel level) {
		// The level passed in only leads to its server, so counts from every dimension land in the
		// same storage.
		DimensionDataStorage storage = level.m_7654_().m_129783_().m_8895_();
		return storage.m_164861_(ExorcismData::load, ExorcismData::new, ExorcismData.NAME);
	}
}
