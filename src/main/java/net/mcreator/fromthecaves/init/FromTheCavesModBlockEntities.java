/*
 * Declares the mod's block entity types in a Forge DeferredRegister under the from_the_caves
 * namespace. Each entry ties a registry name to a tile entity constructor and to one block from
 * FromTheCavesModBlocks. The entries are given as suppliers, so no type is built and no block is
 * looked up while this class loads. Building happens only when the register fires during Forge's
 * registry events, which means REGISTRY has to be attached to an event bus for any of these fields
 * to resolve. Calling get() on a field before that point fails.
 */
package net.mcreator.fromthecaves.init;

import net.mcreator.fromthecaves.block.entity.BillyStatueTileEntity;
import net.mcreator.fromthecaves.block.entity.CookedChickenTileEntity;
import net.mcreator.fromthecaves.block.entity.CrimsonBarrelBlockEntity;
import net.mcreator.fromthecaves.block.entity.CrimsonChestTileEntity;
import net.mcreator.fromthecaves.block.entity.CrimsonUpsideDownCrossTileEntity;
import net.mcreator.fromthecaves.block.entity.DeadchickenTileEntity;
import net.mcreator.fromthecaves.block.entity.DeadpigTileEntity;
import net.mcreator.fromthecaves.block.entity.DeadsheepTileEntity;
import net.mcreator.fromthecaves.block.entity.Deadvillager2TileEntity;
import net.mcreator.fromthecaves.block.entity.Deadvillager3TileEntity;
import net.mcreator.fromthecaves.block.entity.DeadvillagerTileEntity;
import net.mcreator.fromthecaves.block.entity.DeidadPlushTileEntity;
import net.mcreator.fromthecaves.block.entity.FlamingoTileEntity;
import net.mcreator.fromthecaves.block.entity.JaneStatueTileEntity;
import net.mcreator.fromthecaves.block.entity.UpsideDownCrossTileEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FromTheCavesModBlockEntities
{
	/**
	 * Every type declared below goes into this one register. The namespace string has to match the
	 * one used by the block register and by the model resource locations, or the ids will not line
	 * up.
	 */
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "from_the_caves");
	/**
	 * Forge runs this lambda at block entity registration, which comes after blocks are
	 * registered, so DEADPIG.get() already has a value by then. The builder is given the
	 * constructor and the single block that may hold this block entity, and null is passed to the
	 * last builder call.
	 */
	public static final RegistryObject<BlockEntityType<DeadpigTileEntity>> DEADPIG = REGISTRY.register("deadpig",
			() -> BlockEntityType.Builder.m_155273_(DeadpigTileEntity::new, FromTheCavesModBlocks.DEADPIG.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<UpsideDownCrossTileEntity>> UPSIDE_DOWN_CROSS = REGISTRY.register("upside_down_cross",
			() -> BlockEntityType.Builder.m_155273_(UpsideDownCrossTileEntity::new, FromTheCavesModBlocks.UPSIDE_DOWN_CROSS.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<DeadchickenTileEntity>> DEADCHICKEN = REGISTRY.register("deadchicken",
			() -> BlockEntityType.Builder.m_155273_(DeadchickenTileEntity::new, FromTheCavesModBlocks.DEADCHICKEN.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<DeadvillagerTileEntity>> DEADVILLAGER = REGISTRY.register("deadvillager",
			() -> BlockEntityType.Builder.m_155273_(DeadvillagerTileEntity::new, FromTheCavesModBlocks.DEADVILLAGER.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<DeadsheepTileEntity>> DEADSHEEP = REGISTRY.register("deadsheep",
			() -> BlockEntityType.Builder.m_155273_(DeadsheepTileEntity::new, FromTheCavesModBlocks.DEADSHEEP.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<Deadvillager2TileEntity>> DEADVILLAGER_2 = REGISTRY.register("deadvillager_2",
			() -> BlockEntityType.Builder.m_155273_(Deadvillager2TileEntity::new, FromTheCavesModBlocks.DEADVILLAGER_2.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<JaneStatueTileEntity>> JANE_STATUE = REGISTRY.register("jane_statue",
			() -> BlockEntityType.Builder.m_155273_(JaneStatueTileEntity::new, FromTheCavesModBlocks.JANE_STATUE.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<BillyStatueTileEntity>> BILLY_STATUE = REGISTRY.register("billy_statue",
			() -> BlockEntityType.Builder.m_155273_(BillyStatueTileEntity::new, FromTheCavesModBlocks.BILLY_STATUE.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<FlamingoTileEntity>> FLAMINGO = REGISTRY.register("flamingo",
			() -> BlockEntityType.Builder.m_155273_(FlamingoTileEntity::new, FromTheCavesModBlocks.FLAMINGO.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<Deadvillager3TileEntity>> DEADVILLAGER_3 = REGISTRY.register("deadvillager_3",
			() -> BlockEntityType.Builder.m_155273_(Deadvillager3TileEntity::new, FromTheCavesModBlocks.DEADVILLAGER_3.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<CookedChickenTileEntity>> COOKED_CHICKEN = REGISTRY.register("cooked_chicken",
			() -> BlockEntityType.Builder.m_155273_(CookedChickenTileEntity::new, FromTheCavesModBlocks.COOKED_CHICKEN.get()).m_58966_(null));
	/**
	 * The registry name flamy_plush and the field FLAMY_PLUSH go with DeidadPlushTileEntity.
	 * Changing the string changes the id stored in saved block entity data, so worlds saved
	 * earlier would no longer map to this type.
	 */
	public static final RegistryObject<BlockEntityType<DeidadPlushTileEntity>> FLAMY_PLUSH = REGISTRY.register("flamy_plush",
			() -> BlockEntityType.Builder.m_155273_(DeidadPlushTileEntity::new, FromTheCavesModBlocks.FLAMY_PLUSH.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<CrimsonChestTileEntity>> CRIMSON_CHEST = REGISTRY.register("crimson_chest",
			() -> BlockEntityType.Builder.m_155273_(CrimsonChestTileEntity::new, FromTheCavesModBlocks.CRIMSON_CHEST.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<CrimsonUpsideDownCrossTileEntity>> CRIMSON_UPSIDE_DOWN_CROSS = REGISTRY.register("crimson_upside_down_cross",
			() -> BlockEntityType.Builder.m_155273_(CrimsonUpsideDownCrossTileEntity::new, FromTheCavesModBlocks.CRIMSON_UPSIDE_DOWN_CROSS.get()).m_58966_(null));
	/**
	 * Goes through the helper below instead of an inline lambda, so the field is typed
	 * BlockEntityType<?> and not CrimsonBarrelBlockEntity. Code that needs the concrete type has
	 * to cast.
	 */
	public static final RegistryObject<BlockEntityType<?>> CRIMSON_BARREL = register("crimson_barrel", FromTheCavesModBlocks.CRIMSON_BARREL, CrimsonBarrelBlockEntity::new);

	/**
	 * Registers a type valid for exactly one block. Both the block and the constructor are
	 * captured by the lambda, so the block is read only when registration runs.
	 */
	private static RegistryObject<BlockEntityType<?>> register(String registryname, RegistryObject<Block> block, BlockEntityType.BlockEntitySupplier<?> supplier)
	{
		// block.get() is called inside the supplier, not outside it, because calling it any
		// earlier would read the block before it is registered.
		return REGISTRY.register(registryname, () -> BlockEntityType.Builder.m_155273_(supplier, block.get()).m_58966_(null));
	}

}
