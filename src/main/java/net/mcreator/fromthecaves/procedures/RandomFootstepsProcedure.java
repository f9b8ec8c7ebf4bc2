/*
 * Plays phantom footstep sounds around players during phases 0 to 2. A per-player tick handler
 * checks the current phase and a dynamic probability roll, then samples a nearby solid block for
 * its step sound. It picks one of five path types and stores a FootstepEventState in a shared map.
 * A server tick handler then advances every stored walk, playing one step at a time along a
 * straight line from start to end, snapped down to the ground, until the step count is reached.
 * Logout, death or a change of level also drops the walk.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RandomFootstepsProcedure {

	/**
	 * Per-phase bounds passed to ChunkTensionProcedure.rollDynamicProbability; each later phase
	 * raises both the base and the maximum.
	 */
	private static final double BASE_PROB_PHASE0 = 0.00002;
	private static final double MAX_PROB_PHASE0  = 0.00003;

	private static final double BASE_PROB_PHASE1 = 0.000035;
	private static final double MAX_PROB_PHASE1  = 0.000045;

	private static final double BASE_PROB_PHASE2 = 0.000045;
	private static final double MAX_PROB_PHASE2  = 0.000055;

	/**
	 * Half-width of the door scan, giving a 21 by 21 horizontal area that is 5 blocks tall.
	 */
	private static final int SEARCH_RADIUS = 10;

	/**
	 * One pending walk: path endpoints and step count fixed at creation, plus a tick counter and
	 * step index that onServerTick advances.
	 */
	private static class FootstepEventState {
		Player player;
		Level level;
		SoundEvent sound;
		int type;
		int tickCount;
		int stepIndex;
		int maxSteps;
		Vec3 startPos;
		Vec3 endPos;
		int nextStepDelay;

		FootstepEventState(Player player, SoundEvent sound, int type, BlockPos detectedPos) {
			this.player = player;
			this.level = player.level();
			this.sound = sound;
			this.type = type;
			this.tickCount = 0;
			this.stepIndex = 0;

			Vec3 pPos = player.position();
			net.minecraft.util.RandomSource rand = player.level().getRandom();

			// Types 1-3: walk from the detected block towards the player
			if (type == 1 || type == 2 || type == 3) {
				// The walk starts at the block's centre and ends 1.2 blocks short of the player on
				// the same line, so the last step sounds right beside them.
				this.startPos = new Vec3(detectedPos.getX() + 0.5, detectedPos.getY(), detectedPos.getZ() + 0.5);
				Vec3 dir = pPos.subtract(this.startPos).normalize();
				this.endPos = pPos.subtract(dir.scale(1.2));

				if (type == 1) {
					// Type 1 is slow, at 25 to 39 ticks between steps, and type 2 is quick, at 10
					// to 14; type 3 starts at 15 and is re-rolled on every step in onServerTick.
					this.nextStepDelay = 25 + rand.nextInt(15);
				} else if (type == 2) {
					this.nextStepDelay = 10 + rand.nextInt(5);
				} else {
					this.nextStepDelay = 15; // Fallback
				}
			} 
			// Type 4: approach from behind the player's view
			else if (type == 4) {
				this.nextStepDelay = 40;
				Vec3 lookDir = player.getLookAngle();
				// Flattening the look vector keeps the path level. The walk runs from 10 to 4
				// blocks behind the player, so its length is 6, giving 6 steps 40 ticks apart.
				lookDir = new Vec3(lookDir.x, 0, lookDir.z).normalize();
				this.startPos = pPos.subtract(lookDir.scale(10));
				this.endPos = pPos.subtract(lookDir.scale(4));
			}
			// Type 5: Door
			else if (type == 5) {
				this.nextStepDelay = 15 + rand.nextInt(10);
				// findNearbyDoor returns the first door in scan order, not the closest one.
				BlockPos doorPos = findNearbyDoor((ServerLevel)player.level(), player.blockPosition());
				if (doorPos != null) {
					Vec3 dPos = new Vec3(doorPos.getX() + 0.5, doorPos.getY(), doorPos.getZ() + 0.5);
					Vec3 dir = dPos.subtract(pPos).normalize();
					// Both ends lie past the door as seen from the player, so the steps approach
					// the door from its far side.
					this.startPos = dPos.add(dir.scale(4)); // Coming from the door
					this.endPos = dPos.add(dir.scale(0.5));
				} else {
					// No door: walk along a wall in a random direction
					double angle = rand.nextDouble() * Math.PI * 2;
					Vec3 dir = new Vec3(Math.cos(angle), 0, Math.sin(angle));
					BlockPos wallPos = null;
					// Probes the horizontal ray from 2 to 9 blocks out; the first solid-render
					// block counts as the wall.
					for (int i = 2; i < 10; i++) {
						BlockPos p = BlockPos.containing(pPos.x + dir.x * i, pPos.y + dir.y * i, pPos.z + dir.z * i);
						if (player.level().getBlockState(p).isSolidRender(player.level(), p)) {
							wallPos = p;
							break;
						}
					}
					if (wallPos != null) {
						Vec3 wPos = new Vec3(wallPos.getX() + 0.5, wallPos.getY(), wallPos.getZ() + 0.5);
						// The path runs from 2 to 0.5 blocks beyond the wall, so the steps sound
						// from its other side.
						this.startPos = wPos.add(dir.scale(2));
						this.endPos = wPos.add(dir.scale(0.5));
					} else {
						// Fallback to type 4
						this.nextStepDelay = 40;
						Vec3 lookDir = player.getLookAngle();
						lookDir = new Vec3(lookDir.x, 0, lookDir.z).normalize();
						this.startPos = pPos.subtract(lookDir.scale(10));
						this.endPos = pPos.subtract(lookDir.scale(4));
					}
				}
			} else {
				// Types outside 1 to 5 stand still at the player's position; the zero-length path
				// still gets the minimum step count.
				this.startPos = pPos;
				this.endPos = pPos;
				this.nextStepDelay = 20;
			}

			// Calculate steps (approx 1 step per block)
			double distance = this.startPos.distanceTo(this.endPos);
			// Every walk has at least 3 steps. For example, a type 1 walk from 8.5 blocks away has
			// a path of 7.3 blocks, which rounds up to 8 steps.
			this.maxSteps = (int)Math.max(3, Math.ceil(distance));
		}
	}

	/**
	 * Shared by all players. Entries leave on logout, on death, when the player leaves the level the
	 * walk started in, or when the walk finishes.
	 */
	private static final Map<Integer, FootstepEventState> activeEvents = new HashMap<>();
	/**
	 * Map keys come from this counter and only keep the entries distinct.
	 */
	private static int eventIdCounter = 0;

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// Logout is handled here because onServerTick checks only liveness and level.
		activeEvents.entrySet().removeIf(entry -> entry.getValue().player == event.getEntity());
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Runs once per player per tick, at the END phase, on the server side only.
		if (ev.phase != TickEvent.Phase.END) return;
		Player player = ev.player;
		Level level = player.level();
		if (level.isClientSide() || !(level instanceof ServerLevel server)) return;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 0 || phase > 2) return; // Limit to first 3 phases

		double baseProb = BASE_PROB_PHASE0;
		double maxProb = MAX_PROB_PHASE0;

		if (phase == 1) {
			baseProb = BASE_PROB_PHASE1;
			maxProb = MAX_PROB_PHASE1;
		} else if (phase == 2) {
			baseProb = BASE_PROB_PHASE2;
			maxProb = MAX_PROB_PHASE2;
		}

		// Nothing further runs unless the roll succeeds.
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "RandomFootsteps")) return;

		// The sampled block supplies the step sound for every type, even when the path comes from
		// a door or from behind the player.
		BlockPos pos = findRandomSolidBlock(server, player.blockPosition());
		if (pos == null) return;

		BlockState state = server.getBlockState(pos);
		net.minecraft.world.level.block.SoundType soundType = state.getSoundType(server, pos, player);
		SoundEvent stepSound = soundType.getStepSound();

		// Pick random type: 1-3 = from the detected block, 4 = from behind, 5 = from a door
		int type = server.getRandom().nextInt(5) + 1;

		// Several walks can run for the same player at once, because no existing entry is checked.
		activeEvents.put(eventIdCounter++, new FootstepEventState(player, stepSound, type, pos));
		EventLogProcedure.logEvent(server, "Random Footsteps Event (Type " + type + ")");
	}

	private static BlockPos findRandomSolidBlock(ServerLevel level, BlockPos center) {
		net.minecraft.util.RandomSource rand = level.getRandom();
		for (int i = 0; i < 15; i++) {
			// Makes fifteen tries at offsets of -10 to 9 horizontally and -2 to 1 vertically. It
			// returns null, which skips the event, if none lands on a non-air solid-render block.
			BlockPos p = center.offset(rand.nextInt(20) - 10, rand.nextInt(4) - 2, rand.nextInt(20) - 10);
			if (!level.getBlockState(p).isAir() && level.getBlockState(p).isSolidRender(level, p)) {
				return p;
			}
		}
		return null;
	}

	private static BlockPos findNearbyDoor(ServerLevel level, BlockPos center) {
		for (int x = -SEARCH_RADIUS; x <= SEARCH_RADIUS; x++) {
			for (int y = -2; y <= 2; y++) {
				for (int z = -SEARCH_RADIUS; z <= SEARCH_RADIUS; z++) {
					BlockPos p = center.offset(x, y, z);
					BlockState state = level.getBlockState(p);
					if (state.getBlock() instanceof net.minecraft.world.level.block.DoorBlock) {
						return p;
					}
				}
			}
		}
		return null;
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		
		Iterator<Map.Entry<Integer, FootstepEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, FootstepEventState> entry = iterator.next();
			FootstepEventState state = entry.getValue();

			// Drops the walk once its player dies or is in a different level from the one the walk
			// began in.
			if (!state.player.isAlive() || state.player.level() != state.level) {
				iterator.remove();
				continue;
			}

			state.tickCount++;
			// The first step plays nextStepDelay ticks after creation, and the counter resets
			// after each step.
			if (state.tickCount >= state.nextStepDelay) {
				state.tickCount = 0;
				
				// Calculate position along the path
				double t = state.maxSteps > 1 ? (double) state.stepIndex / (state.maxSteps - 1) : 1.0;
				Vec3 playPos = state.startPos.lerp(state.endPos, t);

				// Snap Y to the first conducting block below
				BlockPos groundPos = BlockPos.containing(playPos.x, playPos.y + 1, playPos.z);
				for(int i=0; i<5; i++) {
					if (state.player.level().getBlockState(groundPos.below()).isRedstoneConductor(state.player.level(), groundPos.below())) {
						playPos = new Vec3(playPos.x, groundPos.getY(), playPos.z);
						break;
					}
					groundPos = groundPos.below();
				}

				if (state.type == 3) {
					// Irregular step timing
					state.nextStepDelay = 12 + state.player.level().getRandom().nextInt(18);
				}

				// A null excluded player means everyone in range, the target included, hears the
				// step.
				state.player.level().playSound(null, playPos.x, playPos.y, playPos.z, state.sound, SoundSource.BLOCKS, 0.6f, 1.0f);

				state.stepIndex++;
				// The walk ends after maxSteps sounds; removing through the iterator keeps the
				// loop valid.
				if (state.stepIndex >= state.maxSteps) {
					iterator.remove();
				}
			}
		}
	}
}
