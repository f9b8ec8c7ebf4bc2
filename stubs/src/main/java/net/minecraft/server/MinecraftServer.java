// Stand-in for Minecraft's server: its levels, players, commands, permission levels, queued work and the tick that
// the host drives.
package net.minecraft.server;

import java.util.*;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer implements java.util.concurrent.Executor {
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PrimaryLevelData worldData = new PrimaryLevelData();
	private final PlayerList playerList = new PlayerList();
	private final Commands commands = new Commands();
	private final Map<UUID, Integer> permissions = new HashMap<>();
	private final List<Runnable> pending = new ArrayList<>();
	private int tickCount;

	public void addLevel(ServerLevel level) {
		levels.put(level.m_46472_(), level);
	}

	public ServerLevel m_129880_(ResourceKey<Level> key) { // getLevel
		return levels.get(key);
	}

	public ServerLevel getLevel(ResourceKey<Level> key) {
		return m_129880_(key);
	}

	public ServerLevel m_129783_() { // overworld
		return levels.get(Level.f_46428_);
	}

	public ServerLevel overworld() {
		return m_129783_();
	}

	public Iterable<ServerLevel> m_129785_() { // getAllLevels
		return levels.values();
	}

	/** The world's name, seed, time and weather: the overworld writes them, every level reads them. */
	public PrimaryLevelData worldData() {
		return worldData;
	}

	public WorldData m_129910_() { // getWorldData
		return worldData;
	}

	public PlayerList m_6846_() { // getPlayerList
		return playerList;
	}

	public Commands m_129892_() { // getCommands
		return commands;
	}

	public Commands getCommands() {
		return commands;
	}

	/** The server's own source: permission 4, in the overworld at its spawn point. */
	public CommandSourceStack m_129893_() { // createCommandSourceStack
		return CommandSourceStack.forServer(this);
	}

	public int m_129921_() { // getTickCount
		return tickCount;
	}

	/** The operator level of a player's profile (4 unless set otherwise). */
	public int m_129944_(GameProfile profile) { // getProfilePermissions
		return permissionLevel(profile.getId());
	}

	public int permissionLevel(UUID player) {
		return permissions.getOrDefault(player, 4);
	}

	/** Sets a player's operator level (0-4) for the commands and sources made after. */
	public void setPermissionLevel(UUID player, int level) {
		permissions.put(player, level);
	}

	/** Runs the task on the server thread between this tick and the next. */
	public void m_6937_(TickTask task) { // tell
		execute(task);
	}

	@Override
	public void execute(Runnable task) {
		synchronized (pending) {
			pending.add(task);
		}
	}

	/** Runs the work queued so far (work queued while it runs waits for the next tick). */
	public void runPendingWork() {
		List<Runnable> now;
		synchronized (pending) {
			now = new ArrayList<>(pending);
			pending.clear();
		}
		now.forEach(Runnable::run);
	}

	private final long[] tickNanos = new long[100];

	public float getAverageTickTime() { // mean time the last 100 ticks took, in ms
		long sum = 0;
		for (long t : tickNanos)
			sum += t;
		return sum / 100 / 1.0E6F;
	}

	/** One server tick: queued work, then ServerTickEvent and LevelTickEvent around each level's tick. */
	public void tickServer() {
		long start = System.nanoTime();
		runPendingWork();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
		tickCount++;
		for (ServerLevel level : new ArrayList<>(levels.values())) {
			MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
			level.tick();
			MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
		}
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
		tickNanos[tickCount % 100] = System.nanoTime() - start;
	}
}
