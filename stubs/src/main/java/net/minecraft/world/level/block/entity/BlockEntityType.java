// Stand-in for Minecraft's block entity type: makes the block entities of its blocks; the vanilla ones are
// registered by id in the block entity type registry.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only seven vanilla types are registered here; Minecraft registers one for every kind of block
 * entity it has.
 */
public class BlockEntityType<T extends BlockEntity> {
	public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest", ChestBlockEntity::new);
	public static final BlockEntityType<BarrelBlockEntity> BARREL = register("barrel", BarrelBlockEntity::new);
	public static final BlockEntityType<SignBlockEntity> f_58924_ = register("sign", SignBlockEntity::new); // SIGN
	public static final BlockEntityType<SkullBlockEntity> SKULL = register("skull", SkullBlockEntity::new);
	public static final BlockEntityType<BannerBlockEntity> BANNER = register("banner", BannerBlockEntity::new);
	public static final BlockEntityType<LecternBlockEntity> LECTERN = register("lectern", LecternBlockEntity::new);
	public static final BlockEntityType<DecoratedPotBlockEntity> DECORATED_POT = register("decorated_pot", DecoratedPotBlockEntity::new);

	private final BlockEntitySupplier<? extends T> factory;

	private BlockEntityType(BlockEntitySupplier<? extends T> factory) {
		this.factory = factory;
	}

	private static <T extends BlockEntity> BlockEntityType<T> register(String id, BlockEntitySupplier<? extends T> factory) {
		return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, new BlockEntityType<>(factory));
	}

	@Nullable
	public static ResourceLocation m_58954_(BlockEntityType<?> type) { // getKey
		return BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
	}

	@Nullable
	public T m_155264_(BlockPos pos, BlockState state) { // create
		return factory.m_155267_(pos, state);
	}

	@Override
	public String toString() {
		return "BlockEntityType{" + m_58954_(this) + "}";
	}

	@FunctionalInterface
	public interface BlockEntitySupplier<T extends BlockEntity> {
		T m_155267_(BlockPos pos, BlockState state); // create
	}

	public static final class Builder<T extends BlockEntity> {
		private final BlockEntitySupplier<? extends T> factory;

		private Builder(BlockEntitySupplier<? extends T> factory) {
			this.factory = factory;
		}

		/**
		 * The blocks are dropped here; Minecraft's builder keeps them as the blocks the type is
		 * valid for.
		 */
		public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) { // of
			return new Builder<>(factory);
		}

		/** The data-fixer type (Minecraft's {@code Type<?>}) is not used here; callers pass null. */
		public BlockEntityType<T> m_58966_(Object dataType) { // build
			return new BlockEntityType<>(factory);
		}
	}
}
