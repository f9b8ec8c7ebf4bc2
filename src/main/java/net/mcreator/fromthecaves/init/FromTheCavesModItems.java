/*
 * Declares the mod's items as RegistryObject fields held in one DeferredRegister, so the items
 * themselves are only built later, when Forge runs item registration for REGISTRY. Blocks from
 * FromTheCavesModBlocks get either a plain BlockItem through the block helper or their own display
 * item class. Spawn eggs wrap entity types from FromTheCavesModEntities, and the rest are
 * standalone item classes with fixed names. Every block-backed entry reuses its block's id path as
 * its name, so the item and its block share one name. CROSS at the end registers nothing new; it
 * is the very same RegistryObject as WOODEN_CROSS.
 */
package net.mcreator.fromthecaves.init;

import net.mcreator.fromthecaves.block.display.BillyStatueDisplayItem;
import net.mcreator.fromthecaves.block.display.CookedChickenDisplayItem;
import net.mcreator.fromthecaves.block.display.CrimsonChestDisplayItem;
import net.mcreator.fromthecaves.block.display.CrimsonUpsideDownCrossDisplayItem;
import net.mcreator.fromthecaves.block.display.DeadchickenDisplayItem;
import net.mcreator.fromthecaves.block.display.DeadpigDisplayItem;
import net.mcreator.fromthecaves.block.display.DeadsheepDisplayItem;
import net.mcreator.fromthecaves.block.display.Deadvillager2DisplayItem;
import net.mcreator.fromthecaves.block.display.Deadvillager3DisplayItem;
import net.mcreator.fromthecaves.block.display.DeadvillagerDisplayItem;
import net.mcreator.fromthecaves.block.display.DeidadPlushDisplayItem;
import net.mcreator.fromthecaves.block.display.FlamingoDisplayItem;
import net.mcreator.fromthecaves.block.display.JaneStatueDisplayItem;
import net.mcreator.fromthecaves.block.display.UpsideDownCrossDisplayItem;
import net.mcreator.fromthecaves.item.BrokenCrossItem;
import net.mcreator.fromthecaves.item.CrossCompassItem;
import net.mcreator.fromthecaves.item.HolyWaterItem;
import net.mcreator.fromthecaves.item.IronCrossItem;
import net.mcreator.fromthecaves.item.KnifeItem;
import net.mcreator.fromthecaves.item.PolloRancioItem;
import net.mcreator.fromthecaves.item.PreparedWaterItem;
import net.mcreator.fromthecaves.item.RecipeCrossItem;
import net.mcreator.fromthecaves.item.RecipeIronCrossItem;
import net.mcreator.fromthecaves.item.StartBookItem;
import net.mcreator.fromthecaves.item.StickCrossItem;
import net.mcreator.fromthecaves.item.StrangeDiscItem;
import net.mcreator.fromthecaves.item.WoodenCrossItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All fields are static and set in declaration order when the class loads. That order matters
 * because REGISTRY has to be assigned before the first field calls register through it; moved
 * below STEP, it would still be null when block() uses it.
 */
public class FromTheCavesModItems {
	/**
	 * Entries added here are created only once this register is attached to the mod event bus.
	 * Calling get() on any field before item registration has run fails, because the
	 * RegistryObject has no value yet.
	 */
	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "from_the_caves");
	/**
	 * First use of the block helper. Reading FromTheCavesModBlocks.STEP forces that class to
	 * initialise first. getId() already works at this point, because a RegistryObject knows its
	 * name as soon as it is registered, before the block itself exists.
	 */
	public static final RegistryObject<Item> STEP = block(FromTheCavesModBlocks.STEP);
	/**
	 * The entity type is passed as its RegistryObject, which is a supplier, so ForgeSpawnEggItem
	 * looks it up lazily and does not need the entity type while this field is set. Every spawn
	 * egg in this class passes -1 for both colour arguments.
	 */
	public static final RegistryObject<Item> FROMTHECAVESTHROW_SPAWN_EGG = REGISTRY.register("fromthecavesthrow_spawn_egg",
			() -> new ForgeSpawnEggItem(FromTheCavesModEntities.FROMTHECAVESTHROW, -1, -1, new Item.Properties()));
	/**
	 * Standalone items take no constructor arguments here and register under a fixed string. That
	 * string must not clash with any other name in this register, including a block id path used
	 * by block() or a display item, because DeferredRegister rejects a second entry with the same
	 * name.
	 */
	public static final RegistryObject<Item> RECIPE_CROSS = REGISTRY.register("recipe_cross", () -> new RecipeCrossItem());
	public static final RegistryObject<Item> CROSS_FLOOR = block(FromTheCavesModBlocks.CROSS_FLOOR);
	public static final RegistryObject<Item> FROMTHECAVESHIDE_SPAWN_EGG = REGISTRY.register("fromthecaveshide_spawn_egg",
			() -> new ForgeSpawnEggItem(FromTheCavesModEntities.FROMTHECAVESHIDE, -1, -1, new Item.Properties()));
	public static final RegistryObject<Item> FROMTHECAVESEYELESS_SPAWN_EGG = REGISTRY.register("fromthecaveseyeless_spawn_egg",
			() -> new ForgeSpawnEggItem(FromTheCavesModEntities.FROMTHECAVESEYELESS, -1, -1, new Item.Properties()));
	/**
	 * Display items follow the same naming rule as block(): m_135815_ on the block's id gives the
	 * name. They build a block-specific subclass instead of a plain BlockItem. block get() stays
	 * inside the supplier because the block instance only exists once block registration has run,
	 * and Forge runs that before items.
	 */
	public static final RegistryObject<Item> DEADPIG = REGISTRY.register(FromTheCavesModBlocks.DEADPIG.getId().m_135815_(), () -> new DeadpigDisplayItem(FromTheCavesModBlocks.DEADPIG.get(), new Item.Properties()));
	public static final RegistryObject<Item> UPSIDE_DOWN_CROSS = REGISTRY.register(FromTheCavesModBlocks.UPSIDE_DOWN_CROSS.getId().m_135815_(), () -> new UpsideDownCrossDisplayItem(FromTheCavesModBlocks.UPSIDE_DOWN_CROSS.get(), new Item.Properties()));
	public static final RegistryObject<Item> FTCUNLITTORCH = block(FromTheCavesModBlocks.FTCUNLITTORCH);
	public static final RegistryObject<Item> FTCUNLITTORCHWALL = block(FromTheCavesModBlocks.FTCUNLITTORCHWALL);
	public static final RegistryObject<Item> START_BOOK = REGISTRY.register("start_book", () -> new StartBookItem());
	public static final RegistryObject<Item> RECIPE_IRON_CROSS = REGISTRY.register("recipe_iron_cross", () -> new RecipeIronCrossItem());
	public static final RegistryObject<Item> DEADCHICKEN = REGISTRY.register(FromTheCavesModBlocks.DEADCHICKEN.getId().m_135815_(), () -> new DeadchickenDisplayItem(FromTheCavesModBlocks.DEADCHICKEN.get(), new Item.Properties()));
	public static final RegistryObject<Item> DEADVILLAGER = REGISTRY.register(FromTheCavesModBlocks.DEADVILLAGER.getId().m_135815_(), () -> new DeadvillagerDisplayItem(FromTheCavesModBlocks.DEADVILLAGER.get(), new Item.Properties()));
	public static final RegistryObject<Item> DEADSHEEP = REGISTRY.register(FromTheCavesModBlocks.DEADSHEEP.getId().m_135815_(), () -> new DeadsheepDisplayItem(FromTheCavesModBlocks.DEADSHEEP.get(), new Item.Properties()));
	public static final RegistryObject<Item> DEADVILLAGER_2 = REGISTRY.register(FromTheCavesModBlocks.DEADVILLAGER_2.getId().m_135815_(), () -> new Deadvillager2DisplayItem(FromTheCavesModBlocks.DEADVILLAGER_2.get(), new Item.Properties()));
	public static final RegistryObject<Item> JANE_STATUE = REGISTRY.register(FromTheCavesModBlocks.JANE_STATUE.getId().m_135815_(), () -> new JaneStatueDisplayItem(FromTheCavesModBlocks.JANE_STATUE.get(), new Item.Properties()));
	public static final RegistryObject<Item> BILLY_STATUE = REGISTRY.register(FromTheCavesModBlocks.BILLY_STATUE.getId().m_135815_(), () -> new BillyStatueDisplayItem(FromTheCavesModBlocks.BILLY_STATUE.get(), new Item.Properties()));
	public static final RegistryObject<Item> FLAMINGO = REGISTRY.register(FromTheCavesModBlocks.FLAMINGO.getId().m_135815_(), () -> new FlamingoDisplayItem(FromTheCavesModBlocks.FLAMINGO.get(), new Item.Properties()));
	/**
	 * The crosses for each wood type all go through block(), so each is a BlockItem with default
	 * Item.Properties and no item class of its own.
	 */
	public static final RegistryObject<Item> DARK_OAK_CROSS = block(FromTheCavesModBlocks.DARK_OAK_CROSS);
	public static final RegistryObject<Item> WARPED_CROSS = block(FromTheCavesModBlocks.WARPED_CROSS);
	public static final RegistryObject<Item> SPRUCE_CROSS = block(FromTheCavesModBlocks.SPRUCE_CROSS);
	public static final RegistryObject<Item> MANGROVE_CROSS = block(FromTheCavesModBlocks.MANGROVE_CROSS);
	public static final RegistryObject<Item> JUNGLE_CROSS = block(FromTheCavesModBlocks.JUNGLE_CROSS);
	public static final RegistryObject<Item> CRIMSON_CROSS = block(FromTheCavesModBlocks.CRIMSON_CROSS);
	public static final RegistryObject<Item> CHERRY_CROSS = block(FromTheCavesModBlocks.CHERRY_CROSS);
	public static final RegistryObject<Item> BIRCH_CROSS = block(FromTheCavesModBlocks.BIRCH_CROSS);
	public static final RegistryObject<Item> BAMBOO_CROSS = block(FromTheCavesModBlocks.BAMBOO_CROSS);
	public static final RegistryObject<Item> ACACIA_CROSS = block(FromTheCavesModBlocks.ACACIA_CROSS);
	/**
	 * The paintings are registered out of numeric order, with 5 before 4 and 9 and 10 further
	 * down. The field names carry no ordering; each one is tied only to the block it wraps.
	 */
	public static final RegistryObject<Item> NIGHTMARE_PAINTING_1 = block(FromTheCavesModBlocks.NIGHTMARE_PAINTING_1);
	public static final RegistryObject<Item> NIGHTMARE_PAINTING_2 = block(FromTheCavesModBlocks.NIGHTMARE_PAINTING_2);
	public static final RegistryObject<Item> NIGHTMARE_PAINTING_3 = block(FromTheCavesModBlocks.NIGHTMARE_PAINTING_3);
	public static final RegistryObject<Item> NIGHTMARE_PAINTING_5 = block(FromTheCavesModBlocks.NIGHTMARE_PAINTING_5);
	public static final RegistryObject<Item> NIGHTMARE_PAINTING_4 = block(FromTheCavesModBlocks.NIGHTMARE_PAINTING_4);
	public static final RegistryObject<Item> NIGHTMARE_PAINTING_6 = block(FromTheCavesModBlocks.NIGHTMARE_PAINTING_6);
	public static final RegistryObject<Item> NIGHTMARE_PAINTING_7 = block(FromTheCavesModBlocks.NIGHTMARE_PAINTING_7);
	public static final RegistryObject<Item> NIGHTMARE_PAINTING_8 = block(FromTheCavesModBlocks.NIGHTMARE_PAINTING_8);
	public static final RegistryObject<Item> PAINTING_AMOS_1 = block(FromTheCavesModBlocks.PAINTING_AMOS_1);
	public static final RegistryObject<Item> PAINTING_AMOS_2 = block(FromTheCavesModBlocks.PAINTING_AMOS_2);
	public static final RegistryObject<Item> PAINTING_AMOS_3 = block(FromTheCavesModBlocks.PAINTING_AMOS_3);
	public static final RegistryObject<Item> DEADVILLAGER_3 = REGISTRY.register(FromTheCavesModBlocks.DEADVILLAGER_3.getId().m_135815_(), () -> new Deadvillager3DisplayItem(FromTheCavesModBlocks.DEADVILLAGER_3.get(), new Item.Properties()));
	public static final RegistryObject<Item> BROKEN_CROSS = REGISTRY.register("broken_cross", () -> new BrokenCrossItem());
	public static final RegistryObject<Item> COOKED_CHICKEN = REGISTRY.register(FromTheCavesModBlocks.COOKED_CHICKEN.getId().m_135815_(), () -> new CookedChickenDisplayItem(FromTheCavesModBlocks.COOKED_CHICKEN.get(), new Item.Properties()));
	public static final RegistryObject<Item> POLLO_RANCIO = REGISTRY.register("pollo_rancio", () -> new PolloRancioItem());
	public static final RegistryObject<Item> NIGHTMARE_PAINTING_9 = block(FromTheCavesModBlocks.NIGHTMARE_PAINTING_9);
	public static final RegistryObject<Item> NIGHTMARE_PAINTING_10 = block(FromTheCavesModBlocks.NIGHTMARE_PAINTING_10);
	public static final RegistryObject<Item> PAINTING_AMOS_4 = block(FromTheCavesModBlocks.PAINTING_AMOS_4);
	public static final RegistryObject<Item> UNLIT_LANTERN = block(FromTheCavesModBlocks.UNLIT_LANTERN);
	public static final RegistryObject<Item> IRON_CROSS = REGISTRY.register("iron_cross", () -> new IronCrossItem());
	public static final RegistryObject<Item> WOODEN_CROSS = REGISTRY.register("wooden_cross", () -> new WoodenCrossItem());
	public static final RegistryObject<Item> MINESHAFT_SOUNDS = block(FromTheCavesModBlocks.MINESHAFT_SOUNDS);
	public static final RegistryObject<Item> MANSION_ATTIC_SOUNDS = block(FromTheCavesModBlocks.MANSION_ATTIC_SOUNDS);
	public static final RegistryObject<Item> PAINTING_MANSION = block(FromTheCavesModBlocks.PAINTING_MANSION);
	public static final RegistryObject<Item> PAINTING_MANSION_2 = block(FromTheCavesModBlocks.PAINTING_MANSION_2);
	public static final RegistryObject<Item> PAINTING_MANSION_3 = block(FromTheCavesModBlocks.PAINTING_MANSION_3);
	public static final RegistryObject<Item> PAINTING_MANSION_4 = block(FromTheCavesModBlocks.PAINTING_MANSION_4);
	public static final RegistryObject<Item> BARRICADE = block(FromTheCavesModBlocks.BARRICADE);
	public static final RegistryObject<Item> BARRICADE_LARGE = block(FromTheCavesModBlocks.BARRICADE_LARGE);
	public static final RegistryObject<Item> STRANGE_DISC = REGISTRY.register("strange_disc", () -> new StrangeDiscItem());
	public static final RegistryObject<Item> PAINTING_NETHER = block(FromTheCavesModBlocks.PAINTING_NETHER);
	/**
	 * The display class name differs from the field and block name here. The item still takes its
	 * registry name from FLAMY_PLUSH's id, so the class name has no effect on what the item is
	 * called.
	 */
	public static final RegistryObject<Item> FLAMY_PLUSH = REGISTRY.register(FromTheCavesModBlocks.FLAMY_PLUSH.getId().m_135815_(), () -> new DeidadPlushDisplayItem(FromTheCavesModBlocks.FLAMY_PLUSH.get(), new Item.Properties()));
	public static final RegistryObject<Item> CRIMSON_CHEST = REGISTRY.register(FromTheCavesModBlocks.CRIMSON_CHEST.getId().m_135815_(), () -> new CrimsonChestDisplayItem(FromTheCavesModBlocks.CRIMSON_CHEST.get(), new Item.Properties()));
	public static final RegistryObject<Item> CRIMSON_UPSIDE_DOWN_CROSS = REGISTRY.register(FromTheCavesModBlocks.CRIMSON_UPSIDE_DOWN_CROSS.getId().m_135815_(), () -> new CrimsonUpsideDownCrossDisplayItem(FromTheCavesModBlocks.CRIMSON_UPSIDE_DOWN_CROSS.get(), new Item.Properties()));
	public static final RegistryObject<Item> BARRICADE_2 = block(FromTheCavesModBlocks.BARRICADE_2);
	public static final RegistryObject<Item> KNIFE = REGISTRY.register("knife", () -> new KnifeItem());
	public static final RegistryObject<Item> STICK_CROSS = REGISTRY.register("stick_cross", () -> new StickCrossItem());
	public static final RegistryObject<Item> CRIMSON_BARREL = block(FromTheCavesModBlocks.CRIMSON_BARREL);
	/**
	 * Like the other eggs, this needs DOPPELGANGER to be registered in FromTheCavesModEntities.
	 * Only the supplier is stored here, and it is resolved when the egg is used.
	 */
	public static final RegistryObject<Item> DOPPELGANGER_SPAWN_EGG = REGISTRY.register("doppelganger_spawn_egg",
			() -> new ForgeSpawnEggItem(FromTheCavesModEntities.DOPPELGANGER, -1, -1, new Item.Properties()));
	public static final RegistryObject<Item> CROSS_WORKBENCH = block(FromTheCavesModBlocks.CROSS_WORKBENCH);
	public static final RegistryObject<Item> COBBLESTONE_CROSS = block(FromTheCavesModBlocks.COBBLESTONE_CROSS);
	public static final RegistryObject<Item> FROMTHECAVESHIDELEFT_SPAWN_EGG = REGISTRY.register("fromthecaveshideleft_spawn_egg",
			() -> new ForgeSpawnEggItem(FromTheCavesModEntities.FROMTHECAVESHIDELEFT, -1, -1, new Item.Properties()));
	public static final RegistryObject<Item> FROMTHECAVESHIDESHADOWOLD_SPAWN_EGG = REGISTRY.register("fromthecaveshideshadowold_spawn_egg",
			() -> new ForgeSpawnEggItem(FromTheCavesModEntities.FROMTHECAVESHIDESHADOWOLD, -1, -1, new Item.Properties()));
	public static final RegistryObject<Item> FROMTHECAVESHIDELEFTSHADOWOLD_SPAWN_EGG = REGISTRY.register("fromthecaveshideleftshadowold_spawn_egg",
			() -> new ForgeSpawnEggItem(FromTheCavesModEntities.FROMTHECAVESHIDELEFTSHADOWOLD, -1, -1, new Item.Properties()));
	public static final RegistryObject<Item> HOLY_WATER = REGISTRY.register("holy_water", () -> new HolyWaterItem());
	public static final RegistryObject<Item> PREPARED_WATER = REGISTRY.register("prepared_water", () -> new PreparedWaterItem());
	public static final RegistryObject<Item> CROSS_COMPASS = REGISTRY.register("cross_compass", () -> new CrossCompassItem());
	/**
	 * This is the last registered entry. A new block-backed item added here must name a block
	 * field that exists in FromTheCavesModBlocks; otherwise getId() has nothing to read while this
	 * class initialises.
	 */
	public static final RegistryObject<Item> CEMETERY_MARKER = block(FromTheCavesModBlocks.CEMETERY_MARKER);
	// The cross that reverts a possessed mob is the wooden cross.
	public static final RegistryObject<Item> CROSS = WOODEN_CROSS;

	/**
	 * Wraps a block in a plain BlockItem with default properties and registers it under the path
	 * that m_135815_ returns from the block's id. For example, STEP becomes an item with the same
	 * name as the STEP block in the from_the_caves register. Only getId() runs right away;
	 * block.get() waits inside the supplier until item registration, when the block is available.
	 */
	private static RegistryObject<Item> block(RegistryObject<Block> block) {
		return REGISTRY.register(block.getId().m_135815_(), () -> new BlockItem(block.get(), new Item.Properties()));
	}
}
