// Stand-in for Minecraft's BlockTags: the vanilla block tags the mod names (and Forge's glass tags), with their
// members among the vanilla blocks of this stand-in (chosen by id when the tags are first asked).
package net.minecraft.tags;

import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Block tags whose members are picked once, when the class loads, by matching block id paths
 * against fixed names and patterns, whereas the game fills tags from data-pack files when data
 * loads or reloads. Each TagKey field runs tag(), which forces Blocks to load so the registry is
 * filled, then scans it.
 */
public final class BlockTags {
	private static final Set<String> SMALL = Set.of("dandelion", "poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip", "orange_tulip",
			"white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley", "wither_rose", "torchflower");
	private static final Set<String> TALL = Set.of("sunflower", "lilac", "rose_bush", "peony", "pitcher_plant");
	private static final Set<String> OTHER_FLOWERS = Set.of("flowering_azalea", "flowering_azalea_leaves", "mangrove_propagule", "cherry_leaves",
			"pink_petals", "chorus_flower", "spore_blossom");
	private static final Set<String> REPLACEABLE = Set.of("air", "water", "lava", "grass", "fern", "dead_bush", "seagrass", "tall_seagrass",
			"fire", "soul_fire", "snow", "vine", "glow_lichen", "light", "tall_grass", "large_fern", "structure_void", "void_air", "cave_air",
			"bubble_column", "warped_roots", "nether_sprouts", "crimson_roots", "hanging_roots");

	public static final TagKey<Block> f_13029_ = tag("sand", n -> Set.of("sand", "red_sand", "suspicious_sand").contains(n)); // SAND
	public static final TagKey<Block> f_13035_ = tag("leaves", n -> n.endsWith("_leaves")); // LEAVES
	public static final TagKey<Block> f_13037_ = tag("small_flowers", SMALL::contains); // SMALL_FLOWERS
	public static final TagKey<Block> f_13040_ = tag("tall_flowers", TALL::contains); // TALL_FLOWERS
	public static final TagKey<Block> f_13041_ = tag("flowers", n -> SMALL.contains(n) || TALL.contains(n) || OTHER_FLOWERS.contains(n)); // FLOWERS
	public static final TagKey<Block> f_13049_ = tag("impermeable", n -> n.equals("glass") || n.equals("tinted_glass") || n.endsWith("_stained_glass")); // IMPERMEABLE
	public static final TagKey<Block> f_13061_ = tag("base_stone_overworld", n -> Set.of("stone", "granite", "diorite", "andesite", "tuff", "deepslate").contains(n)); // BASE_STONE_OVERWORLD
	public static final TagKey<Block> f_13106_ = tag("logs", n -> !n.contains("mushroom") && (n.endsWith("_log") || n.endsWith("_wood") || n.endsWith("_hyphae")
			|| n.endsWith("crimson_stem") || n.endsWith("warped_stem"))); // LOGS
	public static final TagKey<Block> f_144265_ = tag("candles", n -> n.equals("candle") || n.endsWith("_candle")); // CANDLES
	public static final TagKey<Block> f_144274_ = tag("dirt", n -> Set.of("dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt",
			"moss_block", "mud", "muddy_mangrove_roots").contains(n)); // DIRT
	public static final TagKey<Block> f_278394_ = tag("replaceable", REPLACEABLE::contains); // REPLACEABLE
	private static final TagKey<Block> RAILS = tag("rails", n -> n.equals("rail") || n.endsWith("_rail"));
	private static final TagKey<Block> CROPS = tag("crops", n -> Set.of("wheat", "carrots", "potatoes", "beetroots", "melon_stem", "pumpkin_stem",
			"torchflower_crop", "pitcher_crop").contains(n));
	private static final TagKey<Block> SIGNS = tag("signs", n -> n.endsWith("_sign") && !n.endsWith("hanging_sign"));
	private static final TagKey<Block> BANNERS = tag("banners", n -> n.endsWith("_banner"));
	private static final TagKey<Block> FORGE_GLASS = tag(new ResourceLocation("forge", "glass"), n -> n.equals("glass") || n.equals("tinted_glass") || n.endsWith("_stained_glass"));
	private static final TagKey<Block> FORGE_GLASS_PANES = tag(new ResourceLocation("forge", "glass_panes"), n -> n.endsWith("glass_pane"));

	private static TagKey<Block> tag(String name, Predicate<String> members) {
		return tag(new ResourceLocation(name), members);
	}

	/** The tag, with the vanilla blocks whose ids match as members. */
	private static TagKey<Block> tag(ResourceLocation tagId, Predicate<String> members) {
		TagKey<Block> tag = create(tagId);
		Objects.requireNonNull(Blocks.f_50016_); // the vanilla blocks are registered first
		// Only blocks in the minecraft namespace are tested, so a block from any other namespace
		// never joins these tags, the forge ones included.
		for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet())
			if (id.m_135827_().equals("minecraft") && members.test(id.m_135815_()))
				tag.add(BuiltInRegistries.BLOCK.get(id));
		return tag;
	}

	public static TagKey<Block> create(ResourceLocation id) {
		return TagKey.m_203882_(Registries.f_256747_, id);
	}

	static void bootstrap() {
	}
}
