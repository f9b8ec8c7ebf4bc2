// Stand-in for Minecraft's block behaviour: the block's properties and the overridable hooks that the host calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class BlockBehaviour {
	protected final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	public Properties properties() {
		return properties;
	}

	public static class Properties {
		public SoundType soundType = SoundType.f_56742_;
		public float destroyTime;
		public float explosionResistance;
		public boolean hasCollision = true;
		public boolean canOcclude = true;
		public boolean requiresCorrectToolForDrops;
		public boolean isAir;
		public ToIntFunction<BlockState> lightEmission = s -> 0;
		public StatePredicate isRedstoneConductor = (s, level, pos) -> true;

		public static Properties m_284310_() { // of
			return new Properties();
		}

		public Properties m_60918_(SoundType sound) { // sound
			soundType = sound;
			return this;
		}

		public Properties m_60913_(float destroyTime, float explosionResistance) { // strength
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

		public Properties air() {
			isAir = true;
			hasCollision = false;
			return this;
		}
	}

	@FunctionalInterface
	public interface StatePredicate {
		boolean test(BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos);
	}

	public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
		protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
			super(owner, values);
		}

		public Block m_60734_() { // getBlock
			return owner;
		}

		public boolean m_60795_() { // isAir
			return owner.properties().isAir;
		}

		public boolean m_60713_(Block block) { // is
			return owner == block;
		}

		public int m_60791_() { // getLightEmission
			return owner.properties().lightEmission.applyAsInt((BlockState) this);
		}

		public boolean hasCollision() {
			return owner.properties().hasCollision;
		}
	}
}
