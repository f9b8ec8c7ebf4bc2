/*
 * Runs random jukebox scare events on the server. On each player tick during phase 1 or 2, it
 * rescans nearby jukeboxes every 40 ticks into a per-player cache, rolls a chance, and registers
 * an event state for one jukebox that is off cooldown. The server tick handler advances every
 * registered state and dispatches on its event type to one of three handlers. An event ends after
 * 600 ticks, or sooner when a handler jumps tickCount to that limit. Each handler plays a pitched
 * disc sound with particles at the jukebox and reacts once the player comes within 3 blocks. The
 * static maps are shared by both tick handlers.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class JukeboxEventsProcedure {

	/**
	 * Base and maximum chances handed to ChunkTensionProcedure.rollDynamicProbability; phase 1
	 * uses the first pair and phase 2 the second.
	 */
	private static final double BASE_PROB_PHASE1 = 0.000035D;
	private static final double MAX_PROB_PHASE1 = 0.000045D;
	private static final double BASE_PROB_PHASE2 = 0.000045D;
	private static final double MAX_PROB_PHASE2 = 0.00005D;

	/**
	 * The horizontal radius is a circle in the x/z plane (dx*dx + dz*dz <= 144), while the
	 * vertical radius spans 6 layers above and below the player, so at most 13 layers are scanned.
	 */
	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	/**
	 * Compared against the player's own tick field, not against level game time.
	 */
	private static final int SEARCH_INTERVAL_TICKS = 40;
	/**
	 * Added to level game time: a jukebox triggered at time 1000 is excluded at 1004 and eligible
	 * again at 1005, even if its first event is still running.
	 */
	private static final int COOLDOWN_TICKS_LIMIT = 5;
	/**
	 * Age limit in server ticks; handlers set tickCount to this value so the next server tick
	 * stops the sound, removes any mob and drops the state.
	 */
	private static final int EVENT_DURATION = 600;

	private enum JukeboxEvent {
		DISTORTED_PLAY,
		REVERSED_ECHO,
		FALSE_SILENCE_JUMPSCARE
	}

	/**
	 * Per-event mutable state; level is captured at creation so the server tick can notice when
	 * the player's level changes, and the two timers use -1 to mean not started.
	 */
	private static class JukeboxEventState {
		JukeboxEvent event;
		Player player;
		Level level;
		BlockPos jukeboxPos;
		int tickCount;
		SoundEvent selectedDisc;
		float currentPitch;
		FROMTHECAVESSHADOWEntity mob;
		boolean playing;
		int despawnTimer;
		int jumpscareTimer;

		JukeboxEventState(JukeboxEvent event, Player player, BlockPos jukeboxPos) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.jukeboxPos = jukeboxPos;
			this.tickCount = 0;
			this.playing = false;
			this.despawnTimer = -1;
			this.jumpscareTimer = -1;
		}
	}

	/**
	 * Events keyed by a running counter, so one player or one jukebox can have several states at
	 * once.
	 */
	private static final Map<Integer, JukeboxEventState> activeEvents = new HashMap<>();
	/**
	 * Jukebox position mapped to the game time at which its cooldown ends.
	 */
	private static final Map<BlockPos, Long> jukeboxCooldowns = new HashMap<>();
	private static final Map<UUID, List<BlockPos>> jukeboxCache = new HashMap<>();
	private static int eventIdCounter = 0;

	private static final List<SoundEvent> MUSIC_DISCS = Arrays.asList(
			SoundEvents.f_12085_,
			SoundEvents.f_12140_,
			SoundEvents.f_12086_,
			SoundEvents.f_12141_,
			SoundEvents.f_12142_,
			SoundEvents.f_12143_,
			SoundEvents.f_12144_,
			SoundEvents.f_12146_,
			SoundEvents.f_12147_,
			SoundEvents.f_12149_,
			SoundEvents.f_12084_,
			SoundEvents.f_12148_,
			SoundEvents.f_184218_,
			SoundEvents.f_215723_,
			SoundEvents.f_12145_
	);

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Only the END phase is handled, so each player gets at most one roll per tick.
		if (event.phase != TickEvent.Phase.END) return;

		Player player = event.player;
		if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

		int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
		// Outside phases 1 and 2 nothing runs, not even the cache refresh.
		if (phase < 1 || phase > 2) return;

		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;

		// 1. Procesar caché
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			List<BlockPos> freshJukeboxes = findValidJukeboxes(serverLevel, player.m_20183_());
			jukeboxCache.put(playerUUID, freshJukeboxes);
		}

		// 2. Rollear evento usando tensión del chunk
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

		// Rolls before the cache is read, so a failed roll never touches the maps.
		if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, baseProb, maxProb, "JukeboxEvents")) return;

		// 3. Elegir Jukebox de la caché válida
		List<BlockPos> cachedJukeboxes = jukeboxCache.get(playerUUID);
		// Before the player's first tick that is a multiple of 40, there is no cache entry yet and
		// the method returns here.
		if (cachedJukeboxes == null || cachedJukeboxes.isEmpty()) return;

		long currentTime = serverLevel.m_46467_();
		// Copies the list so that removeIf prunes only this roll's candidates and leaves the
		// cached list intact.
		List<BlockPos> validJukeboxes = new ArrayList<>(cachedJukeboxes);

		// Limpiamos de la lista a los que siguen en cooldown
		validJukeboxes.removeIf(pos -> {
			if (jukeboxCooldowns.containsKey(pos)) {
				// Positions with no entry or an expired entry stay in the list.
				return currentTime < jukeboxCooldowns.get(pos);
			}
			return false;
		});

		if (validJukeboxes.isEmpty()) return;

		// Elección aleatoria del jukebox de la lista válida
		BlockPos chosenJukebox = validJukeboxes.get(serverLevel.m_213780_().m_188503_(validJukeboxes.size()));

		// Elección aleatoria del evento (Distorted, Reversed, Jumpscare)
		JukeboxEvent[] allEvents = JukeboxEvent.values();
		// Each of the three event types has equal odds.
		JukeboxEvent randomEvent = allEvents[serverLevel.m_213780_().m_188503_(allEvents.length)];

		// 4. Se dispara y entra en cooldown el bloque original (El Trigger)
		jukeboxCooldowns.put(chosenJukebox, currentTime + COOLDOWN_TICKS_LIMIT);
		EventLogProcedure.logEvent(serverLevel, "Jukebox Event: " + randomEvent);
		// The id is post-incremented, so every new state gets a key not used before.
		activeEvents.put(eventIdCounter++, new JukeboxEventState(randomEvent, player, chosenJukebox));
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;

		// Removal goes through the iterator, so entries can be dropped during the loop without a
		// ConcurrentModificationException.
		Iterator<Map.Entry<Integer, JukeboxEventState>> iter = activeEvents.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, JukeboxEventState> entry = iter.next();
			JukeboxEventState state = entry.getValue();

			// When this check fails, also once the player has left the jukebox's level, the event is
			// dropped without sending a stop-sound packet.
			if (!(state.player.m_9236_() instanceof ServerLevel serverLevel) || !state.player.m_6084_() || serverLevel != state.level) {
				if (state.mob != null && state.mob.m_6084_()) {
					state.mob.m_146870_();
					state.mob = null;
				}
				iter.remove();
				continue;
			}

			// Incremented before dispatch, so a handler's first call sees tickCount == 1 and runs
			// its setup.
			state.tickCount++;

			// Also ends events that were finished by a handler on the previous tick.
			if (state.tickCount >= EVENT_DURATION) {
				stopDiscSound(serverLevel, state.selectedDisc);
				if (state.mob != null && state.mob.m_6084_()) {
					state.mob.m_146870_();
					state.mob = null;
				}
				iter.remove();
				continue;
			}

			switch (state.event) {
				case DISTORTED_PLAY:
					handleDistortedPlay(serverLevel, state);
					break;
				case REVERSED_ECHO:
					handleReversedEcho(serverLevel, state);
					break;
				case FALSE_SILENCE_JUMPSCARE:
					handleFalseSilenceJumpscare(serverLevel, state);
					break;
			}
		}
	}

	/**
	 * Collects every loaded jukebox position in a vertical cylinder around center, reusing a
	 * single mutable position for the lookups.
	 */
	private static List<BlockPos> findValidJukeboxes(ServerLevel level, BlockPos center) {
		List<BlockPos> positions = new ArrayList<>();
		int cx = center.m_123341_();
		int cy = center.m_123342_();
		int cz = center.m_123343_();
		int radSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		// Clamps the scan to the level's height range; with a lower bound of 0 and the player at
		// y=3, minY = max(0, -3) = 0.
		int minY = Math.max(level.m_141937_(), cy - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, cy + SEARCH_RADIUS_V);

		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
		for (int x = cx - SEARCH_RADIUS_H; x <= cx + SEARCH_RADIUS_H; x++) {
			for (int z = cz - SEARCH_RADIUS_H; z <= cz + SEARCH_RADIUS_H; z++) {
				int dx = x - cx;
				int dz = z - cz;
				// Skips the corners of the square, so the column x=cx+12, z=cz+1 is dropped
				// because 144 + 1 > 144.
				if (dx * dx + dz * dz > radSq) continue;

				for (int y = minY; y <= maxY; y++) {
					mutable.m_122178_(x, y, z);
					// Positions that fail the m_46749_ check are skipped without reading their
					// block state.
					if (!level.m_46749_(mutable)) continue;
					BlockState state = level.m_8055_(mutable);
					if (isJukeboxBlock(state)) {
						positions.add(mutable.m_7949_());
					}
				}
			}
		}
		return positions;
	}

	private static boolean isJukeboxBlock(BlockState state) {
		// Returns early for states that pass m_60795_, before any registry lookup.
		if (state.m_60795_()) return false;
		if (state.m_60734_() instanceof JukeboxBlock) return true;
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (key == null) return false;
		// Any block whose registry key contains the substring matches, in any namespace, for
		// example an id like somemod:oak_jukebox.
		return key.toString().contains("jukebox");
	}

	/**
	 * Plays a slowed disc and spawns a shadow above the jukebox that is removed soon after the
	 * player looks at it; the event ends when the player gets close.
	 */
	private static void handleDistortedPlay(ServerLevel level, JukeboxEventState state) {
		if (state.tickCount == 1) {
			state.selectedDisc = MUSIC_DISCS.get(level.m_213780_().m_188503_(MUSIC_DISCS.size()));
			// Pitch falls in [0.1, 0.4), since the random float lies in [0, 1).
			state.currentPitch = 0.1f + level.m_213780_().m_188501_() * 0.3f;
			playDiscSound(level, state.jukeboxPos, state.selectedDisc, state.currentPitch);
			state.playing = true;

			FROMTHECAVESSHADOWEntity shadow = FromTheCavesModEntities.FROMTHECAVESSHADOW.get().m_20615_(level);
			if (shadow != null) {
				shadow.m_7678_(state.jukeboxPos.m_123341_() + 0.5, state.jukeboxPos.m_123342_() + 1, state.jukeboxPos.m_123343_() + 0.5, 0, 0);
				Vec3 toPlayer = state.player.m_20182_().m_82546_(shadow.m_20182_());
				// Faces the shadow toward the player: if f_82481_ is 1 and f_82479_ is 0, atan2
				// gives 90 degrees and the yaw becomes 0.
				float yaw = (float)(Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_) * 180.0 / Math.PI) - 90f;
				shadow.m_146922_(yaw);
				shadow.f_20885_ = yaw;
				shadow.f_20883_ = yaw;
				shadow.m_21557_(true);
				shadow.m_20225_(true);
				level.m_7967_(shadow);
				EventLogProcedure.logEvent(level, "Jukebox Shadow spawned");
				state.mob = shadow;
			}
		}

		// Emits one particle every third tick (3, 6, 9...) at a random point on a 0.5-block
		// circle, 1.2 above the jukebox's base.
		if (state.playing && state.tickCount % 3 == 0) {
			double angle = level.m_213780_().m_188500_() * 2 * Math.PI;
			double radius = 0.5;
			double px = Math.cos(angle) * radius;
			double pz = Math.sin(angle) * radius;
			level.m_8767_(ParticleTypes.f_123758_, state.jukeboxPos.m_123341_() + 0.5 + px, state.jukeboxPos.m_123342_() + 1.2, state.jukeboxPos.m_123343_() + 0.5 + pz, 1, 0, 0, 0, 0);
		}

		if (state.mob != null && state.mob.m_6084_()) {
			Vec3 eyePos = state.player.m_146892_();
			Vec3 mobEye = state.mob.m_146892_();
			Vec3 lookVec = mobEye.m_82546_(eyePos).m_82541_();
			Vec3 playerLook = state.player.m_20154_();
			double dot = playerLook.m_82526_(lookVec);
			// Angle between the player's view and the direction to the mob's eyes; the dot product
			// is clamped so that rounding cannot push acos outside its domain and return NaN.
			double angle = Math.acos(Mth.m_14008_(dot, -1.0, 1.0)) * (180.0 / Math.PI);

			// The timer starts only once and keeps counting even if the player then looks away.
			if (angle < 65 && state.despawnTimer < 0) {
				state.despawnTimer = 0;
			}

			if (state.despawnTimer >= 0) {
				state.despawnTimer++;
				// The timer becomes 1 on the tick the look is seen, so the mob is removed on the
				// 12th handler call from then on.
				if (state.despawnTimer >= 12) {
					state.mob.m_146870_();
					state.mob = null;
				}
			}
		}

		double distSq = state.player.m_20275_(state.jukeboxPos.m_123341_() + 0.5, state.jukeboxPos.m_123342_(), state.jukeboxPos.m_123343_() + 0.5);
		// Measured to the center of the jukebox's bottom face; a distance squared of 9 or less
		// means within 3 blocks.
		if (distSq <= 9.0) {
			stopDiscSound(level, state.selectedDisc);
			state.playing = false;
			if (state.mob != null && state.mob.m_6084_()) {
				state.mob.m_146870_();
				state.mob = null;
			}
			state.tickCount = EVENT_DURATION;
		}
	}

	/**
	 * Plays a disc at a fixed pitch of 0.67; when the player comes closer than 3 blocks, the sound
	 * stops and a STRANGE_DISC item pops out above the jukebox.
	 */
	private static void handleReversedEcho(ServerLevel level, JukeboxEventState state) {
		if (state.tickCount == 1) {
			state.selectedDisc = MUSIC_DISCS.get(level.m_213780_().m_188503_(MUSIC_DISCS.size()));
			state.currentPitch = 0.67f;
			playDiscSound(level, state.jukeboxPos, state.selectedDisc, state.currentPitch);
			state.playing = true;
		}

		if (state.playing && state.tickCount % 3 == 0) {
			double angle = level.m_213780_().m_188500_() * 2 * Math.PI;
			double radius = 0.5;
			double px = Math.cos(angle) * radius;
			double pz = Math.sin(angle) * radius;
			level.m_8767_(ParticleTypes.f_123758_, state.jukeboxPos.m_123341_() + 0.5 + px, state.jukeboxPos.m_123342_() + 1.2, state.jukeboxPos.m_123343_() + 0.5 + pz, 1, 0, 0, 0, 0);
		}

		double distSq = state.player.m_20275_(state.jukeboxPos.m_123341_() + 0.5, state.jukeboxPos.m_123342_(), state.jukeboxPos.m_123343_() + 0.5);
		if (distSq < 9.0) {
			stopDiscSound(level, state.selectedDisc);
			state.playing = false;
			ItemEntity disc = new ItemEntity(level, state.jukeboxPos.m_123341_() + 0.5, state.jukeboxPos.m_123342_() + 1.1, state.jukeboxPos.m_123343_() + 0.5,
					new ItemStack(FromTheCavesModItems.STRANGE_DISC.get()));
			double coneSpread = 0.4;
			// Each horizontal velocity component falls in [-0.2, 0.2), and the upward component is
			// fixed at 0.35.
			double dx = (level.m_213780_().m_188500_() - 0.5) * coneSpread;
			double dz = (level.m_213780_().m_188500_() - 0.5) * coneSpread;
			disc.m_20334_(dx, 0.35, dz);
			disc.m_32060_();
			level.m_7967_(disc);
			level.m_6263_(null, state.jukeboxPos.m_123341_() + 0.5, state.jukeboxPos.m_123342_() + 0.5, state.jukeboxPos.m_123343_() + 0.5,
					SoundEvents.f_12601_, SoundSource.BLOCKS, 0.3f, 0.8f);
			// Ends the event on the next server tick, so the disc drops only once.
			state.tickCount = EVENT_DURATION;
		}
	}

	/**
	 * Plays a slowed disc until the player is within 3 blocks, then cuts the sound and spawns a
	 * shadow that keeps turning toward the player for 20 ticks before it is removed.
	 */
	private static void handleFalseSilenceJumpscare(ServerLevel level, JukeboxEventState state) {
		if (state.tickCount == 1) {
			state.selectedDisc = MUSIC_DISCS.get(level.m_213780_().m_188503_(MUSIC_DISCS.size()));
			state.currentPitch = 0.1f + level.m_213780_().m_188501_() * 0.3f;
			playDiscSound(level, state.jukeboxPos, state.selectedDisc, state.currentPitch);
			state.playing = true;
		}

		if (state.playing && state.tickCount % 3 == 0) {
			double angle = level.m_213780_().m_188500_() * 2 * Math.PI;
			double radius = 0.5;
			double px = Math.cos(angle) * radius;
			double pz = Math.sin(angle) * radius;
			level.m_8767_(ParticleTypes.f_123758_, state.jukeboxPos.m_123341_() + 0.5 + px, state.jukeboxPos.m_123342_() + 1.2, state.jukeboxPos.m_123343_() + 0.5 + pz, 1, 0, 0, 0, 0);
		}

		// Because playing is cleared on approach, the spawn runs only once per event.
		if (state.playing) {
			double distSq = state.player.m_20275_(state.jukeboxPos.m_123341_() + 0.5, state.jukeboxPos.m_123342_(), state.jukeboxPos.m_123343_() + 0.5);
			if (distSq < 9.0) {
				stopDiscSound(level, state.selectedDisc);
				state.playing = false;
				FROMTHECAVESSHADOWEntity shadow = FromTheCavesModEntities.FROMTHECAVESSHADOW.get().m_20615_(level);
				if (shadow != null) {
					shadow.m_7678_(state.jukeboxPos.m_123341_() + 0.5, state.jukeboxPos.m_123342_() + 1, state.jukeboxPos.m_123343_() + 0.5, 0, 0);
					Vec3 toPlayer = state.player.m_20182_().m_82546_(shadow.m_20182_());
					float yaw = (float)(Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_) * 180.0 / Math.PI) - 90f;
					shadow.m_146922_(yaw);
					shadow.f_20885_ = yaw;
					shadow.f_20883_ = yaw;
					shadow.m_21557_(true);
					shadow.m_20225_(true);
					level.m_7967_(shadow);
					EventLogProcedure.logEvent(level, "Jukebox False Silence Shadow Jumpscare spawned");
					state.mob = shadow;
					// The countdown below also runs on this same tick, so the shadow exists for 20
					// handler calls unless the 600-tick limit hits first.
					state.jumpscareTimer = 20;
				} else {
					// If the entity cannot be created, the event ends with no jumpscare.
					state.tickCount = EVENT_DURATION;
				}
			}
		}

		// Re-aims the shadow at the player every tick, using the same yaw formula as at spawn.
		if (state.jumpscareTimer > 0) {
			if (state.mob != null && state.mob.m_6084_()) {
				Vec3 toPlayer = state.player.m_20182_().m_82546_(state.mob.m_20182_());
				float yaw = (float)(Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_) * 180.0 / Math.PI) - 90f;
				state.mob.m_146922_(yaw);
				state.mob.f_20885_ = yaw;
				state.mob.f_20883_ = yaw;
			}
			state.jumpscareTimer--;
			if (state.jumpscareTimer <= 0) {
				if (state.mob != null && state.mob.m_6084_()) {
					state.mob.m_146870_();
					state.mob = null;
				}
				state.tickCount = EVENT_DURATION;
			}
		}
	}

	/**
	 * Centers the sound on the block, in the RECORDS category at volume 3.0.
	 */
	private static void playDiscSound(ServerLevel level, BlockPos pos, SoundEvent sound, float pitch) {
		level.m_6263_(null, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, SoundSource.RECORDS, 3.0f, pitch);
	}

	/**
	 * Sends the stop packet to every player in the level, not only the event's player, and sends
	 * nothing if the sound has no registry key.
	 */
	private static void stopDiscSound(ServerLevel level, SoundEvent sound) {
		ResourceLocation key = ForgeRegistries.SOUND_EVENTS.getKey(sound);
		if (key != null) {
			ClientboundStopSoundPacket packet = new ClientboundStopSoundPacket(key, SoundSource.RECORDS);
			for (ServerPlayer p : level.m_6907_()) {
				p.f_8906_.m_9829_(packet);
			}
		}
	}
}
