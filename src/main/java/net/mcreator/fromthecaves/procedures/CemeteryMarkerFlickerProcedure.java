/*
 * Makes the light sources around a player who stands near a cemetery marker block go out and
 * relight on a timer, then puts them back once the player leaves. onPlayerTick runs at most once
 * per 60-tick window. It looks for a marker, scans for torches, wall torches, campfires, candles
 * and candle cakes, and registers a FlickerState for the lit ones that are not on cooldown.
 * onServerTick then advances every registered event each tick: it rechecks the marker, plays an
 * ambient energy sound and toggles each block when that block's timer comes due. The handlers
 * share activeFlickers, blockCooldowns and lastCheckTick, which onServerStopping empties or
 * resets.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Flicker effect near a Cemetery Marker: torches, candles and campfires around the player go out and relight.
 * - Scans light sources within 6 blocks of the player.
 * - Restores the light sources and stops once the player is no longer near a marker.
 * - Skipped while photosensitive mode is enabled.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CemeteryMarkerFlickerProcedure {
	private static final double MARKER_DETECTION_RADIUS = 9.0; // Radius for detecting a marker
	private static final double MAX_SOUND_DISTANCE = 9.0; // A player must be this close to a block to hear it
	private static final int SCAN_RADIUS_BLOCKS = 6; // Radius for scanning light sources
	private static final int FLICKER_MIN_TICKS = 25; // Minimum ticks between flickers
	private static final int FLICKER_MAX_TICKS = 55; // Maximum ticks between flickers
	private static final int COOLDOWN_TICKS = 400; // Per-block cooldown of 20 seconds
	private static final int CHECK_INTERVAL = 60; // Ticks between marker checks
	private static final float ENERGY_SOUND_VOLUME = 0.05F;
	private static final int ENERGY_SOUND_INTERVAL = 120; // Base ticks between energy sounds
	// Shared state
	private static final Map<Integer, FlickerState> activeFlickers = new HashMap<>();
	/**
	 * Maps a block position to the game time before which it may not join a new event. Entries are
	 * written when an event is created and are only removed by onServerStopping.
	 */
	private static final Map<BlockPos, Long> blockCooldowns = new HashMap<>();
	/**
	 * Key for the next entry in activeFlickers. It only grows, so each event gets a distinct key.
	 */
	private static int flickerIdCounter = 0;
	/**
	 * Game time of the most recent marker check, shared by all players and levels. See the
	 * throttle in onPlayerTick.
	 */
	private static long lastCheckTick = 0;

	// State of one flicker event
	private static class FlickerState {
		/**
		 * Player whose position is rechecked against markers every tick. The event ends if this
		 * player is removed or changes level.
		 */
		Player player;
		/**
		 * Level captured when the event is created. All block reads and writes of the event,
		 * including the final restore, go to this level.
		 */
		ServerLevel level;
		/**
		 * Blocks toggled by the event. An entry is dropped on any tick once the block at its
		 * position no longer matches its kind.
		 */
		List<LightBlockInfo> lightBlocks;
		/**
		 * Ticks since the event started, incremented once per server tick. nextEnergySoundTick and
		 * each nextFlickerTick are compared against it.
		 */
		int tickCount;
		int nextEnergySoundTick;

		FlickerState(Player player, List<LightBlockInfo> lightBlocks) {
			this.player = player;
			this.level = (ServerLevel) player.level();
			this.lightBlocks = lightBlocks;
			this.tickCount = 0;
			this.nextEnergySoundTick = ENERGY_SOUND_INTERVAL;
		}
	}

	// State of one light source block
	private static class LightBlockInfo {
		final BlockPos pos;
		final BlockState state;
		final boolean isWallTorch;
		final Direction facing; // Facing of a wall torch, null for other light sources
		final boolean isCampfire;
		final boolean isCandle;
		final boolean isCandleCake;
		boolean isLit;
		int nextFlickerTick; // Tick of this block's next flicker

		LightBlockInfo(BlockPos pos, BlockState state, boolean isWallTorch, Direction facing, boolean isCampfire, boolean isCandle, boolean isCandleCake) {
			// Made immutable because the position is used as a key in blockCooldowns.
			this.pos = pos.immutable();
			// State seen at scan time. Relighting writes this state back, so a torch returns with
			// its original properties.
			this.state = state;
			this.isWallTorch = isWallTorch;
			this.facing = facing;
			this.isCampfire = isCampfire;
			this.isCandle = isCandle;
			this.isCandleCake = isCandleCake;
			// Torches always start as lit. Campfires read CampfireBlock.LIT, and candles and
			// candle cakes read CandleBlock.LIT; both default to lit when the property is missing.
			// onPlayerTick drops the unlit ones before an event starts.
			this.isLit = isCampfire ? (state.hasProperty(CampfireBlock.LIT) ? state.getValue(CampfireBlock.LIT) : true) : (isCandle || isCandleCake ? (state.hasProperty(CandleBlock.LIT) ? state.getValue(CandleBlock.LIT) : true) : true);
			// The first flicker falls between tick 25 and tick 55 inclusive: nextInt(31) gives 0
			// to 30, which is added to 25.
			this.nextFlickerTick = FLICKER_MIN_TICKS + new Random().nextInt(FLICKER_MAX_TICKS - FLICKER_MIN_TICKS + 1);
		}
	}

	/**
	 * Clears the shared maps when the server stops, so events and cooldowns from one run do not
	 * carry into the next.
	 */
	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		activeFlickers.clear();
		blockCooldowns.clear();
		lastCheckTick = 0;
	}

	/**
	 * Starts new flicker events. It runs only in the END phase and only for server-side players.
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;
		Level level = player.level();
		if (!(level instanceof ServerLevel server))
			return;
		long currentTick = server.getGameTime();
		// lastCheckTick is shared by all players, so every player ticked on the tick that opens a
		// 60-tick window gets a marker check. Players ticked later in the window return here.
		if (currentTick != lastCheckTick && currentTick - lastCheckTick < CHECK_INTERVAL)
			return;
		// With lastCheckTick at 1000, ticks 1001 to 1059 return early and tick 1060 passes and
		// moves the window. A second player ticked at 1060 also passes, because currentTick then
		// equals lastCheckTick.
		lastCheckTick = currentTick;
		// The window is used up before this check, so no new event starts while the mode is on.
		if (PhotosensitiveSafetyProcedure.isPhotosensitiveModeEnabled(level))
			return;
		// Look for a cemetery marker near the player
		boolean markerNearby = checkForCemeteryMarker(server, player);
		if (markerNearby) {
			List<LightBlockInfo> lightBlocks = findNearbyLightBlocks(server, player);
			if (!lightBlocks.isEmpty()) {
				long currentTime = server.getGameTime();
				// Skip blocks still on cooldown
				lightBlocks.removeIf(block -> blockCooldowns.containsKey(block.pos) && currentTime < blockCooldowns.get(block.pos));
				// Skip light sources that are already unlit
				lightBlocks.removeIf(block -> !block.isLit);
				if (!lightBlocks.isEmpty()) {
					// Each block that joins an event gets a 400-tick cooldown. For example, an
					// event started at tick 1000 keeps those positions out of new events until
					// tick 1400, even if the event ends earlier.
					lightBlocks.forEach(block -> blockCooldowns.put(block.pos, currentTime + COOLDOWN_TICKS));
					// The same player can own several events at once, since nothing checks for a
					// running one.
					activeFlickers.put(flickerIdCounter++, new FlickerState(player, lightBlocks));
				}
			}
		}
	}

	/**
	 * Scans a cube of blocks out to 9 blocks on each axis from the player, clamped to the build
	 * height, and returns true at the first cemetery marker whose centre lies within 9 blocks. The
	 * bounds truncate the player's coordinates: a player at x 10.3 scans x 1 to 19. It is called
	 * once per check window in onPlayerTick and once per tick for each active event.
	 */
	private static boolean checkForCemeteryMarker(ServerLevel server, Player player) {
		Block cemeteryMarker = BuiltInRegistries.BLOCK.get(new ResourceLocation("from_the_caves", "cemetery_marker"));
		// If the lookup gives null, no player counts as near a marker, so every active event also
		// ends and restores on its next tick.
		if (cemeteryMarker == null)
			return false;
		int minX = (int) (player.getX() - MARKER_DETECTION_RADIUS);
		int maxX = (int) (player.getX() + MARKER_DETECTION_RADIUS);
		int minZ = (int) (player.getZ() - MARKER_DETECTION_RADIUS);
		int maxZ = (int) (player.getZ() + MARKER_DETECTION_RADIUS);
		int minY = Math.max(server.getMinBuildHeight(), (int) (player.getY() - MARKER_DETECTION_RADIUS));
		int maxY = Math.min(server.getMaxBuildHeight() - 1, (int) (player.getY() + MARKER_DETECTION_RADIUS));
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				for (int y = minY; y <= maxY; y++) {
					BlockPos pos = new BlockPos(x, y, z);
					if (server.getBlockState(pos).getBlock() == cemeteryMarker) {
						// Distance is measured to the block centre, so blocks in the cube's
						// corners beyond the 9-block sphere are ignored.
						double distanceSq = player.distanceToSqr(x + 0.5, y + 0.5, z + 0.5);
						if (distanceSq <= MARKER_DETECTION_RADIUS * MARKER_DETECTION_RADIUS)
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Collects every supported light source in a cube 13 blocks wide centred on the player's block
	 * position (6 each way plus the centre), clamped vertically to the build height. The kind
	 * flags passed to LightBlockInfo decide which branch toggles the block later. Other blocks are
	 * skipped.
	 */
	private static List<LightBlockInfo> findNearbyLightBlocks(ServerLevel server, Player player) {
		List<LightBlockInfo> lightBlocks = new ArrayList<>();
		int minX = player.blockPosition().getX() - SCAN_RADIUS_BLOCKS;
		int maxX = player.blockPosition().getX() + SCAN_RADIUS_BLOCKS;
		int minZ = player.blockPosition().getZ() - SCAN_RADIUS_BLOCKS;
		int maxZ = player.blockPosition().getZ() + SCAN_RADIUS_BLOCKS;
		int minY = Math.max(server.getMinBuildHeight(), player.blockPosition().getY() - SCAN_RADIUS_BLOCKS);
		int maxY = Math.min(server.getMaxBuildHeight() - 1, player.blockPosition().getY() + SCAN_RADIUS_BLOCKS);
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				for (int y = minY; y <= maxY; y++) {
					BlockPos pos = new BlockPos(x, y, z);
					BlockState state = server.getBlockState(pos);
					Block block = state.getBlock();
					// Wall torches are also TorchBlock instances, so they are excluded here and
					// left for the next branch, which records their facing.
					if (block instanceof TorchBlock && !(block instanceof WallTorchBlock)) {
						// Standing torches
						lightBlocks.add(new LightBlockInfo(pos, state, false, null, false, false, false));
					} else if (block instanceof WallTorchBlock) {
						// Wall torches
						Direction facing = state.getValue(WallTorchBlock.FACING);
						lightBlocks.add(new LightBlockInfo(pos, state, true, facing, false, false, false));
					} else if (block instanceof CampfireBlock) {
						// Campfires
						lightBlocks.add(new LightBlockInfo(pos, state, false, null, true, false, false));
					} else if (block instanceof CandleBlock) {
						// Candles
						lightBlocks.add(new LightBlockInfo(pos, state, false, null, false, true, false));
					} else if (block instanceof CandleCakeBlock) {
						// Candle cakes
						lightBlocks.add(new LightBlockInfo(pos, state, false, null, false, false, true));
					}
				}
			}
		}
		return lightBlocks;
	}

	/**
	 * Tells whether the position still holds a block of the recorded kind, in its lit or unlit
	 * form, so a block that was broken or replaced is dropped from its event. Campfires, candles
	 * and candle cakes keep one block type and only change a LIT property, so they need no unlit
	 * counterpart.
	 */
	private static boolean isValidLightBlock(ServerLevel server, LightBlockInfo block) {
		BlockState current = server.getBlockState(block.pos);
		Block currentBlock = current.getBlock();
		if (block.isCampfire)
			return currentBlock instanceof CampfireBlock;
		if (block.isWallTorch)
			return currentBlock instanceof WallTorchBlock || currentBlock == BuiltInRegistries.BLOCK.get(new ResourceLocation("from_the_caves", "ftcunlittorchwall"));
		if (block.isCandle)
			return currentBlock instanceof CandleBlock;
		if (block.isCandleCake)
			return currentBlock instanceof CandleCakeBlock;
		// Standing torches match any TorchBlock that is not a WallTorchBlock, or the
		// from_the_caves:ftcunlittorch block.
		return currentBlock instanceof TorchBlock && !(currentBlock instanceof WallTorchBlock) || currentBlock == BuiltInRegistries.BLOCK.get(new ResourceLocation("from_the_caves", "ftcunlittorch"));
	}

	/**
	 * Advances each active event by one tick. An event ends and restores its lights when its
	 * player is removed, has changed level or is no longer near a marker. Otherwise it plays the
	 * energy sound when due, drops blocks that no longer match and toggles each block whose timer
	 * has come due. Entries are removed through the iterator so they can be deleted during the
	 * loop.
	 */
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
		Iterator<Map.Entry<Integer, FlickerState>> iterator = activeFlickers.entrySet().iterator();
		// Blocks used for the unlit states
		Block unlitTorch = BuiltInRegistries.BLOCK.get(new ResourceLocation("from_the_caves", "ftcunlittorch"));
		Block unlitWallTorch = BuiltInRegistries.BLOCK.get(new ResourceLocation("from_the_caves", "ftcunlittorchwall"));
		// Campfires use the vanilla campfire block, which is turned off through its LIT property
		// rather than swapped for another block.
		Block unlitCampfire = BuiltInRegistries.BLOCK.get(new ResourceLocation("minecraft", "campfire"));
		SoundEvent fireExtinguishSound = SoundEvents.FIRE_EXTINGUISH;
		SoundEvent energySound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("from_the_caves", "energy"));
		// Without these blocks no flicker can run
		if (unlitTorch == null || unlitWallTorch == null || unlitCampfire == null) {
			activeFlickers.clear();
			return;
		}
		while (iterator.hasNext()) {
			Map.Entry<Integer, FlickerState> entry = iterator.next();
			FlickerState state = entry.getValue();
			// Each event keeps the level it was created in. A player who has left it counts as no
			// longer near a marker, so the lights are restored in that level.
			ServerLevel server = state.level;
			state.tickCount++;
			// Check whether the player is still near a marker
			boolean markerNearby = !state.player.isRemoved() && state.player.level() == server && checkForCemeteryMarker(server, state.player);
			if (!markerNearby) {
				// Relight all light sources and end the event
				for (LightBlockInfo block : state.lightBlocks) {
					// Only blocks still of their kind are restored, and each branch first checks
					// that the block is in its unlit form, so a block that is already lit is left
					// alone.
					if (isValidLightBlock(server, block)) {
						BlockState current = server.getBlockState(block.pos);
						if (block.isCampfire) {
							// Campfires
							if (current.getBlock() == unlitCampfire && current.hasProperty(CampfireBlock.LIT) && !current.getValue(CampfireBlock.LIT)) {
								// Writes the scan-time state with LIT set to true. Flag 3 updates
								// neighbours and sends the change to clients.
								server.setBlock(block.pos, block.state.setValue(CampfireBlock.LIT, true), 3);
								double px = block.pos.getX() + 0.5;
								double py = block.pos.getY() + 0.5;
								double pz = block.pos.getZ() + 0.5;
								Player p = server.getNearestPlayer(px, py, pz, MAX_SOUND_DISTANCE, false);
								// A null player sends the sound to every nearby client. It is sent
								// only when some player is within 9 blocks of the block centre.
								if (p != null)
									server.playSound(null, block.pos, fireExtinguishSound, SoundSource.BLOCKS, 0.02F, 0.5F);
								server.sendParticles(ParticleTypes.SMOKE, px, py, pz, 1, 0.1, 0.1, 0.1, 0.02);
							}
						} else if (block.isWallTorch) {
							// Wall torches
							if (current.getBlock() == unlitWallTorch) {
								server.setBlock(block.pos, block.state.setValue(WallTorchBlock.FACING, block.facing), 3);
								double px = block.pos.getX() + 0.5;
								double py = block.pos.getY() + 0.7;
								double pz = block.pos.getZ() + 0.5;
								Player p = server.getNearestPlayer(px, py, pz, MAX_SOUND_DISTANCE, false);
								if (p != null)
									server.playSound(null, block.pos, fireExtinguishSound, SoundSource.BLOCKS, 0.02F, 0.5F);
								server.sendParticles(ParticleTypes.SMOKE, px, py, pz, 1, 0.1, 0.1, 0.1, 0.02);
							}
						} else if (block.isCandle || block.isCandleCake) {
							// Candles and candle cakes
							if (current.hasProperty(CandleBlock.LIT) && !current.getValue(CandleBlock.LIT)) {
								// Candles relight from the current state rather than the stored
								// one, so a candle count changed during the event is kept.
								server.setBlock(block.pos, current.setValue(CandleBlock.LIT, true), 3);
								double px = block.pos.getX() + 0.5;
								double py = block.pos.getY() + 0.5;
								double pz = block.pos.getZ() + 0.5;
								Player p = server.getNearestPlayer(px, py, pz, MAX_SOUND_DISTANCE, false);
								if (p != null)
									server.playSound(null, block.pos, fireExtinguishSound, SoundSource.BLOCKS, 0.02F, 0.5F);
								server.sendParticles(ParticleTypes.SMOKE, px, py, pz, 1, 0.1, 0.1, 0.1, 0.02);
							}
						} else {
							// Standing torches
							if (current.getBlock() == unlitTorch) {
								server.setBlock(block.pos, block.state, 3);
								double px = block.pos.getX() + 0.5;
								double py = block.pos.getY() + 0.7;
								double pz = block.pos.getZ() + 0.5;
								Player p = server.getNearestPlayer(px, py, pz, MAX_SOUND_DISTANCE, false);
								if (p != null)
									server.playSound(null, block.pos, fireExtinguishSound, SoundSource.BLOCKS, 0.02F, 0.5F);
								server.sendParticles(ParticleTypes.SMOKE, px, py, pz, 1, 0.1, 0.1, 0.1, 0.02);
							}
						}
						block.isLit = true;
					}
				}
				// The event leaves activeFlickers, but its cooldowns stay in blockCooldowns until
				// they expire.
				iterator.remove();
				continue;
			}
			// Energy sound at the player's position
			if (energySound != null && state.tickCount >= state.nextEnergySoundTick) {
				double px = state.player.getX();
				double py = state.player.getY();
				double pz = state.player.getZ();
				// Pitch falls between 0.8 and 1.2.
				float randomPitch = 0.8F + server.getRandom().nextFloat() * 0.4F;
				server.playSound(null, px, py, pz, energySound, SoundSource.AMBIENT, ENERGY_SOUND_VOLUME, randomPitch);
				state.nextEnergySoundTick = state.tickCount + ENERGY_SOUND_INTERVAL + server.getRandom().nextInt(20);
			}
			// This runs before toggling, so no block of a changed kind is overwritten. An event
			// whose blocks are all gone ends here without the restore pass.
			state.lightBlocks.removeIf(lightBlock -> !isValidLightBlock(server, lightBlock));
			if (state.lightBlocks.isEmpty()) {
				iterator.remove();
				continue;
			}
			for (LightBlockInfo block : state.lightBlocks) {
				// Each block keeps its own timer, so blocks in one event flicker out of step.
				if (state.tickCount >= block.nextFlickerTick) {
					BlockState current = server.getBlockState(block.pos);
					if (block.isCampfire) {
						// Campfires
						if (current.getBlock() == unlitCampfire && current.hasProperty(CampfireBlock.LIT)) {
							// The tracked isLit decides the direction. A campfire tracked as unlit
							// is relit from the stored state, and one tracked as lit is turned off
							// only if it is still burning.
							if (!block.isLit) {
								server.setBlock(block.pos, block.state.setValue(CampfireBlock.LIT, true), 3);
								block.isLit = true;
							} else if (current.getValue(CampfireBlock.LIT)) {
								server.setBlock(block.pos, current.setValue(CampfireBlock.LIT, false), 3);
								block.isLit = false;
							}
						}
					} else if (block.isWallTorch) {
						// Wall torches
						if (current.getBlock() == unlitWallTorch && !block.isLit) {
							server.setBlock(block.pos, block.state.setValue(WallTorchBlock.FACING, block.facing), 3);
							block.isLit = true;
						} else if (current.getBlock() instanceof WallTorchBlock) {
							server.setBlock(block.pos, unlitWallTorch.defaultBlockState().setValue(WallTorchBlock.FACING, block.facing), 3);
							block.isLit = false;
						}
					} else if (block.isCandle || block.isCandleCake) {
						// Candles and candle cakes
						if (current.hasProperty(CandleBlock.LIT)) {
							// Relighting needs both the tracked flag and the block to be unlit. A
							// lit candle is put out whatever the flag says.
							if (!current.getValue(CandleBlock.LIT) && !block.isLit) {
								server.setBlock(block.pos, current.setValue(CandleBlock.LIT, true), 3);
								block.isLit = true;
							} else if (current.getValue(CandleBlock.LIT)) {
								server.setBlock(block.pos, current.setValue(CandleBlock.LIT, false), 3);
								block.isLit = false;
							}
						}
					} else {
						// Standing torches
						if (current.getBlock() == unlitTorch && !block.isLit) {
							server.setBlock(block.pos, block.state, 3);
							block.isLit = true;
						} else if (current.getBlock() instanceof TorchBlock) {
							// The unlit torch uses its default state, since a standing torch has
							// no facing to carry over.
							server.setBlock(block.pos, unlitTorch.defaultBlockState(), 3);
							block.isLit = false;
						}
					}
					// Smoke and sound, pitch depends on the new state
					double px = block.pos.getX() + 0.5;
					// Smoke rises from 0.5 above the block base for low blocks and from 0.7 for
					// torches, near the flame.
					double py = block.pos.getY() + (block.isCampfire || block.isCandle || block.isCandleCake ? 0.5 : 0.7);
					double pz = block.pos.getZ() + 0.5;
					server.sendParticles(ParticleTypes.SMOKE, px, py, pz, 1, 0.1, 0.1, 0.1, 0.02);
					Player p = server.getNearestPlayer(px, py, pz, MAX_SOUND_DISTANCE, false);
					if (p != null) {
						// Pitch tells the two directions apart: 0.05 after relighting, 0.1 after
						// putting out.
						server.playSound(null, block.pos, fireExtinguishSound, SoundSource.BLOCKS, 0.02F, block.isLit ? 0.05F : 0.1F);
					}
					// The next flicker comes 25 to 55 ticks after this one. For example, a block
					// due at tick 40 next flickers between tick 65 and tick 95.
					block.nextFlickerTick = state.tickCount + FLICKER_MIN_TICKS + new Random().nextInt(FLICKER_MAX_TICKS - FLICKER_MIN_TICKS + 1);
				}
			}
		}
	}
}
