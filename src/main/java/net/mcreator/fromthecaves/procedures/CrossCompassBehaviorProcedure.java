package net.mcreator.fromthecaves.procedures;

import com.mojang.datafixers.util.Pair;

import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.mcreator.fromthecaves.item.CrossCompassItem;
import net.mcreator.fromthecaves.util.CemeteryMarkerManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;

/*
         * Cross Compass behavior
         * - Client-visible: updates the compass animation stored in custom data to point at nearest Cemetery Marker
         * - Server-side-friendly: finds markers by scanning loaded chunks around player
         * - Highlights a nearby marker block for precise location
         * - Sends proximity feedback when player is close to marker
         * - Optimized: incremental chunk searching with player-centric spiral pattern
         * - Optimized: throttled search intervals and caching
         */
@Mod.EventBusSubscriber
public class CrossCompassBehaviorProcedure {
	/*
	 * Throttling uses a modulo on the player's own tick count, so in
	 * multiplayer each player effectively uses their own counter.
	 */
	private static final int SEARCH_INTERVAL_TICKS = 200; // Search interval (10 seconds at 20 TPS)
	private static final int ANIMATION_UPDATE_INTERVAL_TICKS = 15; // Animation update interval (0.75 seconds at 20 TPS)
	private static final int PARTICLE_INTERVAL_TICKS = 30; // Particle updates every 1.5 seconds (30 ticks at 20 TPS)
	private static final int INITIAL_PARTICLE_INTERVAL_TICKS = 60; // 3 seconds
	/**
	 * 600 ticks = 30 s at 20 TPS.
	 */
	private static final int INITIAL_PHASE_DURATION_TICKS = 300 * 2; // 30 seconds
	private static final int MARKER_HIGHLIGHT_INTERVAL_TICKS = 10; // Highlight every 1/2 second for responsive particle effects
	private static final int PROXIMITY_MESSAGE_INTERVAL = 300; // Proximity messages every 15 seconds
	private static final int CHUNKS_PER_TICK = 16; // Maximum chunks to search per tick
	private static final int MAX_SEARCH_RADIUS_CHUNKS = 1024; // Maximum search radius in chunks to limit search time
	private static final int VERTICAL_SEARCH_RANGE = 48; // Search ±48 blocks vertically from player
	private static final double PROXIMITY_THRESHOLD = 96.0D; // Proximity radius in blocks (96*96 = 9216)
	private static final double MAX_SEARCH_RADIUS_BLOCKS = 65536.0D; // stop caring beyond this distance
	private static final double DIST_HIGH = 1028.0D * 1.0D;
	private static final double DIST_MED = 512.0D * 1.0D;
	private static final double DIST_CLOSE = 256.0D * 1.0D;
	private static final double DIST_VERY_CLOSE = 64.0D;
	private static final double HIGHLIGHT_DISTANCE = 30.0D; // Highlight markers within 30 blocks
	private static final double DIST_STRUCTURE_VERY_FAR = 2048.0D * 1.0D; // very far distances
	private static final double DIST_STRUCTURE_FAR = 1024.0D * 1.0D;

	private static final String ANIM_1 = "animation.WoodenCross.1"; // point 1
	private static final String ANIM_2 = "animation.WoodenCross.2"; // point 2
	private static final String ANIM_3 = "animation.WoodenCross.3"; // point 3
	private static final String ANIM_4 = "animation.WoodenCross.4"; // point 4

	// Cache for player compass targets
	private record CompassCacheEntry(BlockPos markerPos, int foundAtTick, boolean isStructure) {}

	private static final Map<UUID, CompassCacheEntry> playerCache = new java.util.concurrent.ConcurrentHashMap<>();

	// Cache for incremental search progress per player
	private static final Map<UUID, SearchProgress> searchProgress = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * Mutable per-player spiral state: the ring radius in chunks and the position along that
	 * ring's 8·radius perimeter.
	 */
	private static class SearchProgress {
		int currentRadius = 0;
		int ringPosition = 0; // step along the current ring (converted to a chunk position)
		boolean searchComplete = false;

		void reset() {
			currentRadius = 0;
			ringPosition = 0;
			searchComplete = false;
		}
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		// Server-side only
		if (event.player == null || event.player.level() == null || event.player.level().isClientSide())
			return;
		if (!(event.player.level() instanceof ServerLevel serverLevel))
			return;
		if (!(event.player instanceof ServerPlayer player))
			return;

		// Only active in Phase 0
		int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
		// Leaving phase 0 drops both the cache and the search progress, so a later return to phase
		// 0 starts with no target.
		if (phase != 0) {
			playerCache.remove(player.getUUID());
			searchProgress.remove(player.getUUID());
			return;
		}

		ItemStack mainHand = player.getMainHandItem();
		ItemStack offHand = player.getOffhandItem();

		// The main hand wins when both hands hold a compass. With no compass in either hand, all
		// per-player state is discarded.
		boolean mainIsCompass = !mainHand.isEmpty() && mainHand.getItem() instanceof CrossCompassItem;
		boolean offIsCompass = !offHand.isEmpty() && offHand.getItem() instanceof CrossCompassItem;
		if (!mainIsCompass && !offIsCompass) {
			playerCache.remove(player.getUUID());
			searchProgress.remove(player.getUUID());
			return;
		}

		int currentTick = player.tickCount;

		UUID playerUUID = player.getUUID();

		// Determine which stack has the compass to work with
		ItemStack activeCompass = mainIsCompass ? mainHand : offHand;
		CompoundTag tag = activeCompass.getOrCreateTag();

		// Check if we have a cached result
		CompassCacheEntry cache = playerCache.get(playerUUID);
		BlockPos targetPos = cache != null ? cache.markerPos : null;
		boolean isStructureTarget = cache != null ? cache.isStructure : false;

		// A marker target is dropped once its loaded position no longer holds a Cemetery Marker; a
		// structure target is looked up again every SEARCH_INTERVAL_TICKS.
		if (targetPos != null && (isStructureTarget ? currentTick % SEARCH_INTERVAL_TICKS == 0
				: serverLevel.isLoaded(targetPos) && !serverLevel.getBlockState(targetPos).is(FromTheCavesModBlocks.CEMETERY_MARKER.get()))) {
			playerCache.remove(playerUUID);
			targetPos = null;
		}

		// Restart the incremental search every SEARCH_INTERVAL_TICKS
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			// This is the only place a SearchProgress is created, so scanning cannot start before
			// tickCount reaches a multiple of 200. The reset also caps how far one pass reaches:
			// 200 ticks × 16 chunks = 3200 chunks, about a 28-chunk radius ((2·28+1)² = 3249).
			SearchProgress progress = searchProgress.computeIfAbsent(playerUUID, k -> new SearchProgress());
			progress.reset(); // Start a fresh search each 10-second interval
		}

		// Prefer central manager lookups if available
		if (targetPos == null || isStructureTarget) {
			// Runs every tick while there is no target or the target is a structure, so a marker
			// found by the manager replaces a structure. Catching Throwable also swallows Errors
			// thrown by the manager.
			try {
				BlockPos foundViaManager = CemeteryMarkerManager.findNearestMarker(player.blockPosition(), MAX_SEARCH_RADIUS_BLOCKS);
				// A manager result counts only when its position is loaded and still holds a
				// Cemetery Marker. isLoaded is checked first so getBlockState does not load the
				// chunk.
				if (foundViaManager != null && serverLevel.isLoaded(foundViaManager) && serverLevel.getBlockState(foundViaManager).is(FromTheCavesModBlocks.CEMETERY_MARKER.get())) {
					playerCache.put(playerUUID, new CompassCacheEntry(foundViaManager, currentTick, false));
					targetPos = foundViaManager;
					isStructureTarget = false;
				}
			} catch (Throwable ignored) {
				// ignore manager failures and continue to incremental search
			}
		}

		// If still no target and search hasn't completed, perform one incremental step
		SearchProgress progress = searchProgress.get(playerUUID);
		// Runs at most one batch per tick, while no target is cached or the cached target is a
		// structure, so a marker found here replaces a structure. progress stays null until the
		// first tick whose tickCount is a multiple of 200.
		if ((targetPos == null || isStructureTarget) && progress != null && !progress.searchComplete && CemeteryMarkerManager.getMarkerCount() > 0) {
			BlockPos foundMarker = incrementalSearchChunks(player, serverLevel, progress);
			if (foundMarker != null) {
				// Found a marker, cache it and mark search as complete
				playerCache.put(playerUUID, new CompassCacheEntry(foundMarker, currentTick, false));
				targetPos = foundMarker;
				isStructureTarget = false;
				progress.searchComplete = true;
			}
		}

		// If no marker found, try to find structure
		if (targetPos == null) {
			BlockPos structurePos = findNearestStructure(serverLevel, player.blockPosition());
			if (structurePos != null) {
				// Structure targets are cached with isStructure true, which skips the highlight
				// and selects the structure messages.
				playerCache.put(playerUUID, new CompassCacheEntry(structurePos,
						cache != null && cache.isStructure && structurePos.equals(cache.markerPos) ? cache.foundAtTick : currentTick, true));
				targetPos = structurePos;
				isStructureTarget = true;
			}
		}

		// Update animation more frequently than search
		long lastAnimUpdateTick = tag.getLong("cross_compass_last_anim_tick");
		// The stored tick lives on the stack, so a value ahead of this player's tickCount is
		// treated as due and overwritten.
		if (currentTick - lastAnimUpdateTick >= ANIMATION_UPDATE_INTERVAL_TICKS || currentTick < lastAnimUpdateTick) {
			String newAnimation = computeAnimationFromPos(player, targetPos);
			// The stack is rewritten every 15 ticks even when the animation is unchanged, because
			// the timestamp is always stored. broadcastChanges is sent only when the animation
			// name changed.
			boolean changed = updateStackAnimation(activeCompass, tag, newAnimation, currentTick);
			if (changed && player.containerMenu != null) {
				player.containerMenu.broadcastChanges();
			}

			// Also update the off-hand stack if it has a compass too
			if (mainIsCompass && offIsCompass) {
				updateStackAnimation(offHand, offHand.getOrCreateTag(), newAnimation, currentTick);
			}
		}

		if (targetPos != null) {
			// Particle effects (every 30 ticks, or 60 ticks during first 30 seconds)
			int effectiveParticleInterval = PARTICLE_INTERVAL_TICKS;

			if (cache != null) {
				// cache is the entry read at the start of this tick, so on the tick a target is
				// first found the normal 30-tick interval applies. A negative sinceFound (stored
				// tick ahead of tickCount) also falls back to 30. For the next 600 ticks the
				// interval is 60.
				int sinceFound = currentTick - cache.foundAtTick;
				if (sinceFound >= 0 && sinceFound < INITIAL_PHASE_DURATION_TICKS) {
					effectiveParticleInterval = INITIAL_PARTICLE_INTERVAL_TICKS; // slow down particles for first 30s after the target is found
				}
			}

			if (currentTick % effectiveParticleInterval == 0) {
				spawnParticlesTowardMarker(serverLevel, player, targetPos);
			}

			// Highlight marker with sounds when close (only for real markers)
			if (!isStructureTarget && currentTick % MARKER_HIGHLIGHT_INTERVAL_TICKS == 0) {
				// The limit is 30 blocks, compared squared against 900 and measured from the
				// player's position to the block center.
				double distanceSq = player.distanceToSqr(targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5);
				if (distanceSq <= HIGHLIGHT_DISTANCE * HIGHLIGHT_DISTANCE) {
					highlightMarkerBlock(serverLevel, targetPos, distanceSq);
				}
			}

			// Proximity feedback (every PROXIMITY_MESSAGE_INTERVAL ticks)
			if (currentTick % PROXIMITY_MESSAGE_INTERVAL == 0) {
				if (isStructureTarget) {
					sendStructureProximityFeedback(player, targetPos);
				} else {
					sendProximityFeedback(player, targetPos);
				}
			}
		}
	}

	/*
	 * Locate the nearest miners_mine structure within 64 chunks of the center
	 */
	private static BlockPos findNearestStructure(ServerLevel level, BlockPos center) {
		// Returns null when the structure is not registered or the lookup throws. 64 is the search
		// radius in chunks.
		try {
			// Get the mineshaft structure by ID
			net.minecraft.resources.ResourceLocation structureId = new net.minecraft.resources.ResourceLocation("from_the_caves", "miners_mine");
			net.minecraft.resources.ResourceKey<net.minecraft.world.level.levelgen.structure.Structure> structureKey = net.minecraft.resources.ResourceKey
					.create(net.minecraft.core.registries.Registries.STRUCTURE, structureId);

			// Get the structure holder
			java.util.Optional<net.minecraft.core.Holder.Reference<net.minecraft.world.level.levelgen.structure.Structure>> structureHolder = level.registryAccess()
					.registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE).getHolder(structureKey);

			if (!structureHolder.isPresent()) {
				return null;
			}

			// Search for nearest structure (radius in chunks)
			Pair<BlockPos, net.minecraft.core.Holder<net.minecraft.world.level.levelgen.structure.Structure>> result = level.getChunkSource().getGenerator()
					.findNearestMapStructure(level, net.minecraft.core.HolderSet.direct(structureHolder.get()), center, 64, false);

			return result == null ? null : result.getFirst();
		} catch (Exception e) {
			// Silently handle errors during structure search
			return null;
		}
	}

	/**
	 * Full 3D distance from the block center. Returns true within 96 blocks, i.e. when distanceSq
	 * ≤ 9216.
	 */
	private static boolean isWithinProximity(ServerPlayer player, BlockPos markerPos) {
		double dx = player.getX() - (markerPos.getX() + 0.5);
		double dy = player.getY() - (markerPos.getY() + 0.5);
		double dz = player.getZ() - (markerPos.getZ() + 0.5);
		double distanceSq = dx * dx + dy * dy + dz * dz;
		return distanceSq <= PROXIMITY_THRESHOLD * PROXIMITY_THRESHOLD;
	}

	private static boolean updateStackAnimation(ItemStack stack, CompoundTag tag, String newAnim, int currentTick) {
		String currentAnim = tag.getString("cross_compass_anim");
		// A missing key yields the empty string, which is treated as ANIM_1, so writing ANIM_1 to
		// a fresh stack reports no change.
		if (currentAnim == null || currentAnim.isEmpty())
			currentAnim = ANIM_1;
		boolean changed = false;
		if (!newAnim.equals(currentAnim)) {
			tag.putString("cross_compass_anim", newAnim);
			changed = true;
		}
		tag.putLong("cross_compass_last_anim_tick", currentTick);
		stack.setTag(tag);
		return changed;
	}

	private static String computeAnimationFromPos(ServerPlayer player, BlockPos markerPos) {
		// No target shows the same animation as a target beyond 512 blocks.
		if (markerPos == null)
			return ANIM_1;

		// Compute horizontal distance since compass points parallel to ground
		double dx = player.getX() - (markerPos.getX() + 0.5);
		double dz = player.getZ() - (markerPos.getZ() + 0.5);
		double horizDistSq = dx * dx + dz * dz;

		// The squared thresholds are 4096, 65536 and 262144. Example: dx = dz = 100 gives 20000,
		// which falls in ANIM_3.
		if (horizDistSq <= DIST_VERY_CLOSE * DIST_VERY_CLOSE) {
			return ANIM_4; // very close
		} else if (horizDistSq <= DIST_CLOSE * DIST_CLOSE) {
			return ANIM_3; // medium distance
		} else if (horizDistSq <= DIST_MED * DIST_MED) {
			return ANIM_2; // far distance
		} else {
			return ANIM_1; // default/very far distance
		}
	}

	/*
	 * Incremental search that checks one batch of chunks per tick
	 * Uses spiral pattern starting from player position and expanding outward
	 */
	private static BlockPos incrementalSearchChunks(ServerPlayer player, ServerLevel level, SearchProgress progress) {
		BlockPos playerPos = player.blockPosition();
		// The arithmetic shift floors toward negative infinity, so block x = -1 maps to chunk -1,
		// not 0.
		int playerChunkX = playerPos.getX() >> 4;
		int playerChunkZ = playerPos.getZ() >> 4;

		int chunksChecked = 0;
		// 65536 / 16 = 4096 chunks, so the effective limit is min(1024, 4096) = 1024.
		int maxChunkRadiusFromBlocks = (int) Math.max(1, Math.floor(MAX_SEARCH_RADIUS_BLOCKS / 16.0));
		int effectiveMaxChunkRadius = Math.min(MAX_SEARCH_RADIUS_CHUNKS, maxChunkRadiusFromBlocks);

		// Continue search from where we left off
		while (chunksChecked < CHUNKS_PER_TICK && progress.currentRadius <= effectiveMaxChunkRadius) {
			// The center chunk counts as one of the 16 chunks checked this tick.
			if (progress.currentRadius == 0) {
				// Check the chunk containing the player first
				BlockPos found = searchChunkForMarker(level, playerChunkX, playerChunkZ, playerPos.getY());
				if (found != null) {
					return found;
				}
				progress.currentRadius = 1;
				progress.ringPosition = 0;
				chunksChecked++;
				continue;
			}

			// Calculate chunks at current radius
			int perimeterChunks = progress.currentRadius * 8;
			if (progress.ringPosition >= perimeterChunks) {
				// Move to next radius
				progress.currentRadius++;
				progress.ringPosition = 0;
				// Advancing to the next ring uses none of the per-tick budget.
				continue;
			}

			// Get chunk position from the ring position
			int side = progress.ringPosition / (progress.currentRadius * 2);
			int offset = progress.ringPosition % (progress.currentRadius * 2);
			int chunkX = playerChunkX;
			int chunkZ = playerChunkZ;

			switch (side) {
				case 0 -> { // top edge
					chunkX = playerChunkX - progress.currentRadius + offset;
					chunkZ = playerChunkZ - progress.currentRadius;
				}
				case 1 -> { // right edge
					chunkX = playerChunkX + progress.currentRadius;
					chunkZ = playerChunkZ - progress.currentRadius + offset;
				}
				case 2 -> { // bottom edge
					chunkX = playerChunkX + progress.currentRadius - offset;
					chunkZ = playerChunkZ + progress.currentRadius;
				}
				case 3 -> { // left edge
					chunkX = playerChunkX - progress.currentRadius;
					chunkZ = playerChunkZ + progress.currentRadius - offset;
				}
			}

			BlockPos found = searchChunkForMarker(level, chunkX, chunkZ, playerPos.getY());
			if (found != null) {
				return found;
			}

			progress.ringPosition++;
			// Unloaded chunks are skipped by searchChunkForMarker but still count toward the 16.
			chunksChecked++;
		}

		// Check if search is complete
		if (progress.currentRadius > effectiveMaxChunkRadius) {
			progress.searchComplete = true;
		}

		return null;
	}

	/*
	 * Search a single chunk for marker at normal player height with reduced Y iterations
	 */
	private static BlockPos searchChunkForMarker(ServerLevel level, int chunkX, int chunkZ, int playerY) {
		// Only already loaded chunks are read; nothing is loaded or generated.
		if (!level.hasChunk(chunkX, chunkZ))
			return null;

		LevelChunk chunk = level.getChunk(chunkX, chunkZ);
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				int worldX = (chunkX << 4) + x;
				int worldZ = (chunkZ << 4) + z;
				// Search at normal player height first (where it should be)
				for (int dy = 0; dy <= VERTICAL_SEARCH_RANGE; dy++) {
					int checkY = playerY + dy;
					// Heights outside the build range are skipped rather than clamped.
					if (checkY >= level.getMinBuildHeight() && checkY < level.getMaxBuildHeight()) {
						BlockPos pos = new BlockPos(worldX, checkY, worldZ);
						if (chunk.getBlockState(pos).is(FromTheCavesModBlocks.CEMETERY_MARKER.get())) {
							return pos;
						}
					}
					// Also check below if dy > 0
					if (dy != 0) {
						checkY = playerY - dy;
						if (checkY >= level.getMinBuildHeight() && checkY < level.getMaxBuildHeight()) {
							BlockPos pos = new BlockPos(worldX, checkY, worldZ);
							if (chunk.getBlockState(pos).is(FromTheCavesModBlocks.CEMETERY_MARKER.get())) {
								return pos;
							}
						}
					}
				}
			}
		}
		return null;
	}

	private static void spawnParticlesTowardMarker(ServerLevel level, ServerPlayer player, BlockPos markerPos) {
		double px = player.getX();
		double py = player.getY() + player.getEyeHeight() * 0.75;
		double pz = player.getZ();
		double mx = markerPos.getX() + 0.5;
		double my = markerPos.getY() + 0.5;
		double mz = markerPos.getZ() + 0.5;

		double dx = mx - px;
		double dy = my - py;
		double dz = mz - pz;
		double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// This also prevents division by zero in effectiveDist / dist below.
		if (dist < 1.0D)
			return;

		// Proportional particle intensity: closer markers get more particles
		double proximityFactor;
		// This uses 3D distance, while the animation and the messages use horizontal distance. The
		// curve is continuous: 1.0 at 64, 0.6 at 256, 0.3 at 512 and beyond. Example: dist 160
		// gives 0.6 + 0.4·96/192 = 0.8.
		if (dist <= DIST_VERY_CLOSE) {
			proximityFactor = 1.0; // Maximum intensity when very close
		} else if (dist <= DIST_CLOSE) {
			proximityFactor = 0.6 + 0.4 * (DIST_CLOSE - dist) / (DIST_CLOSE - DIST_VERY_CLOSE); // Scale from 0.6 to 1.0
		} else if (dist <= DIST_MED) {
			proximityFactor = 0.3 + 0.3 * (DIST_MED - dist) / (DIST_MED - DIST_CLOSE); // Scale from 0.3 to 0.6
		} else {
			proximityFactor = 0.3; // Base minimum intensity
		}

		// Base particle count: 15-50 particles depending on proximity
		int baseParticleCount = (int) (15 + proximityFactor * 35);

		// Visual distance scales with proximity - closer = longer particle trail
		double effectiveDist = Math.min(dist, 50.0 + (proximityFactor * 150.0)); // 50-200 blocks

		// Sound feedback with proximity-based chance
		SoundEvent whisperSound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("entity.vex.ambient"));

		// Sound chance increases with proximity: 20% to 70%
		float soundChance = (float) (0.2 + proximityFactor * 0.5);
		if (whisperSound != null && level.random.nextFloat() < soundChance) {
			// Sound volume also scales with proximity
			float volume = (float) (0.3 + proximityFactor * 0.4);
			level.playSound(null, px, py, pz, whisperSound, SoundSource.PLAYERS, volume, 0.5F + level.random.nextFloat() * 0.5F);
		}

		for (int i = 0; i < baseParticleCount; i++) {
			// frac runs from 0 at the player to 1 at the end of the trail. The max guards a count
			// of 1.
			double frac = (double) i / Math.max(1, baseParticleCount - 1);
			double cx = px + frac * dx * (effectiveDist / dist);
			double cy = py + frac * dy * (effectiveDist / dist);
			double cz = pz + frac * dz * (effectiveDist / dist);

			// Extra particle spread - more particles when closer
			int particlesPerPoint = (int) (1 + proximityFactor * 2); // 1-3 particles per line point
			for (int j = 0; j < particlesPerPoint; j++) {
				// Reduce spread when closer for more focused effect
				double spreadX = (level.random.nextDouble() - 0.5) * 0.3 * (1.0 - proximityFactor * 0.7);
				double spreadY = (level.random.nextDouble() - 0.5) * 0.3 * (1.0 - proximityFactor * 0.7);
				double spreadZ = (level.random.nextDouble() - 0.5) * 0.3 * (1.0 - proximityFactor * 0.7);

				level.sendParticles(ParticleTypes.SOUL, cx + spreadX, cy + spreadY, cz + spreadZ, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			}
		}

		// Add extra orbiting particles when very close (proximity factor > 0.7)
		if (proximityFactor > 0.7) {
			for (int i = 0; i < 5; i++) {
				double angle = level.random.nextDouble() * Math.PI * 2;
				double radius = 1.5;
				double particleX = px + Math.cos(angle) * radius;
				double particleZ = pz + Math.sin(angle) * radius;

				level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, particleX, py, particleZ, 1, 0.0D, 0.05D, 0.0D, 0.01D);
			}
		}
	}

	private static void sendProximityFeedback(ServerPlayer player, BlockPos markerPos) {
		double dx = player.getX() - (markerPos.getX() + 0.5);
		double dz = player.getZ() - (markerPos.getZ() + 0.5);
		double distance = Math.sqrt(dx * dx + dz * dz);

		ServerLevel level = (ServerLevel) player.level();

		// Play a bell sound for proximity feedback
		SoundEvent bellSound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("from_the_caves", "churchbell"));
		if (bellSound != null) {
			level.playSound(null, player.getX(), player.getY(), player.getZ(), bellSound, SoundSource.PLAYERS, 0.4F, 0.5F + level.random.nextFloat() * 0.1F);
		}

		// This uses horizontal distance, with tiers at 64, 256, 512 and 1028. Beyond 1028 only the
		// bell plays and no message is shown.
		if (distance <= DIST_VERY_CLOSE) {
			player.displayClientMessage(Component.literal("§c§l✟ §4Very Close... §c§l✟"), true);
			// Play additional close-range sound
			SoundEvent closeSound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("block.portal.ambient"));
			if (closeSound != null) {
				level.playSound(null, player.getX(), player.getY(), player.getZ(), closeSound, SoundSource.PLAYERS, 0.15F, 0.6F);
			}

			// Enhanced particle effects for very close distance
			for (int i = 0; i < 8; i++) {
				double angle = (2 * Math.PI * i) / 8;
				double radius = 2.0;
				double particleX = player.getX() + Math.cos(angle) * radius;
				double particleZ = player.getZ() + Math.sin(angle) * radius;

				level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, particleX, player.getY(), particleZ, 1, 0.0D, 0.1D, 0.0D, 0.01D);
			}
		} else if (distance <= DIST_CLOSE) {
			player.displayClientMessage(Component.literal("§6✟ Getting closer... ✟"), true);
			// Add medium proximity sound
			SoundEvent medSound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("block.soul_sand.step"));
			if (medSound != null) {
				level.playSound(null, player.getX(), player.getY(), player.getZ(), medSound, SoundSource.PLAYERS, 0.1F, 1.2F);
			}
		} else if (distance <= DIST_MED) {
			player.displayClientMessage(Component.literal("§7✟ I sense something... ✟"), true);
		} else if (distance <= DIST_HIGH) {
			player.displayClientMessage(Component.literal("§8✟ A faint feeling in the distance... ✟"), true);
		}
	}

	private static void sendStructureProximityFeedback(ServerPlayer player, BlockPos structurePos) {
		double dx = player.getX() - (structurePos.getX() + 0.5);
		double dz = player.getZ() - (structurePos.getZ() + 0.5);
		double distance = Math.sqrt(dx * dx + dz * dz);

		ServerLevel level = (ServerLevel) player.level();

		// Play bell sound for structure proximity
		SoundEvent bellSound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("from_the_caves", "churchbell"));
		if (bellSound != null) {
			level.playSound(null, player.getX(), player.getY(), player.getZ(), bellSound, SoundSource.PLAYERS, 0.5F, 0.5F + level.random.nextFloat() * 0.1F);
		}

		// Unlike the marker feedback, every distance gets a message; beyond 2048 the catch-all
		// text is used.
		if (distance <= DIST_VERY_CLOSE) {
			player.displayClientMessage(Component.literal("§c§l✟ §4Very Close to the mineshaft... §c§l✟"), true);
			// Play additional close-range sound
			SoundEvent closeSound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("block.portal.ambient"));
			if (closeSound != null) {
				level.playSound(null, player.getX(), player.getY(), player.getZ(), closeSound, SoundSource.PLAYERS, 0.15F, 1.8F);
			}

			// Enhanced particle effects for very close distance
			for (int i = 0; i < 8; i++) {
				double angle = (2 * Math.PI * i) / 8;
				double radius = 2.0;
				double particleX = player.getX() + Math.cos(angle) * radius;
				double particleZ = player.getZ() + Math.sin(angle) * radius;

				level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, particleX, player.getY(), particleZ, 1, 0.0D, 0.1D, 0.0D, 0.01D);
			}
		} else if (distance <= DIST_CLOSE) {
			player.displayClientMessage(Component.literal("§6✟ The mineshaft is nearby... ✟"), true);
			// Add medium proximity sound
			SoundEvent medSound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("block.soul_sand.step"));
			if (medSound != null) {
				level.playSound(null, player.getX(), player.getY(), player.getZ(), medSound, SoundSource.PLAYERS, 0.1F, 1.2F);
			}
		} else if (distance <= DIST_MED) {
			player.displayClientMessage(Component.literal("§7✟ I sense the mineshaft... ✟"), true);
		} else if (distance <= DIST_STRUCTURE_FAR) {
			player.displayClientMessage(Component.literal("§8✟ The mineshaft in the distance... ✟"), true);
		} else if (distance <= DIST_STRUCTURE_VERY_FAR) {
			player.displayClientMessage(Component.literal("§8✟ The faraway mineshaft calls... ✟"), true);
		} else {
			player.displayClientMessage(Component.literal("§8✟ Something calls from very far away... ✟"), true);
		}
	}

	/*
	 * Highlight marker block with particles and sounds when player is close
	 */
	private static void highlightMarkerBlock(ServerLevel level, BlockPos markerPos, double distanceSq) {
		// Calculate highlight intensity based on distance (closer = more intense)
		double distance = Math.sqrt(distanceSq);
		// The result is clamped to 0.2–1.0. At 24 blocks or more it is 0.2 (10 particles). At 6
		// blocks it is 0.8 (17 particles), and the spiral below runs, which needs a distance under
		// 9 blocks.
		double intensityFactor = 1.0 - (distance / HIGHLIGHT_DISTANCE);
		intensityFactor = Math.max(0.2, Math.min(1.0, intensityFactor)); // Clamp between 0.2-1.0

		// Particle effects - more particles when closer for better visibility
		int particleCount = (int) (8 + intensityFactor * 12); // 8-20 particles

		// Create a more pronounced highlight effect around the marker block
		double centerX = markerPos.getX() + 0.5;
		double centerY = markerPos.getY() + 0.5;
		double centerZ = markerPos.getZ() + 0.5;

		// Sound effect - occasional bell sounds when very close
		SoundEvent bellSound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("block.bell.resonate"));
		if (bellSound != null && level.random.nextFloat() < 0.05f) { // 5% chance per highlight
			level.playSound(null, centerX, centerY, centerZ, bellSound, SoundSource.BLOCKS, 0.05F, 0.5F);
		}

		// Spawn particles around the marker block
		for (int i = 0; i < particleCount; i++) {
			double offsetX = (level.random.nextDouble() - 0.5) * 1.2; // Slightly wider spread
			double offsetY = level.random.nextDouble() * 1.5; // Taller spread for better visibility
			double offsetZ = (level.random.nextDouble() - 0.5) * 1.2;

			level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, centerX + offsetX, centerY + offsetY, centerZ + offsetZ, 1, 0.0D, 0.02D, 0.0D, 0.01D);
		}

		// Add extra spiral effect when very close
		if (intensityFactor > 0.7) {
			for (int i = 0; i < 3; i++) {
				double angle = level.random.nextDouble() * Math.PI * 2;
				double radius = 0.8;
				double spiralX = centerX + Math.cos(angle) * radius;
				double spiralZ = centerZ + Math.sin(angle) * radius;
				double spiralY = centerY + level.random.nextDouble() * 2.0; // Spiral upward

				level.sendParticles(ParticleTypes.ENCHANT, spiralX, spiralY, spiralZ, 1, 0.0D, 0.0D, 0.0D, 0.05D);
			}
		}
	}
}
