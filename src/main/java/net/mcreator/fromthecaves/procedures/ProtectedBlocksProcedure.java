/*
 * Shields selected blocks from breaks that callers flag in advance through markModCausedBreak, and
 * restores them if they vanish anyway. A flagged break event is cancelled, and a flagged explosion
 * position is dropped from the blast, whenever isProtected accepts the block; either way
 * cacheBlockData first snapshots its state and container items into a shared position-keyed map.
 * When a neighbour notification later finds one of those cached positions empty in the same
 * dimension, restoreProtectedBlock puts the state and items back and drops the snapshot. A server
 * tick counter periodically expires old snapshots, caps the map size and wipes all pending flags,
 * while chunk unloads discard entries inside that chunk.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.AzaleaBlock;
import net.minecraft.world.level.block.BambooSaplingBlock;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.BeaconBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.BigDripleafBlock;
import net.minecraft.world.level.block.BigDripleafStemBlock;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BrewingStandBlock;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.CalibratedSculkSensorBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.CartographyTableBlock;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.CaveVinesBlock;
import net.minecraft.world.level.block.CaveVinesPlantBlock;
import net.minecraft.world.level.block.CeilingHangingSignBlock;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CommandBlock;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.ConduitBlock;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.DeadBushBlock;
import net.minecraft.world.level.block.DecoratedPotBlock;
import net.minecraft.world.level.block.DetectorRailBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.DropperBlock;
import net.minecraft.world.level.block.EnchantmentTableBlock;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.FletchingTableBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.GlowLichenBlock;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.HangingRootsBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.JigsawBlock;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.KelpBlock;
import net.minecraft.world.level.block.KelpPlantBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.LoomBlock;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.PinkPetalsBlock;
import net.minecraft.world.level.block.PitcherCropBlock;
import net.minecraft.world.level.block.PlayerHeadBlock;
import net.minecraft.world.level.block.PlayerWallHeadBlock;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RailBlock;
import net.minecraft.world.level.block.RedStoneOreBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.RedstoneWallTorchBlock;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.ScaffoldingBlock;
import net.minecraft.world.level.block.SculkSensorBlock;
import net.minecraft.world.level.block.SculkVeinBlock;
import net.minecraft.world.level.block.SeaPickleBlock;
import net.minecraft.world.level.block.SeagrassBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.SmallDripleafBlock;
import net.minecraft.world.level.block.SmithingTableBlock;
import net.minecraft.world.level.block.SmokerBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.SporeBlossomBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.StonecutterBlock;
import net.minecraft.world.level.block.StructureBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TallFlowerBlock;
import net.minecraft.world.level.block.TallGrassBlock;
import net.minecraft.world.level.block.TallSeagrassBlock;
import net.minecraft.world.level.block.TargetBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.TorchflowerCropBlock;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.TwistingVinesBlock;
import net.minecraft.world.level.block.TwistingVinesPlantBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.WallHangingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.WaterlilyBlock;
import net.minecraft.world.level.block.WeepingVinesBlock;
import net.minecraft.world.level.block.WeepingVinesPlantBlock;
import net.minecraft.world.level.block.WeightedPressurePlateBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ProtectedBlocksProcedure {
	/**
	 * Snapshots keyed only by position; the dimension is kept inside the value and compared by
	 * readers, so one position in two dimensions shares a single slot and the later cacheBlockData
	 * call overwrites the earlier.
	 */
	private static final Map<BlockPos, BlockData> blockDataCache = new ConcurrentHashMap<>();
	/**
	 * Positions flagged by markModCausedBreak and still waiting for a break or explosion to
	 * consume them; concurrent so event handlers and external callers can share it.
	 */
	private static final Set<BlockPos> modCausedBreaks = ConcurrentHashMap.newKeySet();
	/**
	 * Counts end-phase server ticks since the last cleanup pass; reset to zero each time the pass
	 * runs.
	 */
	private static long tickCounter = 0;

	/**
	 * Parsed, lower-cased module ids from the config; replaced as a whole unmodifiable set rather
	 * than edited in place.
	 */
	private static volatile Set<String> protectedModIds = Collections.emptySet();
	/**
	 * Raw config text that protectedModIds was built from; starting as empty text matches the
	 * starting empty set, so an empty config never triggers a parse.
	 */
	private static volatile String lastProtectedConfig = "";

	/**
	 * Cleanup runs once every 1200 end-phase server ticks.
	 */
	private static final long CLEANUP_INTERVAL = 1200;
    /**
     * Entries whose timestamp is more than this many units behind the current level time are
     * removed at cleanup.
     */
    private static final long MAX_CACHE_AGE = 2400;
	/**
	 * After the age purge, the oldest entries are trimmed until at most this many remain.
	 */
	private static final int MAX_CACHE_SIZE = 1500;

	/**
	 * Checks a module id against the configured comma-separated list, lower-casing both sides so
	 * matching ignores case.
	 */
	public static boolean isModIdProtected(String modId) {
		// A missing config entry is treated the same as empty text, which leaves the set empty.
		String config = ConfigScreenConfiguration.PROTECTED_MOD_IDS != null
				? ConfigScreenConfiguration.PROTECTED_MOD_IDS.get() : "";
		if (config == null) config = "";

		// Re-parse the comma-separated list only when the configured value has changed
		if (!config.equals(lastProtectedConfig)) {
			lastProtectedConfig = config;
			if (config.isEmpty()) {
				protectedModIds = Collections.emptySet();
			} else {
				Set<String> newSet = new HashSet<>();
				// Example: " Create, ,Foo " splits into " Create", " ", "Foo " and yields
				// {"create", "foo"}; the blank piece is skipped.
				for (String s : config.split(",")) {
					String trimmed = s.trim().toLowerCase();
					if (!trimmed.isEmpty()) {
						newSet.add(trimmed);
					}
				}
				protectedModIds = Collections.unmodifiableSet(newSet);
			}
		}
		return protectedModIds.contains(modId.toLowerCase());
	}

	/**
	 * Matched with isInstance, so subclasses of any listed type count too; duplicates in the list
	 * collapse in the HashSet.
	 */
	private static final Set<Class<? extends Block>> PROTECTED_CLASSES = new HashSet<>(Arrays.asList(
			BarrelBlock.class, BedBlock.class, BeaconBlock.class, BlastFurnaceBlock.class, BrewingStandBlock.class,
			ButtonBlock.class, ChestBlock.class, CommandBlock.class, ComparatorBlock.class,
			DaylightDetectorBlock.class, DispenserBlock.class, DoorBlock.class, DropperBlock.class,
			EnderChestBlock.class, FenceGateBlock.class, FurnaceBlock.class, HopperBlock.class, JigsawBlock.class,
			JukeboxBlock.class, LadderBlock.class, LecternBlock.class, LightBlock.class, NoteBlock.class,
			ObserverBlock.class, PistonBaseBlock.class, PressurePlateBlock.class, RedStoneOreBlock.class,
			RedStoneWireBlock.class, RedstoneLampBlock.class, RedstoneTorchBlock.class, RedstoneWallTorchBlock.class,
			RepeaterBlock.class, ShulkerBoxBlock.class, SmokerBlock.class, StructureBlock.class, TripWireBlock.class,
			TripWireHookBlock.class, WeightedPressurePlateBlock.class, CropBlock.class, StemBlock.class,
			AttachedStemBlock.class, NetherWartBlock.class, BambooStalkBlock.class, SugarCaneBlock.class,
			CactusBlock.class, CocoaBlock.class, SweetBerryBushBlock.class, CaveVinesBlock.class,
			CaveVinesPlantBlock.class, BannerBlock.class, WallBannerBlock.class, WallSignBlock.class,
			StandingSignBlock.class, CeilingHangingSignBlock.class, WallHangingSignBlock.class, TorchBlock.class,
			WallTorchBlock.class, RedstoneTorchBlock.class, RedstoneWallTorchBlock.class, LanternBlock.class,
			ChainBlock.class, EndRodBlock.class, LightningRodBlock.class, CandleBlock.class, CandleCakeBlock.class,
			BaseRailBlock.class, PoweredRailBlock.class, DetectorRailBlock.class, RailBlock.class, TargetBlock.class,
			BellBlock.class, LeverBlock.class, AbstractCandleBlock.class, FlowerBlock.class, TallFlowerBlock.class,
			DoublePlantBlock.class, SaplingBlock.class, MushroomBlock.class, DeadBushBlock.class, TallGrassBlock.class,
			SeagrassBlock.class, TallSeagrassBlock.class, KelpBlock.class, KelpPlantBlock.class, SeaPickleBlock.class,
			BambooSaplingBlock.class, TwistingVinesBlock.class, TwistingVinesPlantBlock.class, WeepingVinesBlock.class,
			WeepingVinesPlantBlock.class, GlowLichenBlock.class, SculkVeinBlock.class, SporeBlossomBlock.class,
			AzaleaBlock.class, BigDripleafBlock.class, BigDripleafStemBlock.class, SmallDripleafBlock.class,
			HangingRootsBlock.class, WaterlilyBlock.class, PitcherCropBlock.class, TorchflowerCropBlock.class,
			PinkPetalsBlock.class, VineBlock.class, SnowLayerBlock.class, CakeBlock.class, ScaffoldingBlock.class,
			SculkSensorBlock.class, CalibratedSculkSensorBlock.class, GrindstoneBlock.class,
			EnchantmentTableBlock.class, ConduitBlock.class, RespawnAnchorBlock.class, LoomBlock.class,
			StonecutterBlock.class, CartographyTableBlock.class, SmithingTableBlock.class, FletchingTableBlock.class,
			CraftingTableBlock.class, ComposterBlock.class, CarvedPumpkinBlock.class, SkullBlock.class,
			PlayerHeadBlock.class, PlayerWallHeadBlock.class, DecoratedPotBlock.class, FlowerPotBlock.class));

	/**
	 * Matched as substrings of the full "namespace:path" id, so an entry also covers every id that
	 * merely contains it, e.g. "door" matches "minecraft:oak_door".
	 */
	private static final String[] PROTECTED_KEYWORDS = new String[] { "bed", "chest", "barrel", "furnace",
			"blast_furnace", "smoker", "brewing_stand", "dispenser", "dropper", "hopper", "shulker_box", "ender_chest",
			"beacon", "jukebox", "note_block", "lectern", "command_block", "jigsaw", "structure_block", "comparator",
			"repeater", "observer", "daylight_detector", "redstone_lamp", "redstone_torch", "redstone_wire",
			"redstone_block", "redstone_ore", "redstone", "deepslate_redstone_ore", "lever", "button",
			"pressure_plate", "weighted_pressure_plate", "target", "tripwire", "tripwire_hook", "trapped_chest",
			"piston", "sticky_piston", "slime_block", "honey_block", "door", "fence_gate", "ladder", "scaffolding",
			"rail", "powered_rail", "detector_rail", "activator_rail", "sensor", "calibrated_sculk_sensor",
			"sculk_sensor", "lightning_rod", "crafter", "minecart", "boat", "armor_stand", "item_frame",
			"glow_item_frame", "painting", "sign", "hanging_sign", "wheat", "carrots", "potatoes", "beetroots",
			"melon_stem", "pumpkin_stem", "attached_melon_stem", "attached_pumpkin_stem", "cocoa", "nether_wart",
			"sweet_berry_bush", "cave_vines", "glow_berries", "torchflower_crop", "pitcher_crop", "torchflower",
			"pitcher_plant", "bamboo", "bamboo_sapling", "sugar_cane", "cactus", "chorus_flower", "chorus_plant",
			"kelp", "seagrass", "sea_pickle", "vine", "twisting_vines", "weeping_vines", "glow_lichen", "sculk_vein",
			"spore_blossom", "azalea", "flowering_azalea", "big_dripleaf", "small_dripleaf", "hanging_roots",
			"lily_pad", "pink_petals", "torch", "soul_torch", "lantern", "soul_lantern", "chain", "end_rod", "candle",
			"bell", "flower", "rose", "tulip", "orchid", "allium", "bluet", "daisy", "cornflower", "lily",
			"wither_rose", "sunflower", "lilac", "peony", "fern", "dead_bush", "mushroom", "sapling", "banner",
			"carpet", "snow", "cake", "storage", "grindstone", "enchanting_table", "enchantment_table", "conduit",
			"respawn_anchor", "loom", "stonecutter", "cartography_table", "smithing_table", "fletching_table",
			"crafting_table", "composter", "carved_pumpkin", "jack_o_lantern", "skull", "head", "skeleton_skull",
			"wither_skeleton_skull", "zombie_head", "creeper_head", "dragon_head", "piglin_head", "player_head",
			"decorated_pot", "flower_pot", "mechanical", "kinetic", "cogwheel", "gearbox", "clutch", "gearshift",
			"sequenced_gearshift", "rotation_speed_controller", "belt", "motor", "encased", "shaft", "deployer",
			"harvester", "plough", "saw", "drill", "millstone", "crushing_wheel", "mechanical_press",
			"mechanical_mixer", "basin", "blaze_burner", "flywheel", "speedometer", "stressometer", "gauge",
			"fluid_tank", "item_vault", "andesite_funnel", "brass_funnel", "andesite_tunnel", "brass_tunnel", "chute",
			"smart_chute", "depot", "weighted_ejector", "contraption", "piston_extension_pole", "mechanical_piston",
			"sticky_mechanical_piston", "windmill_bearing", "mechanical_bearing", "clockwork_bearing", "rope_pulley",
			"hose_pulley", "cart_assembler", "linear_chassis", "radial_chassis", "super_glue", "sticker",
			"redstone_link", "analog_lever", "powered_toggle_latch", "powered_latch", "pulse_repeater", "flex_crate",
			"adjustable_crate", "stockpile_switch", "content_observer", "mechanical_arm", "spout", "item_drain",
			"smart_observer", "threshold_switch", "nixie_tube", "display_link", "display_board", "schematicannon",
			"schematic_table", "creative_motor", "creative_fluid_tank", "creative_crate", "candle", "painting",
			"armor", "armorstand", "itemframe" };

	/**
	 * One snapshot: the block state to put back, the container tag from saveContainerContents
	 * (null for non-containers) and the level time it was taken.
	 */
	private static class BlockData {
		final BlockState state;
		final CompoundTag data;
		final long timestamp;
		/**
		 * Not final: cacheBlockData assigns it right after construction, and readers compare it
		 * against the current level's dimension key.
		 */
		ResourceKey<Level> dimension;

		BlockData(BlockState state, CompoundTag data, long timestamp) {
			this.state = state;
			this.data = data;
			this.timestamp = timestamp;
		}
	}

	/**
	 * Decides protection in a fixed order (class list, then block tags, then registry id by
	 * module, "create:" prefix and keywords) and returns true at the first hit; a null state is
	 * never protected.
	 */
	public static boolean isProtected(BlockState state) {
		if (state == null)
			return false;

		Block block = state.m_60734_();

		// Linear scan, since isInstance has to test every listed type to catch subclasses.
		for (Class<? extends Block> clazz : PROTECTED_CLASSES) {
			if (clazz.isInstance(block)) {
				return true;
			}
		}

		// Any exception thrown while building or testing the tags is swallowed and the check falls
		// through to the id-based rules instead of failing.
		try {
			Holder<Block> holder = state.m_222976_();
			// Each TagKey is rebuilt on every call; the block passes if it is in any of the eight
			// tags tested below.
			TagKey<Block> redstoneTag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "redstone"));
			if (holder.m_203656_(redstoneTag))
				return true;

			TagKey<Block> createTag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("create", "all"));
			if (holder.m_203656_(createTag))
				return true;

			TagKey<Block> railsTag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "rails"));
			if (holder.m_203656_(railsTag))
				return true;

			TagKey<Block> flowersTag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "flowers"));
			if (holder.m_203656_(flowersTag))
				return true;

			TagKey<Block> cropsTag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "crops"));
			if (holder.m_203656_(cropsTag))
				return true;

			TagKey<Block> signsTag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "signs"));
			if (holder.m_203656_(signsTag))
				return true;

			TagKey<Block> bannersTag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "banners"));
			if (holder.m_203656_(bannersTag))
				return true;

			TagKey<Block> candlesTag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "candles"));
			if (holder.m_203656_(candlesTag))
				return true;
		} catch (Exception e) {
		}

		// Blocks with no registry id skip every name-based rule and end up unprotected unless
		// matched above.
		ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
		if (id != null) {
			String idString = id.toString().toLowerCase();
			String namespace = id.m_135827_().toLowerCase();

			// Lets server config protect every block of a named module by namespace alone.
			if (isModIdProtected(namespace))
				return true;
			if (idString.startsWith("create:"))
				return true;

			for (String keyword : PROTECTED_KEYWORDS) {
				if (idString.contains(keyword))
					return true;
			}
		}
		return false;
	}

	/**
	 * Flags a position so the next break or explosion there is examined; a flag is consumed by
	 * onBlockBreak, by onExplosionDetonate for protected blocks, or dropped by a chunk unload or
	 * the periodic tick cleanup.
	 */
	public static void markModCausedBreak(BlockPos pos) {
		modCausedBreaks.add(pos.m_7949_());
	}

	/**
	 * Only flagged positions are touched. The flag is removed even when the block turns out not to
	 * be protected, so it applies once. Unflagged breaks are not cancelled and drop any snapshot
	 * at that position in the same level.
	 */
	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		BlockPos pos = event.getPos();
		// Lookup uses the event's position against stored keys, so a flag only matches an equal
		// BlockPos.
		if (modCausedBreaks.contains(pos)) {
			modCausedBreaks.remove(pos);
			// The flag is already gone here, so an unprotected block breaks normally and is not
			// checked again.
			if (!isProtected(event.getState()))
				return;

			if (event.getLevel() instanceof ServerLevel server) {
				// Snapshot is taken before cancelling so a later disappearance through another
				// path can still be restored by onBlockChange.
				cacheBlockData(server, pos);
			}

			event.setCanceled(true);
			// Result is set only when the event reports that it carries one, alongside the
			// cancellation.
			if (event.hasResult())
				event.setResult(Event.Result.DENY);
			return;
		}
		BlockData cached = blockDataCache.get(pos);
		// Removal needs both a matching dimension and the same cached object, so an entry replaced
		// meanwhile by a newer snapshot stays.
		if (cached != null && event.getLevel() instanceof ServerLevel server && server.m_46472_().equals(cached.dimension))
			blockDataCache.remove(pos, cached);
		if (event.getPlayer() != null)
			return;
	}

	/**
	 * Filters flagged protected positions out of the blast list in place, so the explosion leaves
	 * those blocks standing.
	 */
	@SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
		if (!(event.getLevel() instanceof ServerLevel server))
			return;
		List<BlockPos> blocks = event.getAffectedBlocks();

		blocks.removeIf(pos -> {
			// Unflagged positions are never touched; flagged but unprotected ones stay in the
			// blast and also keep their flag.
			if (!modCausedBreaks.contains(pos))
				return false;
			BlockState state = server.m_8055_(pos);
			if (isProtected(state)) {
				// Snapshot first, then clear the flag, so the removed position is still
				// recoverable through onBlockChange.
				cacheBlockData(server, pos);
				modCausedBreaks.remove(pos);
				return true;
			}
			return false;
		});
	}

	/**
	 * Acts as the restore trigger: any neighbour notification at a cached position re-checks
	 * whether the block is still there.
	 */
	@SubscribeEvent
	public static void onBlockChange(BlockEvent.NeighborNotifyEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level))
			return;
		BlockPos pos = event.getPos();
		BlockData data = blockDataCache.get(pos);
		// A cached protected block that is now air gets put back with its contents
		if (data != null && level.m_46472_().equals(data.dimension) && level.m_8055_(pos).m_60795_()) {
			restoreProtectedBlock(level, pos, data.state, data.data);
		}
	}

	/**
	 * Drops snapshots and flags lying inside the unloading chunk so nothing is restored into, or
	 * kept for, an unloaded area.
	 */
	@SubscribeEvent
	public static void onChunkUnload(ChunkEvent.Unload event) {
		if (!(event.getLevel() instanceof ServerLevel server))
			return;
		ChunkAccess chunk = event.getChunk();
		// Chunk coordinates compared against block coordinates shifted right by 4; arithmetic
		// shift keeps negatives right, e.g. x = -1 gives -1 and x = 31 gives 1.
		int chunkX = chunk.m_7697_().f_45578_;
		int chunkZ = chunk.m_7697_().f_45579_;

		blockDataCache.entrySet().removeIf(entry -> {
			BlockPos pos = entry.getKey();
			// Snapshots are matched by dimension as well as chunk column.
			return server.m_46472_().equals(entry.getValue().dimension)
					&& (pos.m_123341_() >> 4) == chunkX && (pos.m_123343_() >> 4) == chunkZ;
		});

		// Flags hold no dimension, so any flag in this chunk column is removed.
		modCausedBreaks.removeIf(pos -> (pos.m_123341_() >> 4) == chunkX && (pos.m_123343_() >> 4) == chunkZ);
	}

	@SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Only the end phase counts, so each server tick advances the counter once.
		if (event.phase != TickEvent.Phase.END)
			return;

		tickCounter++;
		// Example: the counter reaches 1200 on the 1200th end-phase tick, the pass runs and the
		// counter restarts at 0.
		if (tickCounter < CLEANUP_INTERVAL)
			return;
		tickCounter = 0;

		long currentTime = event.getServer().m_129783_().m_46467_();
		// Age is measured against timestamps from cacheBlockData; an entry older than
		// MAX_CACHE_AGE is dropped whatever its dimension.
		blockDataCache.entrySet().removeIf(entry -> currentTime - entry.getValue().timestamp > MAX_CACHE_AGE);
		// Example: 1600 entries left after the age purge are sorted oldest first and the first 100
		// removed, leaving 1500.
		if (blockDataCache.size() > MAX_CACHE_SIZE) {
			blockDataCache.entrySet().stream().sorted(Comparator.comparingLong(e -> e.getValue().timestamp))
					.limit(blockDataCache.size() - MAX_CACHE_SIZE).map(Map.Entry::getKey)
					.forEach(blockDataCache::remove);
		}

		// Every pending flag is wiped here, so a flag lives at most one cleanup interval if
		// nothing consumes it.
		modCausedBreaks.clear();
	}

	/**
	 * Reads the block currently in the world and stores a snapshot only if it passes isProtected,
	 * so callers may invoke it for any position.
	 */
	public static void cacheBlockData(ServerLevel level, BlockPos pos) {
		if (level == null || pos == null)
			return;

		BlockState state = level.m_8055_(pos);
		if (!isProtected(state))
			return;

		BlockEntity blockEntity = level.m_7702_(pos);
		// Non-container block entities, or none at all, give a null tag, and restore then only
		// replaces the block state.
		CompoundTag data = saveContainerContents(blockEntity);
		BlockData entry = new BlockData(state, data, level.m_46467_());
		entry.dimension = level.m_46472_();
		// Stored under pos.m_7949_() instead of the caller's object, replacing any earlier
		// snapshot at the same position.
		blockDataCache.put(pos.m_7949_(), entry);
	}

	/**
	 * Serialises each non-empty slot under "Slot" plus its index inside an "Items" tag, e.g. items
	 * in slots 0 and 5 of a 27-slot chest give Slot0 and Slot5 with Size 27.
	 */
	private static CompoundTag saveContainerContents(BlockEntity blockEntity) {
		if (blockEntity instanceof Container container) {
			CompoundTag tag = new CompoundTag();
			CompoundTag items = new CompoundTag();
			for (int i = 0; i < container.m_6643_(); i++) {
				ItemStack stack = container.m_8020_(i);
				if (!stack.m_41619_()) {
					CompoundTag itemTag = new CompoundTag();
					stack.m_41739_(itemTag);
					items.m_128365_("Slot" + i, itemTag);
				}
			}
			tag.m_128365_("Items", items);
			// Size is written for reference; restoreContainerContents reads only "Items" and
			// iterates the new container's own size.
			tag.m_128405_("Size", container.m_6643_());
			return tag;
		}
		return null;
	}

	/**
	 * Fills slots of the placed container from matching "Slot" keys; slots with no saved key are
	 * left as they are, and saved slots past the new container's size are ignored.
	 */
	private static void restoreContainerContents(BlockEntity blockEntity, CompoundTag tag) {
		if (blockEntity instanceof Container container && tag != null && tag.m_128441_("Items")) {
			CompoundTag items = tag.m_128469_("Items");
			for (int i = 0; i < container.m_6643_(); i++) {
				String key = "Slot" + i;
				if (items.m_128441_(key)) {
					ItemStack stack = ItemStack.m_41712_(items.m_128469_(key));
					container.m_6836_(i, stack);
				}
			}
			// Called once after all slots are written, via m_6596_ on the block entity.
			blockEntity.m_6596_();
		}
	}

	/**
	 * Puts a state back at a position, refills its container from the saved tag, and clears the
	 * snapshot there whether or not contents were restored.
	 */
	public static void restoreProtectedBlock(ServerLevel level, BlockPos pos, BlockState state, CompoundTag data) {
		if (level == null || pos == null || state == null)
			return;

		// Flag 3 combines neighbour updates with client sync; because the state is placed first,
		// any notification it raises at this position finds a non-air block and does not restore
		// again.
		level.m_7731_(pos, state, 3);
		if (data != null) {
			BlockEntity blockEntity = level.m_7702_(pos);
			if (blockEntity != null) {
				restoreContainerContents(blockEntity, data);
			}
		}
		// Keyed only by position, so this removes whatever entry is stored there, without a
		// dimension check.
		blockDataCache.remove(pos);
	}
}
