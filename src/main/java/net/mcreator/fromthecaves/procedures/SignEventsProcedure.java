/*
 * Drives random haunting events on signs near players during phases 1 and 2. On each player tick,
 * nearby signs are rescanned into a cache every 40 ticks. When a probability roll passes, one sign
 * that is neither cooling down nor in use is chosen, its block state, NBT and four lines are
 * saved, and an event is recorded under a new id. Each server tick then advances the recorded
 * events, rotating the block or rewriting its text. An event ends when the player has watched the
 * sign for 20 ticks and a 100-tick delay runs out, after 600 unwatched ticks, or when the player
 * or sign is gone; the saved sign is put back except when the sign is gone. The three static maps
 * are shared by all handlers, and logging out restores and drops that player's events.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SignEventsProcedure {
	/**
	 * These are per-tick base and cap chances passed to the shared probability roll; phase 2 uses
	 * the higher pair.
	 */
	private static final double BASE_PROB_PHASE1 = 0.000025;
	private static final double MAX_PROB_PHASE1 = 0.00003;
	private static final double BASE_PROB_PHASE2 = 0.000035;
	private static final double MAX_PROB_PHASE2 = 0.00004;
	/**
	 * The search volume is a horizontal disc of radius 12 blocks around the player, reaching 6
	 * blocks up and down.
	 */
	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	private static final int SEARCH_INTERVAL_TICKS = 40;
	/**
	 * This is compared with the dot product of two unit vectors, so 0.85 keeps the sign within
	 * about 32 degrees of the look direction.
	 */
	private static final double VIEW_ANGLE_THRESHOLD = 0.85;
	/**
	 * Ticks between the player's 20th consecutive viewing tick and the restore.
	 */
	private static final int RESTORE_DELAY_TICKS = 100;
	private static final int COOLDOWN_TICKS = 5;
	/**
	 * General messages are single strings wrapped onto sign lines by splitMessageToLines; the
	 * cross tables are already four lines, with the last two empty.
	 */
	private static final String[] GENERAL_MESSAGES = {"Here I am", "Behind", "Wait Here", "Don't move", "Below the floor", "You are never alone", "Shut your eyes", "So cold below", "Come lower", "It waits", "Watch the ground", "Below You", "Count to Ten", "Look Up", "Don't Turn Around", "Lights Out", "Listen Carefully", "Silence", "Do You Hear It?"};
	private static final String[][] WOODEN_CROSS_MESSAGES = {{"That cross...", "it burns me.", "", ""}, {"You should not", "carry that cross.", "", ""}, {"The wooden cross", "enrages me.", "", ""}, {"The cross", "burns me.", "", ""}, {"Take the cross", "away.", "", ""}, {"That cross", "hurts.", "", ""}, {"The cross", "weakens me.", "", ""}, {"I hate", "the cross.", "", ""}, {"The cross...", "it stings.", "", ""}, {"Hide", "the cross.", "", ""}, {"The cross steals", "my strength.", "", ""}, {"The cross", "blinds me.", "", ""}, {"Your cross", "hurts.", "", ""}, {"Drop", "the cross.", "", ""}, {"That cross burns", "my eyes.", "", ""}, {"The cross cracks", "my bones.", "", ""}, {"The cross", "banishes me.", "", ""}};
	private static final String[][] IRON_CROSS_MESSAGES = {{"The iron cross...", "I cannot take it.", "", ""}, {"Iron cross...", "too strong.", "", ""}, {"The metal burns", "my hands.", "", ""}, {"I fear the", "iron cross.", "", ""}, {"That Iron cross", "repels me.", "", ""}, {"The blessed", "iron cross hurts.", "", ""}, {"I cannot touch", "iron crosses.", "", ""}, {"Iron cross...", "it scorches.", "", ""}, {"The iron cross", "defeats me.", "", ""}, {"Iron cross...", "my weakness.", "", ""}};
	/**
	 * The kind is drawn uniformly from values(), so each of the eight kinds has equal odds.
	 */
	private enum SignEvent {
		SPIN_CLOCKWISE,
		SPIN_COUNTERCLOCKWISE,
		SPIN_RANDOM,
		FLIP_ROTATION,
		TEXT_CHANGE_GENERAL,
		TEXT_CHANGE_WOODEN_CROSS,
		TEXT_CHANGE_IRON_CROSS,
		TEXT_FADE
	}

	/**
	 * Holds the saved state and progress of one running event; originalText feeds the fade and the
	 * restore fallback, and originalSignNBT feeds the normal restore.
	 */
	private static class SignEventState {
		SignEvent event;
		Player player;
		BlockPos signPos;
		int tickCount;
		BlockState originalBlockState;
		Component[] originalText;
		CompoundTag originalSignNBT;
		/**
		 * playerViewing and viewingTicks count consecutive ticks spent looking at the sign;
		 * shouldRestore is never cleared once set, and restoreCountdown then runs down.
		 */
		boolean playerViewing;
		int viewingTicks;
		boolean shouldRestore;
		int restoreCountdown;
		/**
		 * Set after construction; restoreSign does nothing while it is null.
		 */
		ServerLevel level;
		SignEventState(SignEvent event, Player player, BlockPos signPos, BlockState originalBlockState, Component[] originalText, CompoundTag originalSignNBT) {
			this.event = event;
			this.player = player;
			this.signPos = signPos;
			this.tickCount = 0;
			this.originalBlockState = originalBlockState;
			this.originalText = originalText;
			this.originalSignNBT = originalSignNBT;
			this.playerViewing = false;
			this.viewingTicks = 0;
			this.shouldRestore = false;
			this.restoreCountdown = 0;
		}
	}

	/**
	 * Running events are keyed by an ever-increasing id taken from eventIdCounter, so two events
	 * never share a key.
	 */
	private static final Map<Integer, SignEventState> activeEvents = new HashMap<>();
	/**
	 * Maps each player UUID to the sign positions found by that player's latest rescan.
	 */
	private static final Map<UUID, List<BlockPos>> signCache = new HashMap<>();
	/**
	 * Maps a sign position to the game time before which it may not be chosen again.
	 */
	private static final Map<BlockPos, Long> signCooldowns = new HashMap<>();
	private static int eventIdCounter = 0;
	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// Forgets the player's cached signs, then restores and removes every event started for
		// this player, matched by object identity.
		Player player = event.getEntity();
		signCache.remove(player.m_20148_());
		activeEvents.entrySet().removeIf(entry -> {
			boolean match = entry.getValue().player == player;
			if (match) {
				restoreSign(entry.getValue());
			}

			return match;
		});
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Only the end phase is handled, so this runs once per player tick.
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;
		Level level = player.m_9236_();
		if (!(level instanceof ServerLevel))
			return;
		ServerLevel server = (ServerLevel) level;
		// Only phases 1 and 2 start events; onServerTick does not check the phase, so events
		// already running continue.
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 2)
			return;
		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;
		// Rescan nearby signs periodically rather than every tick
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			// The rescan runs before the probability roll, so the cache stays fresh even on ticks
			// that start no event.
			List<BlockPos> validSigns = findValidSigns(server, player.m_20183_());
			signCache.put(playerUUID, validSigns);
		}

		double baseProb = phase == 1 ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = phase == 1 ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		// Nothing below runs unless the roll returns true.
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "SignEvents"))
			return;
		List<BlockPos> cached = signCache.get(playerUUID);
		if (cached == null || cached.isEmpty())
			return;
		long currentTime = server.m_46467_();
		List<BlockPos> validSigns = new ArrayList<>(cached);
		// A copy is filtered so the cache keeps every sign; signs still cooling down or already in
		// a running event are dropped, so a sign hosts at most one event.
		validSigns.removeIf(pos -> signCooldowns.containsKey(pos) && currentTime < signCooldowns.get(pos));
		validSigns.removeIf(pos -> activeEvents.values().stream().anyMatch(s -> s.signPos.equals(pos)));
		if (validSigns.isEmpty())
			return;
		BlockPos chosenPos = validSigns.get(server.m_213780_().m_188503_(validSigns.size()));
		BlockEntity be = server.m_7702_(chosenPos);
		if (!(be instanceof SignBlockEntity))
			return;
		SignBlockEntity sign = (SignBlockEntity) be;
		BlockState originalBlockState = server.m_8055_(chosenPos);
		Component[] originalText = new Component[4];
		CompoundTag originalSignNBT = null;
		// The sign is saved before anything changes it; if reading its tag or lines throws, no
		// event starts and no cooldown is set.
		try {
			originalSignNBT = sign.m_187480_();
			for (int i = 0; i < 4; i++) {
				originalText[i] = sign.m_277142_().m_277138_(i, false);
			}
		} catch (Exception e) {
			return;
		}

		// Cooldown is in level game time: a sign picked at time 1000 can be picked again from
		// 1005, once its first event is no longer active.
		signCooldowns.put(chosenPos, currentTime + COOLDOWN_TICKS);
		SignEvent event = SignEvent.values()[server.m_213780_().m_188503_(SignEvent.values().length)];
		EventLogProcedure.logEvent(server, "Sign Event: " + event);
		SignEventState newState = new SignEventState(event, player, chosenPos, originalBlockState, originalText, originalSignNBT);
		newState.level = server;
		// The event does nothing until the next server tick, where its tickCount becomes 1.
		activeEvents.put(eventIdCounter++, newState);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
		Iterator<Map.Entry<Integer, SignEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, SignEventState> entry = iterator.next();
			SignEventState state = entry.getValue();
			// When the player is gone or no longer in a server level, the sign is put back and the
			// event is dropped.
			if (state.player == null || state.player.m_213877_() || !(state.player.m_9236_() instanceof ServerLevel)) {
				restoreSign(state);
				iterator.remove();
				continue;
			}

			ServerLevel server = state.level;
			BlockEntity be = server.m_7702_(state.signPos);
			// If the sign was broken or replaced, the event is dropped without a restore.
			if (!(be instanceof SignBlockEntity)) {
				iterator.remove();
				continue;
			}

			// tickCount is incremented before the handlers run, so the first handled tick sees 1,
			// which is when the text-change events write.
			state.tickCount++;
			// Once the player has looked at the sign for a second, schedule putting it back
			boolean isViewing = isPlayerLookingAtSign(state.player, state.signPos);
			if (isViewing) {
				if (!state.playerViewing) {
					state.playerViewing = true;
					state.viewingTicks = 0;
				}

				state.viewingTicks++;
				// On the 20th consecutive viewing tick the countdown is set to 100 and decremented
				// to 99 in that same tick, so the restore lands 99 ticks later. Looking away
				// before 20 resets the count; after that the restore stays scheduled.
				if (state.viewingTicks >= 20 && !state.shouldRestore) {
					state.shouldRestore = true;
					state.restoreCountdown = RESTORE_DELAY_TICKS;
				}
			} else {
				state.playerViewing = false;
				state.viewingTicks = 0;
			}

			if (state.shouldRestore) {
				state.restoreCountdown--;
				if (state.restoreCountdown <= 0) {
					restoreSign(state);
					iterator.remove();
					continue;
				}
			}

			// The handlers keep running while a restore countdown is pending.
			switch (state.event) {
				case SPIN_CLOCKWISE :
					handleSpinClockwise(server, state);
					break;
				case SPIN_COUNTERCLOCKWISE :
					handleSpinCounterclockwise(server, state);
					break;
				case SPIN_RANDOM :
					handleSpinRandom(server, state);
					break;
				case FLIP_ROTATION :
					handleFlipRotation(server, state);
					break;
				case TEXT_CHANGE_GENERAL :
					handleTextChangeGeneral(server, state);
					break;
				case TEXT_CHANGE_WOODEN_CROSS :
					handleTextChangeWoodenCross(server, state);
					break;
				case TEXT_CHANGE_IRON_CROSS :
					handleTextChangeIronCross(server, state);
					break;
				case TEXT_FADE :
					handleTextFade(server, state);
					break;
			}

			// Unwatched events end at tick 600; once a restore is scheduled this cap is ignored
			// and the countdown decides.
			if (state.tickCount >= 600 && !state.shouldRestore) {
				restoreSign(state);
				iterator.remove();
			}
		}
	}

	/**
	 * Scans every column inside the disc and every height in range, collecting positions whose
	 * state passes isSignBlock. A block 12 east and 1 north has 144 + 1 = 145 > 144 and is
	 * skipped.
	 */
	private static List<BlockPos> findValidSigns(ServerLevel level, BlockPos playerPos) {
		List<BlockPos> found = new ArrayList<>();
		int px = playerPos.m_123341_();
		int py = playerPos.m_123342_();
		int pz = playerPos.m_123343_();
		int r = SEARCH_RADIUS_H;
		int rSq = r * r;
		// The vertical range is clamped to the level's limits, so fewer layers are scanned near
		// the bottom or top.
		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);
		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
		for (int x = px - r; x <= px + r; x++) {
			for (int z = pz - r; z <= pz + r; z++) {
				int dx = x - px;
				int dz = z - pz;
				if (dx * dx + dz * dz <= rSq) {
					for (int y = minY; y <= maxY; y++) {
						mutable.m_122178_(x, y, z);
						// Only positions that pass this level check are read.
						if (level.m_46749_(mutable)) {
							BlockState state = level.m_8055_(mutable);
							if (isSignBlock(state)) {
								// A copy is stored, since the mutable position is overwritten on
								// the next step.
								found.add(mutable.m_7949_());
							}
						}
					}
				}
			}
		}

		return found;
	}

	/**
	 * Air is rejected first and any SignBlock passes; any other block passes when the text of its
	 * registry id contains "sign".
	 */
	private static boolean isSignBlock(BlockState state) {
		if (state.m_60795_())
			return false;
		if (state.m_60734_() instanceof SignBlock)
			return true;
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (key == null)
			return false;
		return key.toString().contains("sign");
	}

	/**
	 * Both vectors are normalized, so the dot product is the cosine of the angle between them. A
	 * dot of 0.9 at 5 blocks counts as viewing, while a dot of 0.9 at 9 blocks does not.
	 */
	private static boolean isPlayerLookingAtSign(Player player, BlockPos signPos) {
		Vec3 playerEye = player.m_20299_(1.0F);
		Vec3 signCenter = new Vec3(signPos.m_123341_() + 0.5, signPos.m_123342_() + 0.5, signPos.m_123343_() + 0.5);
		Vec3 toSign = signCenter.m_82546_(playerEye).m_82541_();
		Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
		double dot = playerLook.m_82526_(toSign);
		double distance = playerEye.m_82554_(signCenter);
		return dot > VIEW_ANGLE_THRESHOLD && distance <= 8.0;
	}

	/**
	 * Rotates the current state 90 degrees every 4 ticks; the four steps at ticks 4, 8, 12 and 16
	 * bring it back to its starting facing.
	 */
	private static void handleSpinClockwise(ServerLevel server, SignEventState state) {
		if (state.tickCount % 4 != 0)
			return;
		BlockState currentState = server.m_8055_(state.signPos);
		BlockState rotated = currentState.m_60717_(Rotation.CLOCKWISE_90);
		server.m_7731_(state.signPos, rotated, 3);
		server.m_5594_(null, state.signPos, SoundEvents.f_12634_, SoundSource.BLOCKS, 0.3F, 1.2F);
	}

	private static void handleSpinCounterclockwise(ServerLevel server, SignEventState state) {
		if (state.tickCount % 4 != 0)
			return;
		BlockState currentState = server.m_8055_(state.signPos);
		BlockState rotated = currentState.m_60717_(Rotation.COUNTERCLOCKWISE_90);
		server.m_7731_(state.signPos, rotated, 3);
		server.m_5594_(null, state.signPos, SoundEvents.f_12634_, SoundSource.BLOCKS, 0.3F, 1.2F);
	}

	/**
	 * Every 8 ticks one of three rotations is picked at random, and the sound pitch gets a random
	 * addition scaled by 0.4.
	 */
	private static void handleSpinRandom(ServerLevel server, SignEventState state) {
		if (state.tickCount % 8 != 0)
			return;
		BlockState currentState = server.m_8055_(state.signPos);
		Rotation[] rotations = {Rotation.CLOCKWISE_90, Rotation.COUNTERCLOCKWISE_90, Rotation.CLOCKWISE_180};
		Rotation randomRot = rotations[server.m_213780_().m_188503_(rotations.length)];
		BlockState rotated = currentState.m_60717_(randomRot);
		server.m_7731_(state.signPos, rotated, 3);
		server.m_5594_(null, state.signPos, SoundEvents.f_12634_, SoundSource.BLOCKS, 0.4F, 0.9F + server.m_213780_().m_188501_() * 0.4F);
	}

	/**
	 * Turns the sign 180 degrees every 10 ticks, so it alternates between two facings and matches
	 * its starting facing again on ticks 20, 40 and so on.
	 */
	private static void handleFlipRotation(ServerLevel server, SignEventState state) {
		if (state.tickCount % 10 != 0)
			return;
		BlockState currentState = server.m_8055_(state.signPos);
		BlockState rotated = currentState.m_60717_(Rotation.CLOCKWISE_180);
		server.m_7731_(state.signPos, rotated, 3);
		server.m_5594_(null, state.signPos, SoundEvents.f_12630_, SoundSource.BLOCKS, 0.5F, 1.0F);
	}

	/**
	 * Writes once, on the first handled tick; the text then stays until the restore.
	 */
	private static void handleTextChangeGeneral(ServerLevel server, SignEventState state) {
		if (state.tickCount != 1)
			return;
		BlockEntity be = server.m_7702_(state.signPos);
		if (be instanceof SignBlockEntity) {
			SignBlockEntity sign = (SignBlockEntity) be;
			String chosenMessage = GENERAL_MESSAGES[server.m_213780_().m_188503_(GENERAL_MESSAGES.length)];
			String[] lines = splitMessageToLines(chosenMessage);
			writeSignText(sign, lines, server, state.signPos);
			server.m_5594_(null, state.signPos, SoundEvents.f_12565_, SoundSource.BLOCKS, 0.6F, 1.3F);
		}
	}

	/**
	 * Same one-time write as the general case, using a ready-made four-line message.
	 */
	private static void handleTextChangeWoodenCross(ServerLevel server, SignEventState state) {
		if (state.tickCount != 1)
			return;
		BlockEntity be = server.m_7702_(state.signPos);
		if (be instanceof SignBlockEntity) {
			SignBlockEntity sign = (SignBlockEntity) be;
			String[] lines = WOODEN_CROSS_MESSAGES[server.m_213780_().m_188503_(WOODEN_CROSS_MESSAGES.length)];
			writeSignText(sign, lines, server, state.signPos);
			server.m_5594_(null, state.signPos, SoundEvents.f_12565_, SoundSource.BLOCKS, 0.6F, 0.8F);
		}
	}

	private static void handleTextChangeIronCross(ServerLevel server, SignEventState state) {
		if (state.tickCount != 1)
			return;
		BlockEntity be = server.m_7702_(state.signPos);
		if (be instanceof SignBlockEntity) {
			SignBlockEntity sign = (SignBlockEntity) be;
			String[] lines = IRON_CROSS_MESSAGES[server.m_213780_().m_188503_(IRON_CROSS_MESSAGES.length)];
			writeSignText(sign, lines, server, state.signPos);
			server.m_5594_(null, state.signPos, SoundEvents.f_12565_, SoundSource.BLOCKS, 0.6F, 0.8F);
		}
	}

	/**
	 * Lines shrink from the saved text, not the current text. At tickCount 30, progress is 3 and
	 * "Hello" becomes "He", while a line of 3 or fewer characters is blank from then on. Only
	 * plain strings are written, so styling is lost.
	 */
	private static void handleTextFade(ServerLevel server, SignEventState state) {
		if (state.tickCount % 10 != 0)
			return;
		BlockEntity be = server.m_7702_(state.signPos);
		if (be instanceof SignBlockEntity) {
			SignBlockEntity sign = (SignBlockEntity) be;
			// Drop one more trailing character from each line every 10 ticks
			int progress = state.tickCount / 10;
			String[] fadedMessages = new String[4];
			for (int i = 0; i < 4; i++) {
				Component original = state.originalText[i];
				String text = original.getString();
				if (progress < text.length()) {
					fadedMessages[i] = text.substring(0, text.length() - progress);
				} else {
					fadedMessages[i] = "";
				}
			}

			writeSignText(sign, fadedMessages, server, state.signPos);
			// Plays a sound on every other fade step.
			if (state.tickCount % 20 == 0) {
				server.m_5594_(null, state.signPos, SoundEvents.f_12331_, SoundSource.BLOCKS, 0.2F, 1.5F);
			}
		}
	}

	private static String[] splitMessageToLines(String message) {
		String[] lines = new String[]{"", "", "", ""};
		if (message.length() <= 15) {
			lines[0] = message;
			return lines;
		}

		String[] words = message.split(" ");
		if (words.length == 1) {
			lines[0] = message;
			return lines;
		}

		int lineIndex = 0;
		StringBuilder currentLine = new StringBuilder();
		for (String word : words) {
			// The +1 counts the joining space, and it is added even for the first word of a line.
			if (currentLine.length() + word.length() + 1 <= 15) {
				if (currentLine.length() > 0)
					currentLine.append(" ");
				currentLine.append(word);
			} else {
				if (lineIndex >= 3)
					break;
				lines[lineIndex] = currentLine.toString();
				lineIndex++;
				currentLine = new StringBuilder(word);
			}
		}

		// Stores the last line being built; lineIndex is at most 3 here.
		if (lineIndex < 4 && currentLine.length() > 0) {
			lines[lineIndex] = currentLine.toString();
		}

		return lines;
	}

	/**
	 * Sets the original block state back, then builds a new entity of the same type for that
	 * state, loads the saved NBT into it and places it in the level. If any of this throws, the
	 * old entity gets the original four lines as plain text.
	 */
	private static void restoreSign(SignEventState state) {
		if (state.level == null)
			return;
		ServerLevel server = state.level;
		BlockEntity be = server.m_7702_(state.signPos);
		if (!(be instanceof SignBlockEntity))
			return;
		try {
			// Put back the original block state and a fresh sign entity loaded from the saved NBT
			server.m_7731_(state.signPos, state.originalBlockState, 3);
			BlockEntity newBE = be.m_58903_().m_155264_(state.signPos, state.originalBlockState);
			if (newBE instanceof SignBlockEntity) {
				SignBlockEntity newSign = (SignBlockEntity) newBE;
				// Without a saved tag the new entity is not placed in the level.
				if (state.originalSignNBT != null) {
					newSign.m_142466_(state.originalSignNBT);
					server.m_151523_(newSign);
					newSign.m_6596_();
					server.m_7260_(state.signPos, state.originalBlockState, state.originalBlockState, 3);
				}
			}

			server.m_5594_(null, state.signPos, SoundEvents.f_12635_, SoundSource.BLOCKS, 0.5F, 1.0F);
		} catch (Exception e) {
			if (be instanceof SignBlockEntity) {
				SignBlockEntity sign = (SignBlockEntity) be;
				String[] originalStrings = new String[4];
				for (int i = 0; i < 4; i++) {
					originalStrings[i] = state.originalText[i].getString();
				}

				writeSignText(sign, originalStrings, server, state.signPos);
			}
		}
	}

	/**
	 * Rebuilds front_text in the sign's saved tag with a new messages list of four JSON text
	 * components, then loads the tag back; lines past the end of the given array become empty. The
	 * new front_text holds only messages, so any other keys it had are gone.
	 */
	private static void writeSignText(SignBlockEntity sign, String[] lines, ServerLevel level, BlockPos pos) {
		if (sign == null)
			return;
		try {
			CompoundTag tag = sign.m_187482_();
			CompoundTag front = new CompoundTag();
			ListTag msgs = new ListTag();
			for (int i = 0; i < 4; i++) {
				String line = (i < lines.length) ? lines[i] : "";
				msgs.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(line))));
			}

			front.m_128365_("messages", msgs);
			tag.m_128365_("front_text", front);
			tag.m_128359_("id", "minecraft:sign");
			sign.m_142466_(tag);
			sign.m_6596_();
			// Signals a block update with the state unchanged so that the changed text is sent
			// out.
			level.m_7260_(pos, sign.m_58900_(), sign.m_58900_(), 3);
		} catch (Exception e) {
			// Fall back to the older per-line "TextN" sign format
			try {
				CompoundTag tag = sign.m_187482_();
				// Writes only as many lines as are given, up to four; if this also throws, the
				// error is swallowed and nothing more is tried.
				for (int i = 0; i < Math.min(lines.length, 4); i++) {
					tag.m_128359_("Text" + (i + 1), Component.Serializer.m_130703_(Component.m_237113_(lines[i])));
				}

				tag.m_128359_("id", "minecraft:sign");
				sign.m_142466_(tag);
				sign.m_6596_();
				level.m_7260_(pos, sign.m_58900_(), sign.m_58900_(), 3);
			} catch (Exception e1) {
			}
		}
	}
}
