// Stand-in for Minecraft's HolderLookup (only its Provider type is named, by SavedData code of another version).
package net.minecraft.core;

public interface HolderLookup {
	interface Provider {
	}
}
