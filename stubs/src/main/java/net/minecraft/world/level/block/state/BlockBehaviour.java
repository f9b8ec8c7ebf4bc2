// Stand-in for Minecraft's block behaviour: the block's properties and the overridable hooks that the host calls.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
	protected final Properties properties;
	protected final boolean f_60443_; // hasCollision

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
		this.f_60443_ = properties.hasCollision;
	}

	public Properties properties() {
		return properties;
	}

	// ---- hooks a block overrides; the state methods below call them

	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { // use
		return InteractionResult.PASS;
	}

	public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) { // attack
	}

	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { // getShape
		return Shapes.m_83144_();
	}

	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { // getCollisionShape
		return f_60443_ ? state.m_60651_(level, pos, ctx) : Shapes.m_83040_();
	}

	public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { // getVisualShape
		return m_5939_(state, level, pos, ctx);
	}

	public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { // propagatesSkylightDown
		// This stub decides by the canOcclude property; Minecraft asks whether the block's shape
		// is a full cube, so a full-cube block set with noOcclusion differs.
		return !properties.canOcclude && state.m_60819_().m_76178_();
	}

	public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) { // getLightBlock
		return state.m_60804_(level, pos) ? 15 : m_7420_(state, level, pos) ? 0 : 1;
	}

	public BlockState m_6843_(BlockState state, Rotation rotation) { // rotate
		return state;
	}

	public BlockState m_6943_(BlockState state, Mirror mirror) { // mirror
		return state;
	}

	public RenderShape m_7514_(BlockState state) { // getRenderShape
		return RenderShape.MODEL;
	}

	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) { // onPlace
	}

	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) { // onRemove
	}

	public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) { // updateShape
		return state;
	}

	public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { // canSurvive
		return true;
	}

	public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) { // getDestroyProgress
		float speed = state.m_60800_(level, pos);
		// The player and their tool are ignored here: the stub always divides by 30, where
		// Minecraft uses the player's dig speed and divides by 100 when the tool cannot harvest
		// the block. Example: destroyTime 1.5 gives 1 / 1.5 / 30, about 0.022 per tick, so about
		// 45 ticks to break.
		return speed < 0 ? 0 : speed == 0 ? 1 : 1 / speed / 30;
	}

	public boolean m_6864_(BlockState state, BlockPlaceContext context) { // canBeReplaced
		return properties.replaceable && (context.m_43722_().m_41619_() || context.m_43722_().m_41720_() != state.m_60734_().m_5456_());
	}

	public boolean m_5946_(BlockState state, Fluid fluid) { // canBeReplaced(fluid)
		return properties.replaceable || !properties.hasCollision;
	}

	public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) { // getDrops
		// Without a loot table this stub drops one of the block's own item, or nothing for the air
		// item; Minecraft rolls the block's loot table from the builder.
		net.minecraft.world.item.Item item = state.m_60734_().m_5456_();
		return item == net.minecraft.world.item.Items.f_41852_ ? List.of() : List.of(new ItemStack(item));
	}

	public FluidState m_5888_(BlockState state) { // getFluidState
		// This stub gives water to any state with a true WATERLOGGED property; Minecraft's base
		// block always returns the empty fluid and leaves waterlogging to the blocks that override
		// this.
		boolean wet = state.m_61138_(BlockStateProperties.WATERLOGGED) && state.m_61143_(BlockStateProperties.WATERLOGGED);
		return (wet ? Fluids.f_76193_ : Fluids.f_76191_).m_76145_();
	}

	public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) { // getMenuProvider
		return null;
	}

	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { // tick
	}

	public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) { // entityInside
	}

	public static class Properties {
		public SoundType soundType = SoundType.f_56742_;
		public float destroyTime;
		public float explosionResistance;
		public boolean hasCollision = true;
		public boolean canOcclude = true;
		public boolean requiresCorrectToolForDrops;
		public boolean isAir;
		public boolean replaceable;
		public boolean liquid;
		public PushReaction pushReaction = PushReaction.NORMAL;
		public ToIntFunction<BlockState> lightEmission = s -> 0;
		public StatePredicate isRedstoneConductor = (s, level, pos) -> s.m_60838_(level, pos);

		public static Properties m_284310_() { // of
			return new Properties();
		}

		public Properties m_60918_(SoundType sound) { // sound
			soundType = sound;
			return this;
		}

		public Properties m_60913_(float destroyTime, float explosionResistance) { // strength
			// The resistance is stored as given; Minecraft raises a negative value to 0.
			this.destroyTime = destroyTime;
			this.explosionResistance = explosionResistance;
			return this;
		}

		public Properties m_60910_() { // noCollission
			hasCollision = false;
			canOcclude = false;
			return this;
		}

		public Properties m_60955_() { // noOcclusion
			canOcclude = false;
			return this;
		}

		public Properties m_60924_(StatePredicate predicate) { // isRedstoneConductor
			isRedstoneConductor = predicate;
			return this;
		}

		public Properties m_60999_() { // requiresCorrectToolForDrops
			requiresCorrectToolForDrops = true;
			return this;
		}

		public Properties m_60953_(ToIntFunction<BlockState> light) { // lightLevel
			lightEmission = light;
			return this;
		}

		public Properties m_278166_(PushReaction reaction) { // pushReaction
			pushReaction = reaction;
			return this;
		}

		public Properties air() {
			isAir = true;
			replaceable = true;
			return m_60910_();
		}
	}

	@FunctionalInterface
	public interface StatePredicate {
		boolean test(BlockState state, BlockGetter level, BlockPos pos);
	}

	public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
		protected BlockStateBase(Block owner, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
			super(owner, values);
		}

		private BlockState self() {
			return (BlockState) this;
		}

		private Properties props() {
			return owner.properties();
		}

		public Block m_60734_() { // getBlock
			return owner;
		}

		public Block getBlock() {
			return m_60734_();
		}

		public Holder<Block> m_222976_() { // getBlockHolder
			return BuiltInRegistries.BLOCK.getHolder(BuiltInRegistries.BLOCK.getKey(owner)).<Holder<Block>>map(h -> h).orElse(Holder.direct(owner));
		}

		public boolean m_60795_() { // isAir
			return props().isAir;
		}

		public boolean isAir() {
			return m_60795_();
		}

		public boolean m_60713_(Block block) { // is
			return owner == block;
		}

		public boolean is(Block block) {
			return m_60713_(block);
		}

		public boolean m_204336_(TagKey<Block> tag) { // is
			return tag.contains(owner);
		}

		public boolean is(TagKey<Block> tag) {
			return m_204336_(tag);
		}

		public int m_60791_() { // getLightEmission
			return props().lightEmission.applyAsInt(self());
		}

		public int getLightEmission() {
			return m_60791_();
		}

		public boolean hasCollision() {
			return owner.f_60443_;
		}

		public boolean m_60815_() { // canOcclude
			return props().canOcclude;
		}

		public boolean canOcclude() {
			return m_60815_();
		}

		public boolean m_278721_() { // liquid
			return props().liquid;
		}

		public boolean m_280296_() { // isSolid
			return !props().liquid && !props().replaceable && owner.f_60443_ && !m_60795_();
		}

		public boolean isSolid() {
			return m_280296_();
		}

		public boolean m_247087_() { // canBeReplaced
			return props().replaceable;
		}

		public boolean canBeReplaced() {
			return m_247087_();
		}

		public boolean m_60629_(BlockPlaceContext context) { // canBeReplaced
			return owner.m_6864_(self(), context);
		}

		public FluidState m_60819_() { // getFluidState
			return owner.m_5888_(self());
		}

		public FluidState getFluidState() {
			return m_60819_();
		}

		public SoundType m_60827_() { // getSoundType
			return props().soundType;
		}

		public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) {
			return m_60827_();
		}

		public PushReaction m_60811_() { // getPistonPushReaction
			return props().pushReaction;
		}

		public RenderShape m_60799_() { // getRenderShape
			return owner.m_7514_(self());
		}

		public boolean m_155947_() { // hasBlockEntity
			return owner instanceof net.minecraft.world.level.block.EntityBlock;
		}

		public float m_60800_(BlockGetter level, BlockPos pos) { // getDestroySpeed
			return props().destroyTime;
		}

		public float m_60625_(Player player, BlockGetter level, BlockPos pos) { // getDestroyProgress
			return owner.m_5880_(self(), player, level, pos);
		}

		public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { // getShape
			return m_60651_(level, pos, CollisionContext.m_82749_());
		}

		public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext ctx) { // getShape
			return owner.m_5940_(self(), level, pos, ctx);
		}

		public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { // getCollisionShape
			return m_60742_(level, pos, CollisionContext.m_82749_());
		}

		public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext ctx) { // getCollisionShape
			return owner.m_5939_(self(), level, pos, ctx);
		}

		public VoxelShape m_60771_(BlockGetter level, BlockPos pos, CollisionContext ctx) { // getVisualShape
			return owner.m_5909_(self(), level, pos, ctx);
		}

		public boolean m_60838_(BlockGetter level, BlockPos pos) { // isCollisionShapeFullBlock
			return Shapes.isFullBlock(m_60812_(level, pos));
		}

		public boolean m_60804_(BlockGetter level, BlockPos pos) { // isSolidRender
			return props().canOcclude && Shapes.isFullBlock(m_60808_(level, pos));
		}

		public boolean isSolidRender(BlockGetter level, BlockPos pos) {
			return m_60804_(level, pos);
		}

		public boolean m_60796_(BlockGetter level, BlockPos pos) { // isRedstoneConductor
			return props().isRedstoneConductor.test(self(), level, pos);
		}

		public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
			return m_60796_(level, pos);
		}

		public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { // isFaceSturdy
			// The face is ignored here: the stub wants the whole collision shape to be a full
			// block, where Minecraft tests the block's support shape on that one face.
			return Shapes.isFullBlock(m_60812_(level, pos));
		}

		public boolean m_60631_(BlockGetter level, BlockPos pos) { // propagatesSkylightDown
			return owner.m_7420_(self(), level, pos);
		}

		public int m_60739_(BlockGetter level, BlockPos pos) { // getLightBlock
			return owner.m_7753_(self(), level, pos);
		}

		public boolean m_60710_(LevelReader level, BlockPos pos) { // canSurvive
			return owner.m_7898_(self(), level, pos);
		}

		public BlockState m_60728_(Direction dir, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) { // updateShape
			return owner.m_7417_(self(), dir, neighbour, level, pos, neighbourPos);
		}

		public BlockState m_60717_(Rotation rotation) { // rotate
			return owner.m_6843_(self(), rotation);
		}

		public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) { // use
			return owner.m_6227_(self(), level, hit.m_82425_(), player, hand, hit);
		}

		public void m_60686_(Level level, BlockPos pos, Player player) { // attack
			owner.m_6256_(self(), level, pos, player);
		}

		public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean moving) { // onPlace
			owner.m_6807_(self(), level, pos, oldState, moving);
		}

		public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean moving) { // onRemove
			owner.m_6810_(self(), level, pos, newState, moving);
		}

		public MenuProvider m_60750_(Level level, BlockPos pos) { // getMenuProvider
			return owner.m_7246_(self(), level, pos);
		}
	}
}
