// Stand-in for Forge's mod list: only this mod, minecraft and forge are loaded.
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
	private static final ModList INSTANCE = new ModList();
	private static final Set<String> LOADED = Set.of("from_the_caves", "minecraft", "forge");

	public static ModList get() {
		return INSTANCE;
	}

	public boolean isLoaded(String modId) {
		return LOADED.contains(modId);
	}
}
