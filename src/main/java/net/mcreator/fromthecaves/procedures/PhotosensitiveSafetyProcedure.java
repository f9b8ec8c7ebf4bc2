/*
 * Keeps one world-wide photosensitive-mode flag as saved data in the overworld's data storage,
 * seeds it once from the config value, and lets callers read or change it. getData fetches the
 * record on each call and applies the config default only while the record is not yet initialized,
 * so a saved choice later outranks the config. On a level that is not a ServerLevel, reads return
 * false and writes do nothing.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class PhotosensitiveSafetyProcedure {
	private static final String DATA_NAME = "fromthecaves_photosensitive_data";
	private static final String TAG_KEY = "photosensitive_mode";
	private static class PhotosensitiveData extends SavedData {
		private boolean photosensitiveMode = false;
		private boolean initialized = false;
		public PhotosensitiveData() {
			super();
		}
		public static PhotosensitiveData load(CompoundTag tag) {
			PhotosensitiveData data = new PhotosensitiveData();
			data.photosensitiveMode = tag.m_128471_(TAG_KEY);
			// The initialized flag is read back so that a loaded record skips the config seed; a
			// missing key reads as false.
			data.initialized = tag.m_128471_("initialized");
			return data;
		}
		@Override
		public CompoundTag m_7176_(CompoundTag tag) {
			tag.m_128379_(TAG_KEY, photosensitiveMode);
			tag.m_128379_("initialized", initialized);
			return tag;
		}
		public boolean isEnabled() {
			return photosensitiveMode;
		}
		public void setEnabled(boolean enabled) {
			this.photosensitiveMode = enabled;
			this.initialized = true;
			// Marks the record as changed so the storage writes it on the next save.
			m_77762_();
		}
		public boolean isInitialized() {
			return initialized;
		}
		public void initializeFromConfig() {
			if (!initialized) {
				photosensitiveMode = ConfigScreenConfiguration.PHOTOSENSITIVE_MODE_ENABLED.get();
				initialized = true;
				m_77762_();
			}
		}
	}
	private static PhotosensitiveData getData(LevelAccessor world) {
		if (world instanceof ServerLevel server) {
			// The record always lives in the overworld, so every dimension shares one flag.
			ServerLevel overworld = server.m_7654_().m_129880_(Level.f_46428_);
			if (overworld != null) {
				DimensionDataStorage storage = overworld.m_8895_();
				// Loads the stored record through load, or makes a new default one when none
				// exists under DATA_NAME.
				PhotosensitiveData data = storage.m_164861_(PhotosensitiveData::load, PhotosensitiveData::new, DATA_NAME);
				data.initializeFromConfig();
				return data;
			}
		}
		return null;
	}
	public static boolean isPhotosensitiveModeEnabled(LevelAccessor world) {
		PhotosensitiveData data = getData(world);
		return data != null && data.isEnabled();
	}
	public static void setPhotosensitiveMode(LevelAccessor world, boolean enabled) {
		PhotosensitiveData data = getData(world);
		if (data != null) {
			data.setEnabled(enabled);
		}
	}
}
