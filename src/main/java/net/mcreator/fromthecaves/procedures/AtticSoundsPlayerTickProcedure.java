/*
 * Plays an ambient sound near players who linger close to blocks whose registry path is
 * mansion_attic_sounds. On each END tick of a server level, one random player is picked. The 5×5
 * chunks around that player are scanned once each, in a band around the player's Y at scan time,
 * and matching positions are cached per chunk. A per-player tick count in persistent data grows
 * while a cached block is in range; when it reaches a random 480–600 tick delay, a sound plays at
 * that block. Both caches are wiped periodically and on server stop.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class AtticSoundsPlayerTickProcedure {
	private static final String[] SOUND_KEYS = {
			"from_the_caves:mansionattic"
	};

	/**
	 * 480 + nextInt(121) gives delays from 480 to 600 ticks inclusive.
	 */
	private static final int MIN_INTERVAL = 480;
	private static final int MAX_INTERVAL = 600;
	private static final int CHECK_RADIUS_HORIZONTAL = 6;
	private static final int CHECK_RADIUS_VERTICAL = 2;

	private static final Random RANDOM = new Random();

	/**
	 * Only chunks with at least one match are stored here. scannedChunks also records chunks with
	 * no match, so they are not scanned again. Both are kept per level and keyed by chunk position.
	 */
	private static final Map<Level, Map<ChunkPos, Set<BlockPos>>> spatialCache = new HashMap<>();
	private static final Map<Level, Set<ChunkPos>> scannedChunks = new HashMap<>();
	/**
	 * Every ServerLevel's END tick bumps this single counter, so with several levels loaded the
	 * reset comes sooner in real time.
	 */
	private static int cacheCleanupTimer = 0;

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		// Clears level keys and positions so a later server started in the same process begins
		// with empty caches.
		spatialCache.clear();
		scannedChunks.clear();
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;

		if (event.level instanceof ServerLevel level) {
			cacheCleanupTimer++;
			// After 1200 counted ticks both caches are cleared, so chunks are rescanned and pick
			// up blocks placed or removed since, at the current player's height.
			if (cacheCleanupTimer >= 20 * 60) {
				cacheCleanupTimer = 0;
				scannedChunks.clear();
				spatialCache.clear();
			}

			List<ServerPlayer> players = level.m_6907_();
			if (players.isEmpty())
				return;

			// Only the picked player is handled this tick, so each player's scan and timer advance
			// only on ticks they are chosen.
			Player player = players.get(RANDOM.nextInt(players.size()));
			ChunkPos centerPos = player.m_146902_();
			double playerY = player.m_20186_();

			for (int dx = -2; dx <= 2; dx++) {
				for (int dz = -2; dz <= 2; dz++) {
					ChunkPos chunkPos = new ChunkPos(centerPos.f_45578_ + dx, centerPos.f_45579_ + dz);

					// A scanned chunk is skipped until the next reset, even if the player changes
					// height and blocks lie outside the band used at scan time.
					if (scannedChunksFor(level).contains(chunkPos))
						continue;

					// Chunks failing this check are not marked scanned, so they are tried again on
					// later ticks.
					if (level.m_7232_(chunkPos.f_45578_, chunkPos.f_45579_)) {
						scanChunk(level, level.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_), playerY);
						scannedChunksFor(level).add(chunkPos);
					}
				}
			}

			CompoundTag nbt = player.getPersistentData();
			int soundTimer = nbt.m_128451_("atticSoundTimer");
			int nextSoundDelay = nbt.m_128451_("atticSoundDelay");

			if (nextSoundDelay == 0) {
				nextSoundDelay = MIN_INTERVAL + RANDOM.nextInt(MAX_INTERVAL - MIN_INTERVAL + 1);
				nbt.m_128405_("atticSoundDelay", nextSoundDelay);
			}

			BlockPos nearbyAtticSound = findNearbyAtticSoundBlock(level, player.m_20183_());

			if (nearbyAtticSound != null) {
				// For example, with a delay of 500 the sound plays on the 500th tick this player
				// is both picked and in range.
				soundTimer++;
				nbt.m_128405_("atticSoundTimer", soundTimer);

				if (soundTimer >= nextSoundDelay) {
					playRandomAtticSound(level, nearbyAtticSound, player);
					nbt.m_128405_("atticSoundTimer", 0);
					nextSoundDelay = MIN_INTERVAL + RANDOM.nextInt(MAX_INTERVAL - MIN_INTERVAL + 1);
					nbt.m_128405_("atticSoundDelay", nextSoundDelay);
				}
			} else {
				// Leaving range resets progress but keeps the chosen delay, so the delay must be
				// spent in one unbroken stretch near a block.
				if (soundTimer > 0) {
					nbt.m_128405_("atticSoundTimer", 0);
				}
			}
		}
	}

	private static Map<ChunkPos, Set<BlockPos>> spatialCacheFor(Level level) {
		return spatialCache.computeIfAbsent(level, k -> new HashMap<>());
	}

	private static Set<ChunkPos> scannedChunksFor(Level level) {
		return scannedChunks.computeIfAbsent(level, k -> new HashSet<>());
	}

	/**
	 * Looks only in the player's chunk and its eight neighbours that have cache entries, and
	 * returns the first block passing the horizontal radius test and the ±2 vertical limit, or
	 * null. HashSet order decides which of several matches wins.
	 */
	private static BlockPos findNearbyAtticSoundBlock(Level level, BlockPos playerPos) {
		ChunkPos playerChunk = new ChunkPos(playerPos);

		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				ChunkPos chunkPos = new ChunkPos(playerChunk.f_45578_ + dx, playerChunk.f_45579_ + dz);
				Set<BlockPos> blocks = spatialCacheFor(level).get(chunkPos);

				if (blocks != null) {
					for (BlockPos blockPos : blocks) {
						if (blockPos.m_123314_(playerPos, CHECK_RADIUS_HORIZONTAL)
								&& Math.abs(blockPos.m_123342_() - playerPos.m_123342_()) <= CHECK_RADIUS_VERTICAL) {
							return blockPos;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Y runs from floor(playerY)-3 up to floor(playerY)+2; for example, playerY 64.7 scans 61 to
	 * 66. Only the path is compared, so that path under any namespace matches.
	 */
	private static void scanChunk(ServerLevel level, LevelChunk chunk, double playerY) {
		if (chunk == null)
			return;
		ChunkPos cp = chunk.m_7697_();
		Set<BlockPos> chunkBlocks = new HashSet<>();

		int minY = (int) Math.floor(playerY) - 3;
		int maxY = minY + 6;

		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				for (int y = minY; y < maxY; y++) {
					if (y >= level.m_141937_() && y < level.m_151558_()) {
						mutable.m_122178_(cp.m_45604_() + x, y, cp.m_45605_() + z);

						BlockState state = chunk.m_8055_(mutable);
						ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());

						if (id != null && id.m_135815_().equals("mansion_attic_sounds")) {
							chunkBlocks.add(mutable.m_7949_());
						}
					}
				}
			}
		}

		// Chunks without matches stay out of spatialCache, so the neighbour lookup sees null and
		// skips them.
		if (!chunkBlocks.isEmpty()) {
			spatialCacheFor(level).put(cp, chunkBlocks);
		}
	}

	private static void playRandomAtticSound(Level level, BlockPos sourcePos, Player player) {
		if (SOUND_KEYS.length == 0)
			return;

		String randomSound = SOUND_KEYS[RANDOM.nextInt(SOUND_KEYS.length)];

		ResourceLocation soundLocation = new ResourceLocation(randomSound);

		float volume = 1.0f;
		float pitch = 0.9f + RANDOM.nextFloat() * 0.2f;

		level.m_5594_(null, sourcePos, ForgeRegistries.SOUND_EVENTS.getValue(soundLocation),
				SoundSource.AMBIENT, volume, pitch);
	}

}
