// Stand-in for Minecraft's WorldData: the saved world's name and generation options.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.levelgen.WorldOptions;

public interface WorldData {
	String m_5462_(); // getLevelName

	WorldOptions m_246337_(); // worldGenOptions
}
