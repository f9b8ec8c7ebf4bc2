/*
 * Plays a drawn-out run of hit sounds at a block 8 to 24 blocks from a player, started by a
 * per-player-tick probability roll whose odds depend on the current phase. The player tick picks
 * the target block and chooses either a metal or wood bang (for interactable blocks) or the
 * block's own hit sound followed by a final sound. It then stores a BreakEventState under a new
 * integer id in the shared activeEvents map. The server tick advances each stored run, playing one
 * sound whenever its delay elapses and dropping the run once all steps have played, or once its
 * player fails the m_6084_ check or changes level. Logging out drops that player's runs.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays repeated hit sounds at a block some distance from the player.
 * Supports both mining sounds (general blocks) and "bang" sounds (interactables, doors, trapdoors, metal).
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DistantBreakSoundsProcedure {
	/**
	 * Base and max chances passed to ChunkTensionProcedure.rollDynamicProbability; onPlayerTick
	 * picks the pair for phase 0, 1 or 2.
	 */
	private static final double BASE_PROB_PHASE0 = 2.5e-5;
	private static final double MAX_PROB_PHASE0 = 3.0e-5;
	private static final double BASE_PROB_PHASE1 = 3.5e-5;
	private static final double MAX_PROB_PHASE1 = 4.0e-5;
	private static final double BASE_PROB_PHASE2 = 4.5e-5;
	private static final double MAX_PROB_PHASE2 = 5.0e-5;
	/**
	 * Bounds of the horizontal distance sampled in findDistantBlock; the distance is drawn from
	 * [8, 24) before the offsets are truncated.
	 */
	private static final int MIN_SEARCH_RADIUS = 8;
	private static final int MAX_SEARCH_RADIUS = 24;

	/**
	 * Playback state of one run: tickCount counts ticks since the last sound, stepIndex counts
	 * sounds already played, and level is remembered so a level change can end the run.
	 */
	private static class BreakEventState {
		Player player;
		Level level;
		SoundEvent sound;
		SoundEvent finalSound;
		int tickCount;
		int stepIndex;
		int maxSteps;
		Vec3 pos;
		int nextDelay;
		float volume;
		float pitch;
		float finalPitch;

		BreakEventState(Player player, SoundEvent sound, SoundEvent finalSound, float volume, float pitch, float finalPitch, int maxSteps, BlockPos targetPos) {
			this.player = player;
			this.level = player.m_9236_();
			this.sound = sound;
			this.finalSound = finalSound;
			this.volume = volume;
			this.pitch = pitch;
			this.finalPitch = finalPitch;
			this.maxSteps = maxSteps;
			this.pos = new Vec3(targetPos.m_123341_() + 0.5, targetPos.m_123342_() + 0.5, targetPos.m_123343_() + 0.5);
			this.tickCount = 0;
			this.stepIndex = 0;
			// With a delay of 4 ticks and 8 to 20 steps, a run lasts 32 to 80 ticks; the first
			// sound plays on the fourth server tick after creation.
			this.nextDelay = 4; // Play sounds rapidly like breaking
		}
	}

	/**
	 * Only used to give each run a distinct map key.
	 */
	private static int eventIdCounter = 0;
	private static final Map<Integer, BreakEventState> activeEvents = new HashMap<>();

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// Matches runs by reference to the departing player object.
		activeEvents.entrySet().removeIf(entry -> entry.getValue().player == event.getEntity());
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		Player player = ev.player;
		Level level = player.m_9236_();
		if (level.m_5776_() || !(level instanceof ServerLevel server)) return;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		// Any phase outside 0 to 2 starts no runs.
		if (phase < 0 || phase > 2) return;

		double baseProb = BASE_PROB_PHASE0;
		double maxProb = MAX_PROB_PHASE0;
		if (phase == 1) {
			baseProb = BASE_PROB_PHASE1;
			maxProb = MAX_PROB_PHASE1;
		} else if (phase == 2) {
			baseProb = BASE_PROB_PHASE2;
			maxProb = MAX_PROB_PHASE2;
		}

		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "DistantBreakSounds")) {
			return;
		}

		// Null when none of the 60 samples found a usable block, so nothing is scheduled.
		BlockPos targetPos = findDistantBlock(server, player);
		if (targetPos == null) return;

		BlockState state = server.m_8055_(targetPos);
		Block block = state.m_60734_();
		SoundType soundType = state.getSoundType(server, targetPos, player);

		boolean interactable = isInteractableOrSpecial(block);

		SoundEvent hitSound;
		SoundEvent finalSound = null;
		float volume;
		float pitch;
		float finalPitch = 1.0f;
		// m_188503_(13) yields 0 to 12, giving 8 to 20 steps.
		int steps = 8 + server.m_213780_().m_188503_(13); // 8 to 20 hits for drawn-out mining

		if (interactable) {
			// Sounds 1 (Wood) or 2 (Metal) - Short bang like a mob pounding or player hitting with a tool
			volume = 0.5f;
			// Any of the four listed sound types, or an anvil, hopper, blast furnace or iron bars
			// block, selects the metal bang; every other interactable block gets the wood bang.
			boolean isMetallic = soundType == SoundType.f_56743_ || soundType == SoundType.f_56749_ ||
								soundType == SoundType.f_56728_ || soundType == SoundType.f_154663_ ||
								block instanceof AnvilBlock || block instanceof HopperBlock ||
								block instanceof BlastFurnaceBlock || block instanceof IronBarsBlock;

			if (isMetallic) {
				hitSound = SoundEvents.f_12600_;
			} else {
				hitSound = SoundEvents.f_12599_;
			}
			pitch = 1.0f;
		} else {
			// Sound 3 (General mining) - Continuous drawn out destruction (hit sound followed by a crunch)
			hitSound = soundType.m_56778_();
			// Non-interactable blocks get a distinct last sound; interactable runs leave
			// finalSound null, so every step repeats the bang.
			finalSound = soundType.m_56775_();
			volume = 1.5f;
			// Example: a block whose sound pitch is 1.0 plays its hits at 0.5 and its final sound
			// at 0.8.
			pitch = soundType.m_56774_() * 0.5f; // Lower pitch
			finalPitch = soundType.m_56774_() * 0.8f;
		}

		int eventId = eventIdCounter++;
		activeEvents.put(eventId, new BreakEventState(player, hitSound, finalSound, volume, pitch, finalPitch, steps, targetPos));

		// The metal test is run again here only to label the log entry.
		String logType = interactable ? (isMetallic(soundType, block) ? "Metal Bang" : "Wood Bang") : "Block Mining";
		EventLogProcedure.logEvent(server, "Distant Hit Sound Event (" + logType + " - " + steps + " hits)");
	}

	private static boolean isMetallic(SoundType type, Block block) {
		return type == SoundType.f_56743_ || type == SoundType.f_56749_ ||
			   type == SoundType.f_56728_ || type == SoundType.f_154663_ ||
			   block instanceof AnvilBlock || block instanceof HopperBlock ||
			   block instanceof BlastFurnaceBlock || block instanceof IronBarsBlock;
	}

	private static boolean isInteractableOrSpecial(Block block) {
		return block instanceof DoorBlock ||
			   block instanceof TrapDoorBlock ||
			   block instanceof ChestBlock ||
			   block instanceof EnderChestBlock ||
			   block instanceof BarrelBlock ||
			   block instanceof FenceGateBlock ||
			   block instanceof BaseEntityBlock ||
			   block instanceof CraftingTableBlock ||
			   block instanceof AnvilBlock ||
			   block instanceof BedBlock ||
			   block instanceof LeverBlock ||
			   block instanceof ButtonBlock ||
			   block instanceof LecternBlock ||
			   block instanceof ComposterBlock ||
			   block instanceof IronBarsBlock;
	}

	/**
	 * Takes 60 random samples around the player and returns the first interactable block it hits.
	 * Failing that, it returns the first non-air sample that passes the state's m_60838_ check, or
	 * null if there is none.
	 */
	private static BlockPos findDistantBlock(ServerLevel level, Player player) {
		RandomSource rand = level.m_213780_();
		BlockPos center = player.m_20183_();

		BlockPos fallback = null;

		for (int i = 0; i < 60; i++) {
			double angle = rand.m_188500_() * Math.PI * 2.0;
			double dist = MIN_SEARCH_RADIUS + rand.m_188500_() * (MAX_SEARCH_RADIUS - MIN_SEARCH_RADIUS);
			// The cast truncates toward zero: angle 0 with dist 8.7 gives dx 8 and dz 0, so a
			// sample can land just under MIN_SEARCH_RADIUS.
			int dx = (int) (Math.cos(angle) * dist);
			int dz = (int) (Math.sin(angle) * dist);
			// m_188503_(12) yields 0 to 11, so the vertical offset ranges from -6 to 5.
			int dy = rand.m_188503_(12) - 6;

			BlockPos p = center.m_7918_(dx, dy, dz);
			if (!level.m_46859_(p)) {
				BlockState state = level.m_8055_(p);
				Block block = state.m_60734_();

				if (isInteractableOrSpecial(block)) {
					return p; // Found an interactable block (door, chest, anvil), return immediately
				}

				// Only the first qualifying sample is kept, so later samples can replace it only
				// by being interactable.
				if (fallback == null && state.m_60838_(level, p)) {
					fallback = p;
				}
			}
		}
		return fallback;
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;

		Iterator<Map.Entry<Integer, BreakEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, BreakEventState> entry = iterator.next();
			BreakEventState state = entry.getValue();

			// A sequence stops as soon as its player fails this check or leaves the level it started
			// in, even mid-sequence.
			if (!state.player.m_6084_() || state.player.m_9236_() != state.level) {
				iterator.remove();
				continue;
			}

			state.tickCount++;
			// Example: with nextDelay 4, tickCount reaches 4 on the fourth tick, a sound plays,
			// and the counter restarts at 0.
			if (state.tickCount >= state.nextDelay) {
				state.tickCount = 0;

				// The last sound plays when stepIndex is maxSteps - 1; if finalSound is null, the
				// regular hit sound and pitch are used.
				boolean isFinalStep = (state.stepIndex == state.maxSteps - 1);
				SoundEvent soundToPlay = isFinalStep && state.finalSound != null ? state.finalSound : state.sound;
				float pitchToPlay = isFinalStep && state.finalSound != null ? state.finalPitch : state.pitch;

				// Plays at the stored position in the player's level, which is still the level the
				// sequence started in.
				state.player.m_9236_().m_6263_(null, state.pos.f_82479_, state.pos.f_82480_, state.pos.f_82481_, soundToPlay, SoundSource.BLOCKS, state.volume, pitchToPlay);

				// The run is removed right after its maxSteps-th sound, so a run that is not cut
				// short plays exactly maxSteps sounds.
				state.stepIndex++;
				if (state.stepIndex >= state.maxSteps) {
					iterator.remove();
				}
			}
		}
	}
}
