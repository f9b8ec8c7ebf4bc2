// Stand-in for Minecraft's PrimaryLevelData: the world's name, seed, game and day time, weather and spawn point.
// The overworld writes it; the other levels of a server read the same one.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.WorldOptions;

public class PrimaryLevelData implements LevelData, WorldData {
	public String levelName = "world";
	public WorldOptions options = new WorldOptions(0L);
	public long gameTime, dayTime;
	public boolean raining, thundering;
	/** Ticks left of rain, thunder and clear weather; 0 means no end. */
	public int rainTime, thunderTime, clearWeatherTime;
	public BlockPos spawn = new BlockPos(0, 64, 0);

	@Override
	public long m_6792_() {
		return dayTime;
	}

	@Override
	public String m_5462_() {
		return levelName;
	}

	@Override
	public WorldOptions m_246337_() {
		return options;
	}

	/** One tick of weather: rain and thunder stop when their time runs out. */
	public void tickWeather() {
		if (clearWeatherTime > 0)
			clearWeatherTime--;
		if (rainTime > 0 && --rainTime == 0)
			raining = false;
		if (thunderTime > 0 && --thunderTime == 0)
			thundering = false;
	}
}
