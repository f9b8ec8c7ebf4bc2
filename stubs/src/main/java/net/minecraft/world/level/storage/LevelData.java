// Stand-in for Minecraft's LevelData: a level's time as the mod reads it.
package net.minecraft.world.level.storage;

public interface LevelData {
	long m_6792_(); // getDayTime
}
