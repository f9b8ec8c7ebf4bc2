// Stand-in for Minecraft's SavedData: data a mod keeps with a level, written to its file when dirty.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
	private boolean dirty;

	/** A subclass overrides one of the two names of save. */
	public CompoundTag m_7176_(CompoundTag tag) { // save
		return save(tag);
	}

	public CompoundTag save(CompoundTag tag) {
		return m_7176_(tag);
	}

	public void m_77762_() { // setDirty
		m_77760_(true);
	}

	public void setDirty() {
		m_77762_();
	}

	public void m_77760_(boolean dirty) { // setDirty
		this.dirty = dirty;
	}

	public boolean m_77764_() { // isDirty
		return dirty;
	}

	/** Writes {"data": save(..), "DataVersion": 3465} compressed to the file, and is clean afterwards. */
	public void m_77757_(Path file) { // save
		CompoundTag root = new CompoundTag();
		root.m_128365_("data", m_7176_(new CompoundTag()));
		root.m_128405_("DataVersion", 3465);
		try {
			Files.createDirectories(file.getParent());
			NbtIo.writeCompressed(root, file);
		} catch (IOException e) {
			throw new RuntimeException("Could not save data " + file, e);
		}
		m_77760_(false);
	}
}
