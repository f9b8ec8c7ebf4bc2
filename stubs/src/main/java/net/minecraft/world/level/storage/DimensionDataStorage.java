// Stand-in for Minecraft's DimensionDataStorage: a level's SavedData by name, kept in memory and read from and
// written to <folder>/<name>.dat, so a restarted server reads back what was saved.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
	private final Map<String, SavedData> cache = new LinkedHashMap<>();
	private final Path folder;

	public DimensionDataStorage(Path folder) {
		this.folder = folder;
	}

	public Path file(String name) {
		return folder.resolve(name + ".dat");
	}

	public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { // computeIfAbsent
		T data = m_164858_(load, name);
		if (data == null) {
			data = create.get();
			m_164855_(name, data);
		}
		return data;
	}

	public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> load, Supplier<T> create, String name) {
		return m_164861_(load, create, name);
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) { // get
		SavedData data = cache.get(name);
		if (data == null && !cache.containsKey(name)) {
			Path file = file(name);
			if (Files.exists(file)) {
				try {
					data = load.apply(NbtIo.readCompressed(file).m_128469_("data"));
				} catch (IOException e) {
					throw new RuntimeException("Could not read data " + file, e);
				}
				cache.put(name, data);
			}
		}
		return (T) data;
	}

	public void m_164855_(String name, SavedData data) { // set
		cache.put(name, data);
	}

	/** Writes every dirty data to its file. */
	public void m_78151_() { // save
		cache.forEach((name, data) -> {
			if (data != null && data.m_77764_())
				data.m_77757_(file(name));
		});
	}
}
