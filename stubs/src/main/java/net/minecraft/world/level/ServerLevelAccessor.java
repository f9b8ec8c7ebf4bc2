// Stand-in for Minecraft's server level accessor: the level a mob is finalized in when it spawns.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
	ServerLevel m_6018_(); // getLevel
}
