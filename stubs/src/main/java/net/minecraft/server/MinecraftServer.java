// Stand-in for Minecraft's server: its levels, players, commands and the tick that the host drives.
package net.minecraft.server;

import java.util.*;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private int tickCount;

	public void addLevel(ServerLevel level) {
		levels.put(level.m_46472_(), level);
	}

	public ServerLevel m_129880_(ResourceKey<Level> key) { // getLevel
		return levels.get(key);
	}

	public ServerLevel m_129783_() { // overworld
		return levels.get(Level.f_46428_);
	}

	public Iterable<ServerLevel> m_129785_() { // getAllLevels
		return levels.values();
	}

	public int m_129921_() { // getTickCount
		return tickCount;
	}

	/** One server tick: ServerTickEvent and LevelTickEvent around the levels' entity ticks. */
	public void tickServer() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
		for (ServerLevel level : new ArrayList<>(levels.values())) {
			MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
			level.tickEntities();
			MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
		}
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
		tickCount++;
	}
}
