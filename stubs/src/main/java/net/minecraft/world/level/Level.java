// Stand-in for Minecraft's level: block states kept in a map (the terrain function answers where unset),
// block entities, entities, heights and light computed from the stored blocks, time, weather and sounds.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;

public abstract class Level implements LevelAccessor {
	public static final ResourceKey<Level> f_46428_ = key("overworld"); // OVERWORLD
	public static final ResourceKey<Level> f_46429_ = key("the_nether"); // NETHER
	public static final ResourceKey<Level> f_46430_ = key("the_end"); // END
	public static final ResourceKey<Level> OVERWORLD = f_46428_;
	public static final ResourceKey<Level> NETHER = f_46429_;
	/** The registries that registryAccess() answers: the built-in ones and the structures. */
	public static final RegistryAccess REGISTRIES = new RegistryAccess() {
		@Override
		@SuppressWarnings("unchecked")
		public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
			if ((Object) key == Registries.f_256944_)
				return Optional.of((Registry<E>) Structure.REGISTRY);
			for (Registry<?> r : BuiltInRegistries.REGISTRATION_ORDER)
				if ((Object) r.key() == key)
					return Optional.of((Registry<E>) r);
			return Optional.empty();
		}
	};

	public final boolean f_46443_; // isClientSide
	public final boolean isClientSide;
	public RandomSource f_46441_; // random
	public RandomSource random;
	private final ResourceKey<Level> dimension;
	private final Store store;
	protected PrimaryLevelData levelData = new PrimaryLevelData();
	/** A level that reads the time and weather of another (as the Nether and End read the overworld's) changes neither. */
	protected boolean derivedData;
	protected ChunkSource chunkSource;
	private DamageSources damageSources;

	/** What a level holds; a client level's view shares its server level's. */
	private static final class Store {
		final Map<Long, BlockState> blocks = new HashMap<>();
		final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
		final Map<Long, Map<BlockPos, Integer>> emitters = new HashMap<>();
		final Map<Long, int[]> heights = new HashMap<>();
		final List<Entity> entities = new ArrayList<>();
		final Map<UUID, Entity> byUuid = new HashMap<>();
		Function<BlockPos, BlockState> terrain = p -> Blocks.f_50016_.m_49966_();
	}

	protected Level(ResourceKey<Level> dimension, boolean clientSide) {
		this.dimension = dimension;
		this.f_46443_ = clientSide;
		this.isClientSide = clientSide;
		this.store = new Store();
		setRandom(RandomSource.m_216327_());
	}

	/** A view of {@code shared}: the same blocks, block entities, entities, time, weather and random source. */
	protected Level(Level shared, boolean clientSide) {
		this.dimension = shared.dimension;
		this.f_46443_ = clientSide;
		this.isClientSide = clientSide;
		this.store = shared.store;
		this.levelData = shared.levelData;
		this.derivedData = true;
		setRandom(shared.f_46441_);
	}

	private static ResourceKey<Level> key(String id) {
		return ResourceKey.create(Registries.f_256858_, new ResourceLocation(id));
	}

	public ResourceKey<Level> m_46472_() { // dimension
		return dimension;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	@Override
	public boolean m_5776_() {
		return f_46443_;
	}

	@Override
	public MinecraftServer m_7654_() {
		return null;
	}

	@Override
	public RandomSource m_213780_() {
		return f_46441_;
	}

	/** Replaces the level's random source (a seeded one for tests). */
	public void setRandom(RandomSource random) {
		this.f_46441_ = random;
		this.random = random;
	}

	@Override
	public RegistryAccess m_9598_() {
		return REGISTRIES;
	}

	public DamageSources m_269111_() { // damageSources
		if (damageSources == null)
			damageSources = new DamageSources();
		return damageSources;
	}

	public DamageSources damageSources() {
		return m_269111_();
	}

	/** Whether the sky lights this dimension (not the Nether or the End). */
	public boolean hasSkyLight() {
		return dimension != f_46429_ && dimension != f_46430_;
	}

	/** Whether the time of day stands still here (the Nether and the End). */
	public boolean hasFixedTime() {
		return dimension == f_46429_ || dimension == f_46430_;
	}

	// ---- blocks

	/** Sets the states of unset positions (default air) and forgets the heights worked out so far. */
	public void setTerrain(Function<BlockPos, BlockState> terrain) {
		store.terrain = terrain;
		store.heights.clear();
	}

	static long key(int x, int y, int z) {
		return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
	}

	private static long column(int x, int z) {
		return ChunkPos.m_45589_(x, z);
	}

	@Override
	public BlockState m_8055_(BlockPos pos) {
		if (m_151570_(pos))
			return Blocks.f_50016_.m_49966_();
		BlockState s = store.blocks.get(key(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
		return s != null ? s : store.terrain.apply(pos);
	}

	/** Sets the state as Minecraft does: block entity made or dropped, onRemove/onPlace, with flag 1 the neighbour
	 * event, and unless flag 16 each neighbour's updateShape (a neighbour that turns to air is destroyed). */
	@Override
	public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
		return setBlock(pos, state, flags, 512);
	}

	public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
		if (m_151570_(pos))
			return false;
		pos = pos.m_7949_();
		BlockState old = m_8055_(pos);
		if (old == state)
			return false;
		int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
		store.blocks.put(key(x, y, z), state);
		store.heights.remove(column(x, z));
		updateEmitter(pos, old.m_60791_(), state.m_60791_());
		boolean sameBlock = old.m_60734_() == state.m_60734_();
		if (!f_46443_)
			old.m_60734_().m_6810_(old, this, pos, state, (flags & 64) != 0);
		if (!sameBlock)
			m_46747_(pos);
		if (m_8055_(pos) != state)
			return true; // onRemove changed it already
		if (!f_46443_)
			state.m_60734_().m_6807_(state, this, pos, old, (flags & 64) != 0);
		if (m_8055_(pos) != state)
			return true; // onPlace changed it already
		BlockEntity be = store.blockEntities.get(pos);
		if (be != null)
			be.m_155250_(state);
		else if (state.m_60734_() instanceof EntityBlock eb) {
			BlockEntity nbe = eb.m_142194_(pos, state);
			if (nbe != null)
				m_151523_(nbe);
		}
		if ((flags & 1) != 0 && !f_46443_)
			MinecraftForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, pos, state, EnumSet.allOf(Direction.class), false));
		if ((flags & 16) == 0 && recursionLeft > 0) {
			int nflags = flags & ~(1 | 32);
			for (Direction d : Direction.values()) {
				BlockPos npos = pos.m_121945_(d);
				BlockState ns = m_8055_(npos);
				BlockState updated = ns.m_60728_(d.m_122424_(), state, this, npos, pos);
				if (updated != ns) {
					if (updated.m_60795_()) {
						if (!ns.m_60795_())
							destroyBlock(npos, (flags & 32) == 0, null, recursionLeft - 1);
					} else
						setBlock(npos, updated, nflags, recursionLeft - 1);
				}
			}
		}
		return true;
	}

	public boolean m_46597_(BlockPos pos, BlockState state) { // setBlockAndUpdate
		return m_7731_(pos, state, 3);
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		return m_46597_(pos, state);
	}

	@Override
	public boolean m_7471_(BlockPos pos, boolean moving) {
		return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (moving ? 64 : 0));
	}

	@Override
	public boolean m_46961_(BlockPos pos, boolean drop) {
		return destroyBlock(pos, drop, null, 512);
	}

	public boolean destroyBlock(BlockPos pos, boolean drop) { return m_46961_(pos, drop); }

	/** Breaks the block: its break sound plays, with {@code drop} its drops (Block.getDrops) fall as ItemEntities, then air. */
	public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
		BlockState state = m_8055_(pos);
		if (state.m_60795_())
			return false;
		if (!f_46443_) {
			m_5594_(null, pos, state.m_60827_().m_56775_(), SoundSource.BLOCKS, 1.0F, 0.8F);
			if (drop && this instanceof net.minecraft.server.level.ServerLevel server)
				for (ItemStack stack : state.m_60734_().m_49635_(state, new LootParams.Builder(server)))
					if (!stack.m_41619_())
						m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
		}
		return setBlock(pos, Blocks.f_50016_.m_49966_(), 3, recursionLeft);
	}

	public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) { // sendBlockUpdated
	}

	public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
		m_7260_(pos, old, now, flags);
	}

	public void m_7696_(BlockPos pos, net.minecraft.world.level.block.Block block, int type, int data) { // blockEvent
	}

	public void blockEvent(BlockPos pos, net.minecraft.world.level.block.Block block, int type, int data) {
		m_7696_(pos, block, type, data);
	}

	public void m_46717_(BlockPos pos, net.minecraft.world.level.block.Block block) { // updateNeighbourForOutputSignal (no comparators read signals here)
	}

	@Override
	public BlockEntity m_7702_(BlockPos pos) {
		return store.blockEntities.get(pos);
	}

	public void m_151523_(BlockEntity be) { // setBlockEntity
		be.m_142339_(this);
		BlockEntity old = store.blockEntities.put(be.m_58899_().m_7949_(), be);
		if (old != null && old != be)
			old.m_7651_();
	}

	public void m_46747_(BlockPos pos) { // removeBlockEntity
		BlockEntity be = store.blockEntities.remove(pos);
		if (be != null)
			be.m_7651_();
	}

	public boolean m_46749_(BlockPos pos) { // isLoaded
		return !m_151570_(pos);
	}

	public boolean isLoaded(BlockPos pos) {
		return m_46749_(pos);
	}

	/** isPositionEntityTicking: every loaded position ticks its entities here. */
	public boolean m_143340_(BlockPos pos) { // isPositionEntityTicking
		return m_46749_(pos);
	}

	public boolean m_46739_(BlockPos pos) { // isInWorldBounds
		return !m_151570_(pos) && Math.abs(pos.m_123341_()) < 30000000 && Math.abs(pos.m_123343_()) < 30000000;
	}

	// ---- chunks

	public ChunkSource m_7726_() { // getChunkSource
		if (chunkSource == null)
			chunkSource = new ChunkSource();
		return chunkSource;
	}

	@Override
	public LevelChunk m_6325_(int x, int z) {
		return new LevelChunk(this, new ChunkPos(x, z));
	}

	public LevelChunk getChunk(int x, int z) {
		return m_6325_(x, z);
	}

	// ---- heights and light

	@Override
	public int m_6924_(Heightmap.Types type, int x, int z) {
		return top(type.ordinal(), x, z);
	}

	/** The y above the column's highest block that counts (slot: a heightmap type, or the last slot for sky light),
	 * worked out by scanning down once and kept until a block of the column changes. */
	private int top(int slot, int x, int z) {
		int[] h = store.heights.computeIfAbsent(column(x, z), k -> {
			int[] a = new int[Heightmap.Types.values().length + 1];
			Arrays.fill(a, Integer.MIN_VALUE);
			return a;
		});
		if (h[slot] == Integer.MIN_VALUE) {
			int y = m_151558_() - 1;
			BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
			while (y >= m_141937_() && !counts(slot, p.m_122178_(x, y, z)))
				y--;
			h[slot] = y + 1;
		}
		return h[slot];
	}

	private boolean counts(int slot, BlockPos pos) {
		BlockState state = m_8055_(pos);
		return slot < Heightmap.Types.values().length ? Heightmap.Types.values()[slot].counts(state) : !state.m_60631_(this, pos);
	}

	private void updateEmitter(BlockPos pos, int oldLight, int newLight) {
		if (oldLight == newLight)
			return;
		long chunk = column(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
		if (newLight > 0)
			store.emitters.computeIfAbsent(chunk, k -> new HashMap<>()).put(pos, newLight);
		else if (store.emitters.containsKey(chunk))
			store.emitters.get(chunk).remove(pos);
	}

	/** Block light: the most of (emission - Manhattan distance) over the light-emitting blocks set in this level. */
	public int blockLight(BlockPos pos) {
		int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
		int best = 0;
		for (int cx = (x - 15) >> 4; cx <= (x + 15) >> 4; cx++)
			for (int cz = (z - 15) >> 4; cz <= (z + 15) >> 4; cz++) {
				Map<BlockPos, Integer> in = store.emitters.get(column(cx, cz));
				if (in == null)
					continue;
				for (Map.Entry<BlockPos, Integer> e : in.entrySet()) {
					BlockPos p = e.getKey();
					int l = e.getValue() - Math.abs(p.m_123341_() - x) - Math.abs(p.m_123342_() - y) - Math.abs(p.m_123343_() - z);
					if (l > best)
						best = l;
				}
			}
		return best;
	}

	/** Sky light is 15 where the sky is visible (every block above lets sky light down), else 0. */
	@Override
	public int m_45517_(LightLayer layer, BlockPos pos) {
		if (layer == LightLayer.BLOCK)
			return blockLight(pos);
		return hasSkyLight() && m_45527_(pos) ? 15 : 0;
	}

	@Override
	public boolean m_45527_(BlockPos pos) {
		return pos.m_123342_() >= top(Heightmap.Types.values().length, pos.m_123341_(), pos.m_123343_());
	}

	/** 0 by day up to 11 at night, a straight ramp at dusk (12000-13800) and dawn (22200-24000), more in rain and thunder. */
	@Override
	public int m_7445_() {
		long t = hasFixedTime() ? (dimension == f_46429_ ? 18000 : 6000) : Math.floorMod(m_46468_(), 24000L);
		double night = t < 12000 ? 0 : t < 13800 ? (t - 12000) / 1800.0 : t < 22200 ? 1 : (24000 - t) / 1800.0;
		double light = (1 - night) * (1 - getRainLevel() * 5 / 16.0) * (1 - getThunderLevel() * 5 / 16.0);
		return (int) Math.round((1 - light) * 11);
	}

	public boolean m_46461_() { // isDay
		return !hasFixedTime() && m_7445_() < 4;
	}

	public boolean isDay() {
		return m_46461_();
	}

	public boolean m_46462_() { // isNight
		return !hasFixedTime() && !m_46461_();
	}

	public boolean isNight() {
		return m_46462_();
	}

	// ---- time and weather

	@Override
	public LevelData m_6106_() {
		return levelData;
	}

	public long m_46467_() { // getGameTime
		return levelData.gameTime;
	}

	public long getGameTime() {
		return m_46467_();
	}

	public long m_46468_() { // getDayTime
		return levelData.dayTime;
	}

	public long getDayTime() {
		return m_46468_();
	}

	/** Sets the day time (not in a level that reads another's time). */
	public void setDayTime(long time) {
		if (!derivedData)
			levelData.dayTime = time;
	}

	/** Sets game and day time at once (not in a level that reads another's time). */
	public void setTimes(long game, long day) {
		if (!derivedData) {
			levelData.gameTime = game;
			levelData.dayTime = day;
		}
	}

	public boolean m_46471_() { // isRaining
		return hasSkyLight() && levelData.raining;
	}

	public boolean m_46470_() { // isThundering
		return m_46471_() && levelData.thundering;
	}

	public float getRainLevel() {
		return m_46471_() ? 1 : 0;
	}

	public float getThunderLevel() {
		return m_46470_() ? 1 : 0;
	}

	/** One tick of this level's clock and weather (only where the level owns them). */
	protected void tickTime() {
		if (derivedData)
			return;
		levelData.gameTime++;
		levelData.dayTime++;
		levelData.tickWeather();
	}

	// ---- sounds and particles

	/** How a sound id, position and particle are printed. */
	public static String describe(double x, double y, double z) {
		return num(x) + " " + num(y) + " " + num(z);
	}

	private static String num(double d) {
		String s = String.format(Locale.ROOT, "%.2f", d);
		s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
		return s.equals("-0") ? "0" : s;
	}

	public static String soundId(SoundEvent sound) {
		ResourceLocation id = sound == null ? null : BuiltInRegistries.SOUND_EVENT.getKey(sound);
		return id != null ? id.toString() : String.valueOf(sound);
	}

	/** Prints the sound once if a player of this level other than {@code except} is near enough to hear it. */
	public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
		if (sound == null)
			return;
		PlayLevelSoundEvent.AtPosition event = new PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z), Holder.direct(sound), source, volume, pitch);
		if (MinecraftForge.EVENT_BUS.post(event) || event.getSound() == null)
			return;
		soundById(soundId(event.getSound().value()), except, x, y, z, event.getNewVolume());
	}

	void soundById(String id, Player except, double x, double y, double z, float volume) {
		double range = Math.max(16, 16 * volume);
		for (Player p : m_6907_())
			if (p != except && p.m_20275_(x, y, z) < range * range) {
				host.Console.out("sound", id + " at " + describe(x, y, z));
				return;
			}
	}

	public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		m_6263_(except, x, y, z, sound, source, volume, pitch);
	}

	@Override
	public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
	}

	/** A sound heard only on this side: printed on a client level, nothing on a server level. */
	public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) { // playLocalSound
		if (f_46443_ && sound != null)
			host.Console.out("sound", soundId(sound) + " at " + describe(x, y, z));
	}

	public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
		m_7785_(x, y, z, sound, source, volume, pitch, delayed);
	}

	public static String particleId(ParticleOptions particle) {
		ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(particle.m_6012_());
		return id != null ? id.toString() : String.valueOf(particle);
	}

	/** A particle shown on this side (a client level shows it; on a server level nobody sees it): recorded. */
	@Override
	public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
		host.Console.record("particle", particleId(particle) + " at " + describe(x, y, z));
	}

	// ---- explosions

	public Explosion m_254849_(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) { // explode
		Explosion explosion = new Explosion(this, source, x, y, z, power, interaction != ExplosionInteraction.NONE);
		if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion)))
			return explosion;
		List<Entity> hit = explosion.collect();
		MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, hit, explosion.m_46081_()));
		explosion.finish(hit);
		return explosion;
	}

	public enum ExplosionInteraction {
		NONE, BLOCK, MOB, TNT
	}

	// ---- entities

	@Override
	public boolean m_7967_(Entity entity) {
		if (entity.m_213877_() || store.byUuid.containsKey(entity.m_20148_()))
			return false;
		entity.setLevel(this);
		if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)))
			return false;
		store.entities.add(entity);
		store.byUuid.put(entity.m_20148_(), entity);
		host.Console.out("entity", "added " + entity + " in " + dimension.location());
		return true;
	}

	/** Called by Entity.remove: the entity leaves the level at once. */
	public void entityRemoved(Entity entity) {
		if (store.byUuid.remove(entity.m_20148_(), entity)) {
			store.entities.remove(entity);
			MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
			host.Console.out("entity", "removed " + entity + " (" + entity.m_146911_() + ")");
		}
	}

	public Collection<BlockEntity> blockEntities() {
		return Collections.unmodifiableCollection(store.blockEntities.values());
	}

	public List<Entity> allEntities() {
		return Collections.unmodifiableList(store.entities);
	}

	public Entity entityByUuid(UUID id) {
		return store.byUuid.get(id);
	}

	public Entity m_6815_(int id) { // getEntity
		for (Entity e : store.entities)
			if (e.m_19879_() == id)
				return e;
		return null;
	}

	public LevelEntityGetter<Entity> m_142646_() { // getEntities
		return () -> new ArrayList<>(store.entities);
	}

	@Override
	public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> test) {
		List<Entity> out = new ArrayList<>();
		for (Entity e : store.entities)
			if (e != except && e.m_20191_().m_82381_(area) && (test == null || test.test(e)))
				out.add(e);
		return out;
	}

	@Override
	public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> test) {
		List<T> out = new ArrayList<>();
		for (Entity e : store.entities)
			if (type.isInstance(e) && e.m_20191_().m_82381_(area) && (test == null || test.test(type.cast(e))))
				out.add(type.cast(e));
		return out;
	}

	@Override
	public List<? extends Player> m_6907_() {
		List<Player> out = new ArrayList<>();
		for (Entity e : store.entities)
			if (e instanceof Player p)
				out.add(p);
		return out;
	}

	/** One game tick of this level: its clock (if it owns it) moves on and every entity not riding ticks, then its riders. */
	public void tickEntities() {
		tickTime();
		for (Entity e : new ArrayList<>(store.entities))
			if (!e.m_213877_() && e.m_20202_() == null)
				tickWithPassengers(e);
	}

	private static void tickWithPassengers(Entity e) {
		e.m_8119_();
		for (Entity p : e.m_20197_())
			if (!p.m_213877_() && p.m_20202_() == e)
				tickWithPassengers(p);
	}

	/** Runs the ticker that each block entity's block gives for this side. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void tickBlockEntities() {
		for (BlockEntity be : new ArrayList<>(store.blockEntities.values())) {
			BlockPos pos = be.m_58899_();
			BlockState state = m_8055_(pos);
			if (store.blockEntities.get(pos) != be || !(state.m_60734_() instanceof EntityBlock eb))
				continue;
			BlockEntityTicker ticker = eb.m_142354_(this, state, (BlockEntityType) be.m_58903_());
			if (ticker != null)
				ticker.m_155252_(this, pos, state, be);
		}
	}
}
