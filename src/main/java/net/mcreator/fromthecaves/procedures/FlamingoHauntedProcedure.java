package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FlamingoHauntedProcedure {

	// Chance per tick: 0.3% base, up to 0.55%
	private static final double BASE_PROB = 0.003;
	/**
	 * At 0.3% per tick a roll succeeds about once every 333 ticks (around 17 s). At 0.55% it is
	 * about every 9 s.
	 */
	private static final double MAX_PROB = 0.0055;
	private static final int SEARCH_RADIUS = 16;
	/**
	 * Each search tries 20 random positions out of the 33×33×33 cube (35,937 blocks), so a nearby
	 * flamingo can be missed on a given roll.
	 */
	private static final int MAX_CHECKS_PER_TICK = 20;

	/**
	 * A shared generator separate from the level's random, used for both sampling and sound
	 * choice.
	 */
	private static final Random random = new Random();

	// Per-player cooldown and caching for better performance
	private static final Map<UUID, Long> lastCheckTime = new HashMap<>();
	/**
	 * Keyed by player UUID and shared across all levels. Entries are removed on logout and when
	 * the server stops.
	 */
	private static final Map<UUID, BlockPos> cachedFlamingoPos = new HashMap<>();

	// Pre-computed sound resource locations (avoid ResourceLocation allocation each time)
	private static final ResourceLocation[] SOUND_NAMES = {new ResourceLocation("from_the_caves", "flamingo1"),
			new ResourceLocation("from_the_caves", "flamingo2"), new ResourceLocation("from_the_caves", "flamingo3"),
			new ResourceLocation("from_the_caves", "flamingo4"), new ResourceLocation("from_the_caves", "flamingo5")};

	/**
	 * Clean up cache when player logs out
	 */
	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		java.util.UUID playerId = event.getEntity().getUUID();
		lastCheckTime.remove(playerId);
		cachedFlamingoPos.remove(playerId);
	}

	/**
	 * Clean up cache when server stops to prevent memory leak
	 */
	@SubscribeEvent
	public static void onServerStopping(net.minecraftforge.event.server.ServerStoppingEvent event) {
		lastCheckTime.clear();
		cachedFlamingoPos.clear();
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;

		Level world = player.level();
		if (!(world instanceof ServerLevel serverLevel)) {
			return;
		}

		// Restrict to Phase 0, 1, 2
		int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
		if (phase < 0 || phase > 2)
			return;

		// The probability roll comes first, so the block lookups below run only on successful
		// rolls.
		if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, BASE_PROB, MAX_PROB, "FlamingoHaunted"))
			return;

		// Performance optimization: Check for cached flamingo first
		java.util.UUID playerId = player.getUUID();
		BlockPos playerPos = player.blockPosition();

		// Try cached position first
		BlockPos cached = cachedFlamingoPos.get(playerId);
		if (cached != null) {
			// Verify cached block still exists and is still in range
			if (cached.distSqr(playerPos) <= 256.0 && isFlamingoBlock(world, cached)) {
				playFlamingoSound(world, cached);
				return;
			}
			// Cache invalid, remove it
			cachedFlamingoPos.remove(playerId);
		}

		// Search for new flamingo with limited checks
		BlockPos flamingoPos = findFlamingoNearby(world, playerPos);
		// Only a hit is cached. A miss returns null and nothing is stored or played.
		if (flamingoPos != null) {
			// Cache the found position
			cachedFlamingoPos.put(playerId, flamingoPos);
			playFlamingoSound(world, flamingoPos);
		}
	}

	/**
	 * Find a flamingo block nearby using random sampling instead of grid scan Much more efficient than checking every block
	 */
	private static BlockPos findFlamingoNearby(Level world, BlockPos center) {
		// Random sampling approach: check fewer, smarter positions
		List<BlockPos> checkedPositions = new ArrayList<>();

		for (int i = 0; i < MAX_CHECKS_PER_TICK; i++) {
			// Random position within radius
			int dx = random.nextInt(SEARCH_RADIUS * 2 + 1) - SEARCH_RADIUS;
			int dy = random.nextInt(SEARCH_RADIUS * 2 + 1) - SEARCH_RADIUS;
			int dz = random.nextInt(SEARCH_RADIUS * 2 + 1) - SEARCH_RADIUS;

			BlockPos checkPos = center.offset(dx, dy, dz);

			if (isFlamingoBlock(world, checkPos)) {
				return checkPos;
			}
		}
		return null;
	}

	/**
	 * Check if a position contains a flamingo block Inlined ResourceLocation checks to avoid method call overhead
	 */
	private static boolean isFlamingoBlock(Level world, BlockPos pos) {
		net.minecraft.world.level.block.Block block = world.getBlockState(pos).getBlock();
		net.minecraft.resources.ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(block);
		// Matches exactly the block id from_the_caves:flamingo.
		return blockId != null && "from_the_caves".equals(blockId.getNamespace()) && "flamingo".equals(blockId.getPath());
	}

	/**
	 * Play a random flamingo sound at the given position
	 */
	private static void playFlamingoSound(Level world, BlockPos pos) {
		ResourceLocation soundRL = SOUND_NAMES[random.nextInt(SOUND_NAMES.length)];
		SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(soundRL);
		// If the sound id is not registered, nothing is played.
		if (soundEvent != null) {
			world.playSound(null, pos, soundEvent, SoundSource.BLOCKS, 1.0f, 1.0f);
		}
	}

}
