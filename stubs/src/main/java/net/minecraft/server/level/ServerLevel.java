// Stand-in for Minecraft's server level: its players, particles sent to them, saved data, forced chunks, weather,
// the skipped night when every player sleeps, and the structures it was told of (addStructure).
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.*;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.fml.loading.FMLPaths;

public class ServerLevel extends Level implements net.minecraft.world.level.ServerLevelAccessor {
	private final MinecraftServer server;
	private final DimensionDataStorage dataStorage;
	private final List<Pair<Holder.Reference<Structure>, BoundingBox>> structures = new ArrayList<>();
	/** Chunks within this many chunks of a player are loaded (as a server's view distance). */
	public static final int VIEW_DISTANCE = 10;
	private final Map<Long, LevelChunk> loadedChunks = new LinkedHashMap<>();

	@Override
	public ServerLevel m_6018_() { // getLevel
		return this;
	}

	/** The overworld owns the server's time and weather; the other levels read them. */
	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, false);
		this.server = server;
		this.levelData = server.worldData();
		this.derivedData = dimension != Level.f_46428_;
		this.chunkSource = new ServerChunkCache();
		this.dataStorage = new DimensionDataStorage(dataFolder());
	}

	/** {@code <game dir>/world/<dimension path>/data}, where saved data files go. */
	public Path dataFolder() {
		return FMLPaths.GAMEDIR.get().resolve(server.worldData().m_5462_()).resolve(m_46472_().location().m_135815_()).resolve("data");
	}

	@Override
	public MinecraftServer m_7654_() {
		return server;
	}

	@Override
	public MinecraftServer getServer() {
		return server;
	}

	@Override
	public List<ServerPlayer> m_6907_() {
		List<ServerPlayer> out = new ArrayList<>();
		for (Entity e : allEntities())
			if (e instanceof ServerPlayer p)
				out.add(p);
		return out;
	}

	@Override
	public List<ServerPlayer> players() {
		return m_6907_();
	}

	@Override
	public ServerChunkCache m_7726_() {
		return (ServerChunkCache) chunkSource;
	}

	public ServerChunkCache getChunkSource() {
		return m_7726_();
	}

	@Override
	public LevelChunk m_6325_(int x, int z) {
		LevelChunk chunk = loadedChunks.get(ChunkPos.m_45589_(x, z));
		return chunk != null ? chunk : super.m_6325_(x, z);
	}

	/** Loads the chunks in view of a player or forced (ChunkEvent.Load) and unloads the others (ChunkEvent.Unload). */
	public void updateLoadedChunks() {
		Set<Long> wanted = new LinkedHashSet<>();
		for (ServerPlayer p : m_6907_()) {
			int cx = p.m_20183_().m_123341_() >> 4, cz = p.m_20183_().m_123343_() >> 4;
			for (int x = cx - VIEW_DISTANCE; x <= cx + VIEW_DISTANCE; x++)
				for (int z = cz - VIEW_DISTANCE; z <= cz + VIEW_DISTANCE; z++)
					wanted.add(ChunkPos.m_45589_(x, z));
		}
		for (ChunkPos c : m_7726_().forcedChunks())
			wanted.add(ChunkPos.m_45589_(c.f_45578_, c.f_45579_));
		for (Iterator<Map.Entry<Long, LevelChunk>> it = loadedChunks.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Long, LevelChunk> e = it.next();
			if (!wanted.contains(e.getKey())) {
				it.remove();
				MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(e.getValue(), this));
			}
		}
		for (long key : wanted)
			if (!loadedChunks.containsKey(key)) {
				LevelChunk chunk = new LevelChunk(this, new ChunkPos((int) key, (int) (key >> 32)));
				loadedChunks.put(key, chunk);
				MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, false));
			}
	}

	public boolean m_8602_(int x, int z, boolean force) { // setChunkForced
		boolean was = m_7726_().forcedChunks().contains(new ChunkPos(x, z));
		m_7726_().m_6692_(new ChunkPos(x, z), force);
		return was != force;
	}

	// ---- saved data

	public DimensionDataStorage m_8895_() { // getDataStorage
		return dataStorage;
	}

	public DimensionDataStorage getDataStorage() {
		return dataStorage;
	}

	/** Writes this level's dirty saved data to its files (the host calls it when the server stops). */
	public void save() {
		dataStorage.m_78151_();
	}

	// ---- entities

	public Entity m_8791_(UUID id) { // getEntity
		return entityByUuid(id);
	}

	public Iterable<Entity> m_8583_() { // getAllEntities
		return new ArrayList<>(allEntities());
	}

	public BlockPos m_220360_() { // getSharedSpawnPos
		return levelData.spawn;
	}

	// ---- particles

	/** Records the particles and answers how many players are near enough (32 blocks) to see them. */
	public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
		host.Console.record("particle", particleId(particle) + " at " + describe(x, y, z) + " x" + count);
		int seen = 0;
		for (ServerPlayer p : m_6907_())
			if (p.m_20275_(x, y, z) < 32 * 32)
				seen++;
		return seen;
	}

	public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		return m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
	}

	/** Records the particles sent to one player, if near enough (32 blocks, or 512 with {@code force}). */
	public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
		if (player.m_9236_() != this || player.m_20275_(x, y, z) >= (force ? 512 * 512 : 32 * 32))
			return false;
		host.Console.record("particle", particleId(particle) + " at " + describe(x, y, z) + " x" + count + " to " + player);
		return true;
	}

	// ---- weather and sleep

	/** Clear weather for {@code clearTime} ticks, or rain/thunder for {@code weatherTime} ticks (0: no end). */
	public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) { // setWeatherParameters
		if (derivedData)
			return;
		levelData.clearWeatherTime = clearTime;
		levelData.rainTime = raining ? weatherTime : 0;
		levelData.thunderTime = thundering ? weatherTime : 0;
		levelData.raining = raining;
		levelData.thundering = thundering;
	}

	/** One tick: when every player here has slept long enough (100 ticks) the night is skipped (the rain stops)
	 * and they wake; then the loaded chunks, the clock, the entities and the block entities. */
	public void tick() {
		List<ServerPlayer> players = new ArrayList<>();
		for (ServerPlayer p : m_6907_())
			if (!p.m_5833_())
				players.add(p);
		if (!players.isEmpty() && players.stream().allMatch(p -> p.m_36317_())) { // isSleepingLongEnough
			long next = m_46468_() + 24000L;
			setDayTime(next - next % 24000L);
			for (ServerPlayer p : players)
				p.m_6145_(false, false); // stopSleepInBed
			if (m_46471_())
				m_8606_(0, 0, false, false);
		}
		updateLoadedChunks();
		tickEntities();
		tickBlockEntities();
	}

	// ---- structures

	/** Tells the level of a structure (e.g. "minecraft:village_plains") standing in the box. */
	public void addStructure(ResourceLocation id, BoundingBox box) {
		structures.add(Pair.of(Structure.holder(id), box));
	}

	/** Tells the level of a structure at one position (its centre). */
	public void addStructure(ResourceLocation id, BlockPos pos) {
		addStructure(id, new BoundingBox(pos));
	}

	/** The centre of the nearest known structure of the set within {@code radius} chunks (horizontally), or null. */
	public Pair<BlockPos, Holder<Structure>> nearestStructure(HolderSet<Structure> set, BlockPos pos, int radius) {
		Pair<BlockPos, Holder<Structure>> best = null;
		double bestSq = Double.MAX_VALUE;
		for (Pair<Holder.Reference<Structure>, BoundingBox> s : structures) {
			BlockPos c = s.getSecond().m_162394_();
			int dcx = Math.abs((c.m_123341_() >> 4) - (pos.m_123341_() >> 4)), dcz = Math.abs((c.m_123343_() >> 4) - (pos.m_123343_() >> 4));
			if (dcx > radius || dcz > radius || !set.m_203333_(s.getFirst()))
				continue;
			double dx = c.m_123341_() - pos.m_123341_(), dz = c.m_123343_() - pos.m_123343_();
			if (dx * dx + dz * dz < bestSq) {
				bestSq = dx * dx + dz * dz;
				best = Pair.of(c, s.getFirst());
			}
		}
		return best;
	}

	/** The centre of the nearest known structure with the tag within {@code radius} chunks, or null. */
	public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos pos, int radius, boolean skipKnown) {
		Optional<HolderSet.Named<Structure>> set = Structure.REGISTRY.m_203431_(tag);
		if (set.isEmpty())
			return null;
		Pair<BlockPos, Holder<Structure>> found = nearestStructure(set.get(), pos, radius);
		return found == null ? null : found.getFirst();
	}
}
