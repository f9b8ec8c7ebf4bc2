// Stand-in for Minecraft's level: block states kept in a map (the terrain function answers where unset),
// block entities, entities, game and day time, and its random source.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements LevelAccessor {
	public static final ResourceKey<Level> f_46428_ = ResourceKey.create(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation("overworld")); // OVERWORLD
	public static final ResourceKey<Level> f_46429_ = ResourceKey.create(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation("the_nether")); // NETHER
	public static final ResourceKey<Level> f_46430_ = ResourceKey.create(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation("the_end")); // END

	public final boolean f_46443_; // isClientSide
	public RandomSource f_46441_ = RandomSource.m_216327_(); // random
	private final ResourceKey<Level> dimension;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();
	private final Map<UUID, Entity> byUuid = new HashMap<>();
	private Function<BlockPos, BlockState> terrain = p -> Blocks.f_50016_.m_49966_();
	private long gameTime, dayTime;

	protected Level(ResourceKey<Level> dimension, boolean clientSide) {
		this.dimension = dimension;
		this.f_46443_ = clientSide;
	}

	public ResourceKey<Level> m_46472_() { // dimension
		return dimension;
	}

	@Override
	public boolean m_5776_() {
		return f_46443_;
	}

	public boolean isClientSide() {
		return f_46443_;
	}

	@Override
	public RandomSource m_213780_() {
		return f_46441_;
	}

	public RandomSource getRandom() {
		return f_46441_;
	}

	public void setTerrain(Function<BlockPos, BlockState> terrain) {
		this.terrain = terrain;
	}

	// ---- blocks

	@Override
	public BlockState m_8055_(BlockPos pos) {
		BlockState s = blocks.get(pos);
		return s != null ? s : terrain.apply(pos);
	}

	public BlockState getBlockState(BlockPos pos) {
		return m_8055_(pos);
	}

	/** Sets the state; a block entity is made or dropped to match the new block. */
	@Override
	public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
		pos = pos.m_7949_();
		BlockState old = m_8055_(pos);
		if (old == state)
			return false;
		blocks.put(pos, state);
		if (old.m_60734_() != state.m_60734_()) {
			BlockEntity be = blockEntities.remove(pos);
			if (be != null)
				be.m_7651_();
			if (state.m_60734_() instanceof net.minecraft.world.level.block.EntityBlock eb) {
				BlockEntity nbe = eb.m_142194_(pos, state);
				if (nbe != null)
					m_151523_(nbe);
			}
		} else if (blockEntities.get(pos) != null)
			blockEntities.get(pos).m_155250_(state);
		return true;
	}

	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		return m_7731_(pos, state, flags);
	}

	@Override
	public BlockEntity m_7702_(BlockPos pos) {
		return blockEntities.get(pos);
	}

	public void m_151523_(BlockEntity be) { // setBlockEntity
		be.m_142339_(this);
		blockEntities.put(be.m_58899_(), be);
	}

	// ---- entities

	@Override
	public boolean m_7967_(Entity entity) {
		if (entity.m_213877_() || byUuid.containsKey(entity.m_20148_()))
			return false;
		entity.setLevel(this);
		if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)))
			return false;
		entities.add(entity);
		byUuid.put(entity.m_20148_(), entity);
		host.Console.out("entity", "added " + entity + " in " + dimension.location());
		return true;
	}

	public boolean addFreshEntity(Entity entity) {
		return m_7967_(entity);
	}

	/** Called by Entity.remove: the entity leaves the level at once. */
	public void entityRemoved(Entity entity) {
		if (byUuid.remove(entity.m_20148_(), entity)) {
			entities.remove(entity);
			MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
			host.Console.out("entity", "removed " + entity + " (" + entity.m_146911_() + ")");
		}
	}

	public List<Entity> allEntities() {
		return Collections.unmodifiableList(entities);
	}

	public Entity entityByUuid(UUID id) {
		return byUuid.get(id);
	}

	/** One game tick of this level: time moves on and every entity ticks. */
	public void tickEntities() {
		gameTime++;
		dayTime++;
		for (Entity e : new ArrayList<>(entities))
			if (!e.m_213877_() && e.m_20202_() == null)
				e.m_8119_();
	}

	// ---- time

	public long m_46467_() { // getGameTime
		return gameTime;
	}

	public long getGameTime() {
		return gameTime;
	}

	public long m_46468_() { // getDayTime
		return dayTime;
	}

	public void setTimes(long game, long day) {
		gameTime = game;
		dayTime = day;
	}
}
