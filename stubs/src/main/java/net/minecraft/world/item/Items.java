// Stand-in for Minecraft's Items: the vanilla items the mod names, each registered under its vanilla id, and a
// BlockItem for every vanilla block (so block.asItem() and look-ups of "minecraft:<block>" answer an item).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
	public static final Item f_41852_ = register("air", new Item(new Item.Properties())); // AIR
	public static final Item f_42409_ = register("flint_and_steel", new Item(new Item.Properties().m_41503_(64))); // FLINT_AND_STEEL
	public static final Item f_42613_ = register("fire_charge", new Item(new Item.Properties())); // FIRE_CHARGE
	public static final Item f_42740_ = register("shield", new Item(new Item.Properties().m_41503_(336))); // SHIELD
	public static final Item f_42517_ = register("book", new Item(new Item.Properties())); // BOOK
	public static final Item f_42614_ = register("writable_book", new Item(new Item.Properties().m_41487_(1))); // WRITABLE_BOOK
	public static final Item f_42616_ = register("emerald", new Item(new Item.Properties())); // EMERALD
	public static final Item f_42398_ = register("stick", new Item(new Item.Properties())); // STICK
	public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties())); // IRON_INGOT
	public static final Item f_42422_ = register("wooden_pickaxe", new PickaxeItem(Tiers.WOOD, 1, -2.8F, new Item.Properties())); // WOODEN_PICKAXE
	public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(Tiers.IRON, 1, -2.8F, new Item.Properties()));
	public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, 1, -2.8F, new Item.Properties()));
	public static final Item BOW = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
	public static final Item ARROW = register("arrow", new Item(new Item.Properties()));

	static {
		Block air = Blocks.f_50016_; // loads the vanilla blocks first
		for (Block block : BuiltInRegistries.BLOCK) {
			ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
			if (block != air && id.getNamespace().equals("minecraft") && !BuiltInRegistries.ITEM.containsKey(id))
				Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
		}
	}

	private static Item register(String id, Item item) {
		return Registry.register(BuiltInRegistries.ITEM, id, item);
	}
}
