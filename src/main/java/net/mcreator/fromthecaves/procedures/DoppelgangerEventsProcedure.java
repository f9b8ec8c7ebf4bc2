/*
 * Runs short scripted doppelganger appearances around players on the server. At the end of each
 * player tick, in phases 1 and 2 only, a probability roll and an enclosure check may pick one of
 * four behaviours. The chosen behaviour spawns a doppelganger wearing that player's skin and
 * stores a state record in a shared static map. At the end of each level tick, every record whose
 * doppelganger lives in that level is advanced through a per-behaviour handler, and the record is
 * dropped once the entity is gone or its duration is used up. Logout and server shutdown purge
 * records from the same map.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.mcreator.fromthecaves.entity.DoppelgangerEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DoppelgangerEventsProcedure {

	// Phase 1: base and maximum per-tick trigger probabilities
	private static final double BASE_PROB_PHASE1 = 0.000025;
	/**
	 * Each pair is handed as base and cap to ChunkTensionProcedure.rollDynamicProbability once per
	 * player per tick; for scale, a flat chance of 0.000025 per tick means about one success in
	 * 40000 ticks.
	 */
	private static final double MAX_PROB_PHASE1 = 0.00003;

	// Phase 2: slightly higher
	private static final double BASE_PROB_PHASE2 = 0.000035;
	private static final double MAX_PROB_PHASE2 = 0.00004;

	/**
	 * Picked uniformly in triggerRandomEvent, but STALKER_MINING, WATCHING_ANIMAL and
	 * STORAGE_INTERACT can each be swapped for a fallback before the event is stored.
	 */
	private enum DoppelEvent {
		STALKER_MINING, PLAYER_MIMIC_MOVE, STORAGE_INTERACT, WATCHING_ANIMAL
	}

	/**
	 * Mutable per-event record, created once per trigger and advanced one step per level tick;
	 * fields are grouped by the behaviour that reads them.
	 */
	private static class DoppelEventState {
		DoppelEvent event;
		Player player;
		DoppelgangerEntity doppel;
		Vec3 targetPos;
		/**
		 * Starts at 0 and is incremented after each handler call; it is compared against duration
		 * and also drives every modulo-based timing cycle.
		 */
		int tickCount;
		int duration;
		/**
		 * Container the storage behaviour walks to; when null, that behaviour turns into
		 * PLAYER_MIMIC_MOVE.
		 */
		BlockPos targetBlock;

		// Mimic fields
		boolean isEscaping;
		int escapeTicks;

		// Stalker Mining fields
		long freezeUntil;
		/**
		 * The storage behaviour also uses this flag and counter for its final stare, after which
		 * the doppelganger is discarded.
		 */
		boolean isStaringMiner;
		int stareTicksMiner;
		boolean isEscapingMiner;
		int escapeTicksMiner;

		// Storage Interact fields
		boolean isInteracting;

		// Watching Animal fields
		int watchedTicks;
		/**
		 * Once set, the watching behaviour only sinks without physics until the doppelganger is
		 * discarded.
		 */
		boolean isVanishing;
		int vanishTicks;
		boolean isStaringPlayer;

		DoppelEventState(DoppelEvent event, Player player, DoppelgangerEntity doppel, int duration) {
			this.event = event;
			this.player = player;
			this.doppel = doppel;
			this.tickCount = 0;
			this.duration = duration;
		}
	}

	/**
	 * Keyed by an ever-increasing counter rather than by player, so one player can have several
	 * events at once; entries are removed only in onWorldTick, on logout and on server stop.
	 */
	private static final Map<Integer, DoppelEventState> activeEvents = new HashMap<>();
	private static int eventIdCounter = 0;

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		// Records are matched by object identity with the Player captured at trigger time.
		activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
	}

	@SubscribeEvent
	public static void onServerStopping(net.minecraftforge.event.server.ServerStoppingEvent event) {
		activeEvents.clear();
		// Resetting the counter means ids start again from 0 after a restart within the same
		// process.
		eventIdCounter = 0;
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Player ticks fire in both START and END phases; filtering on END makes the roll run once
		// per tick.
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;
		// Client-side player ticks stop here, and the pattern binds the ServerLevel used below.
		if (!(player.level() instanceof ServerLevel server))
			return;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		// Phases outside 1 and 2 produce no doppelganger events at all.
		if (phase < 1 || phase > 2)
			return;

		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "DoppelgangerEvents"))
			return;

		// The 27-block enclosure scan runs only after the rare successful roll.
		if (!isClosedTunnel(server, player.blockPosition()))
			return;

		triggerRandomEvent(server, player);
	}

	/**
	 * Counts air blocks in the 3x3x3 cube around the player's feet block, centre included, and
	 * accepts 2 to 20 of them. Standing on flat open ground gives 9 solid blocks below and 18 air
	 * blocks, so it passes; hanging in open air gives 27, so it fails.
	 */
	private static boolean isClosedTunnel(LevelReader world, BlockPos center) {
		int airCount = 0;
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				for (int dz = -1; dz <= 1; dz++) {
					BlockPos pos = center.offset(dx, dy, dz);
					if (world.getBlockState(pos).isAir()) {
						airCount++;
					}
				}
			}
		}
		return airCount >= 2 && airCount <= 20;
	}

	private static void triggerRandomEvent(ServerLevel server, Player player) {
		// Each of the four events has a 1 in 4 chance before the fallbacks below apply.
		List<DoppelEvent> possibleEvents = new ArrayList<>(Arrays.asList(
				DoppelEvent.STALKER_MINING, DoppelEvent.PLAYER_MIMIC_MOVE,
				DoppelEvent.STORAGE_INTERACT, DoppelEvent.WATCHING_ANIMAL));
		DoppelEvent eventType = possibleEvents.get(server.getRandom().nextInt(possibleEvents.size()));

		// No mining doppelganger at Y 45 or above
		if (eventType == DoppelEvent.STALKER_MINING && player.getY() >= 45.0) {
			eventType = server.getRandom().nextBoolean() ? DoppelEvent.PLAYER_MIMIC_MOVE : DoppelEvent.STORAGE_INTERACT;
		}

		Vec3 spawnPos = null;
		// Watching Animal: try to spawn near an animal
		if (eventType == DoppelEvent.WATCHING_ANIMAL) {
			// Searches for animals in the player's bounding box grown by 24 blocks on every side.
			List<net.minecraft.world.entity.animal.Animal> animals = server.getEntitiesOfClass(
					net.minecraft.world.entity.animal.Animal.class, player.getBoundingBox().inflate(24.0));
			if (!animals.isEmpty()) {
				net.minecraft.world.entity.animal.Animal targetAnimal = animals.get(server.getRandom().nextInt(animals.size()));
				BlockPos animalPos = targetAnimal.blockPosition();
				for (int i = 0; i < 15; i++) {
					// The offsets are -2..2 horizontally and -1..1 vertically, and a spot needs
					// two stacked air blocks over a non-air floor.
					BlockPos check = animalPos.offset(server.getRandom().nextInt(5)-2, server.getRandom().nextInt(3)-1, server.getRandom().nextInt(5)-2);
					if (server.getBlockState(check).isAir() && server.getBlockState(check.above()).isAir() && !server.getBlockState(check.below()).isAir()) {
						spawnPos = Vec3.atBottomCenterOf(check);
						break;
					}
				}
				if (spawnPos == null) {
					// Fallback if no spot near animal found
					eventType = server.getRandom().nextBoolean() ? DoppelEvent.PLAYER_MIMIC_MOVE : DoppelEvent.STORAGE_INTERACT;
				}
			} else {
				// Fallback if no animals nearby
				eventType = server.getRandom().nextBoolean() ? DoppelEvent.PLAYER_MIMIC_MOVE : DoppelEvent.STORAGE_INTERACT;
			}
		}

		// Storage events spawn in a 6 to 35 block ring and the others in a 14 to 24 block ring;
		// for example, a random 0.5 gives 6 + 0.5 * 29 = 20.5 blocks for storage.
		double minSpawnDist = (eventType == DoppelEvent.STORAGE_INTERACT) ? 6.0 : 14.0;
		double maxSpawnDist = (eventType == DoppelEvent.STORAGE_INTERACT) ? 35.0 : 24.0;

		if (spawnPos == null) {
			for (int i = 0; i < 30; i++) {
				double angle = server.getRandom().nextDouble() * 2 * Math.PI;
				double dist = minSpawnDist + server.getRandom().nextDouble() * (maxSpawnDist - minSpawnDist);
				// The int casts truncate toward zero, and the vertical offset is -3..3, so sampled
				// spots can be above or below the player.
				BlockPos check = player.blockPosition().offset((int) (Math.cos(angle) * dist),
						server.getRandom().nextInt(7) - 3, (int) (Math.sin(angle) * dist));
				if (server.getBlockState(check).isAir() && server.getBlockState(check.above()).isAir()
						&& !server.getBlockState(check.below()).isAir()) {
					spawnPos = Vec3.atBottomCenterOf(check);
					break;
				}
			}
		}

		// Last resort after 30 failed samples: a point 14 to 24 blocks away at the player's exact
		// height, with no air or floor check.
		if (spawnPos == null) {
			double angle = server.getRandom().nextDouble() * 2 * Math.PI;
			double dist = 14.0 + server.getRandom().nextDouble() * 10.0;
			spawnPos = player.position().add(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
		}

		// If entity creation returns null, nothing is spawned or recorded.
		DoppelgangerEntity doppel = FromTheCavesModEntities.DOPPELGANGER.get().create(server);
		if (doppel == null)
			return;

		doppel.moveTo(spawnPos.x, spawnPos.y, spawnPos.z, server.getRandom().nextFloat() * 360, 0);
		doppel.setTargetSkinUuid(player.getUUID());
		// These persistent-data tags are only written here; this class never reads them back.
		doppel.getPersistentData().putBoolean("isEventDoppel", true);
		doppel.getPersistentData().putBoolean("isMirror", false);
		doppel.getPersistentData().putLong("sightedTick", -1);
		doppel.setNoAi(false);

		if (eventType == DoppelEvent.WATCHING_ANIMAL) {
			doppel.setSilent(true);
		}

		if (eventType == DoppelEvent.STALKER_MINING) {
			doppel.getPersistentData().putBoolean("isMiner", true);
			doppel.getPersistentData().putUUID("targetUUID", player.getUUID());
			doppel.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
		}

		// The entity is added to the world before its record is built; the 800-tick duration is 40
		// seconds at 20 ticks per second.
		server.addFreshEntity(doppel);
		DoppelEventState state = new DoppelEventState(eventType, player, doppel, 800);

		switch (eventType) {
			case STORAGE_INTERACT:
				// Takes the closest block within 20 blocks horizontally and 10 vertically of the
				// player whose lower-cased description id contains one of the container words, so
				// an id such as block.minecraft.chest matches.
				Optional<BlockPos> target = BlockPos.findClosestMatch(player.blockPosition(), 20, 10, p -> {
					BlockState bs = server.getBlockState(p);
					String name = bs.getBlock().getDescriptionId().toLowerCase();
					return name.contains("chest") || name.contains("barrel") || name.contains("furnace")
							|| name.contains("hopper") || name.contains("shulker") || name.contains("dispenser")
							|| name.contains("dropper");
				});
				if (target.isPresent())
					state.targetBlock = target.get();
				else
					state.event = DoppelEvent.PLAYER_MIMIC_MOVE;
				break;
			default :
				break;
		}

		// The id is post-incremented, so the first id is 0; the log shows the event after any
		// storage-to-mimic swap.
		activeEvents.put(eventIdCounter++, state);
		EventLogProcedure.logEvent(server, "Doppelganger Event: " + state.event);
	}

	@SubscribeEvent
	public static void onWorldTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel server))
			return;

		// An explicit iterator lets records be removed during the loop without a
		// ConcurrentModificationException.
		Iterator<Map.Entry<Integer, DoppelEventState>> it = activeEvents.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, DoppelEventState> entry = it.next();
			DoppelEventState state = entry.getValue();
			// Each level posts its own tick: an event advances only with its doppelganger's level.
			if (state.doppel != null && state.doppel.level() != server)
				continue;

			// Handlers end their own events by discarding the doppelganger; that makes isAlive
			// false, so the record is removed on the next tick of that level.
			if (state.doppel == null || !state.doppel.isAlive() || state.tickCount >= state.duration) {
				if (state.doppel != null && state.doppel.isAlive())
					state.doppel.discard();
				it.remove();
				continue;
			}

			// The handler sees tickCount before it is incremented, so the modulo checks also fire
			// on the very first handled tick.
			handleEventTick(state);
			state.tickCount++;
		}
	}

	private static void handleEventTick(DoppelEventState state) {
		// The stalker controls its own looking and rotation, so the shared look logic is skipped
		// for it.
		if (state.event != DoppelEvent.STALKER_MINING) {
			handleLookLogic(state);
		}
		switch (state.event) {
			case STORAGE_INTERACT :
				handleStorageInteract(state);
				break;
			case STALKER_MINING :
				handleStalkerMining(state);
				break;
			case PLAYER_MIMIC_MOVE :
				handleMimicMove(state);
				break;
			case WATCHING_ANIMAL :
				handleWatchingAnimal(state);
				break;
		}
	}

	/**
	 * The mimic always faces the player. The other behaviours return the gaze only when the player
	 * looks within about 35 degrees of them, since the cosine of 35 degrees is about 0.82.
	 */
	private static void handleLookLogic(DoppelEventState state) {
		Player player = state.player;
		Mob mob = state.doppel;
		if (state.event == DoppelEvent.PLAYER_MIMIC_MOVE) {
			mob.getLookControl().setLookAt(player, 30.0F, 30.0F);
		} else {
			Vec3 toMob = mob.getEyePosition().subtract(player.getEyePosition()).normalize();
			double dot = player.getLookAngle().dot(toMob);
			if (dot > 0.82) {
				mob.getLookControl().setLookAt(player, 30.0F, 30.0F);
			}
		}
	}

	private static void handleStalkerMining(DoppelEventState state) {
		DoppelgangerEntity doppel = state.doppel;
		// The cast holds because onWorldTick only calls handlers for doppelgangers in the
		// ServerLevel being ticked.
		ServerLevel server = (ServerLevel) doppel.level();
		Player player = state.player;

		// The stalker's states are checked in order: escaping, then staring, then approaching. An
		// escape discards the doppelganger after 61 ticks.
		if (state.isEscapingMiner) {
			state.escapeTicksMiner++;
			if (state.escapeTicksMiner > 60) {
				doppel.discard();
				return;
			}
			Vec3 escapeDir = doppel.position().subtract(player.position()).normalize();
			// Converts direction to Minecraft yaw, where 0 faces +Z; for example, direction (0, 0,
			// 1) gives atan2(1, 0) = 90 degrees, and 90 - 90 = 0.
			float yaw = (float) Math.toDegrees(Math.atan2(escapeDir.z, escapeDir.x)) - 90.0f;
			doppel.setYRot(yaw);
			doppel.yBodyRot = yaw;
			doppel.yHeadRot = yaw;
			// The doppelganger moves 0.2 blocks per tick horizontally away from the player and
			// keeps its vertical speed so gravity still applies.
			doppel.setDeltaMovement(escapeDir.x * 0.2, doppel.getDeltaMovement().y, escapeDir.z * 0.2);
			doppel.move(MoverType.SELF, doppel.getDeltaMovement());
			mineInFront(server, doppel, player, state.tickCount);
			return;
		}

		if (state.isStaringMiner) {
			state.stareTicksMiner++;
			doppel.setDeltaMovement(Vec3.ZERO);
			doppel.getLookControl().setLookAt(player, 60.0f, 60.0f);
			// The stare holds the doppelganger still for 41 ticks, because the check is greater
			// than 40, before the escape starts.
			if (state.stareTicksMiner > 40) {
				state.isStaringMiner = false;
				state.isEscapingMiner = true;
			}
			return;
		}

		double dist = doppel.distanceTo(player);
		// Being spotted within 2.5 blocks along a clear line of sight starts the stare, even
		// during a freeze, because the freeze is checked later.
		if (dist < 2.5 && isPlayerLookingAt(player, doppel)) {
			state.isStaringMiner = true;
			state.stareTicksMiner = 0;
			return;
		}

		if (server.getGameTime() < state.freezeUntil) {
			doppel.setDeltaMovement(Vec3.ZERO);
			return;
		}

		// The doppelganger approaches at 0.12 blocks per tick until it is within 1.2 blocks, then
		// holds still while it keeps mining.
		if (dist > 1.2) {
			Vec3 diff = player.position().subtract(doppel.position()).normalize();
			float yaw = (float) Math.toDegrees(Math.atan2(diff.z, diff.x)) - 90.0f;
			doppel.setYRot(yaw);
			doppel.yBodyRot = yaw;
			doppel.yHeadRot = yaw;
			doppel.setDeltaMovement(diff.x * 0.12, doppel.getDeltaMovement().y, diff.z * 0.12);
			doppel.move(MoverType.SELF, doppel.getDeltaMovement());
		} else {
			doppel.setDeltaMovement(Vec3.ZERO);
		}
		mineInFront(server, doppel, player, state.tickCount);
		// Every 20 ticks, if no player can see it, there is a 30% chance of a 40-tick freeze; the
		// freeze returns early, so mining stops during it too.
		if (state.tickCount % 20 == 0) {
			if (!isVisibleToAnyPlayer(server, doppel) && server.random.nextFloat() < 0.3f)
				state.freezeUntil = server.getGameTime() + 40;
		}
	}

	/**
	 * Every 6th tick, checks three stacked blocks 0.8 blocks ahead, raised by one when the player
	 * is more than a block higher. Protected blocks are only marked and cached, while any other
	 * non-air block goes through destroyAndRecord with a stone-break sound.
	 */
	private static void mineInFront(ServerLevel server, DoppelgangerEntity doppel, Player player, int tickCount) {
		if (tickCount % 6 == 0) {
			Vec3 lookVec = doppel.getLookAngle();
			int yOffset = (player.getY() > doppel.getY() + 1.0) ? 1 : 0;
			for (int h = 0; h < 3; h++) {
				BlockPos bp = BlockPos.containing(doppel.getX() + lookVec.x * 0.8, doppel.getY() + h + yOffset,
						doppel.getZ() + lookVec.z * 0.8);
				BlockState bs = server.getBlockState(bp);
				if (!bs.isAir()) {
					if (ProtectedBlocksProcedure.isProtected(bs)) {
						ProtectedBlocksProcedure.markModCausedBreak(bp);
						ProtectedBlocksProcedure.cacheBlockData(server, bp);
					} else {
						RestoreBrokenBlocksManagerProcedure.destroyAndRecord(server, bp, false);
						server.playSound(null, bp, SoundEvents.STONE_BREAK, net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 0.9f);
					}
				}
			}
		}
	}

	/**
	 * A dot product of at least 0.75 keeps the mob within about 41 degrees of the player's view.
	 * The collider-only raycast must then reach the mob's eye without hitting a block, and fluids
	 * are ignored.
	 */
	private static boolean isPlayerLookingAt(Player player, Mob mob) {
		Vec3 eye = mob.getEyePosition();
		Vec3 pEye = player.getEyePosition();
		Vec3 toMob = eye.subtract(pEye).normalize();
		if (player.getLookAngle().dot(toMob) < 0.75)
			return false;
		ClipContext ctx = new ClipContext(pEye, eye, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
		return player.level().clip(ctx).getType() == HitResult.Type.MISS;
	}

	/**
	 * Counts a player only if they are within 32 blocks, have the mob within about 60 degrees of
	 * their view (dot above 0.5), and have an unobstructed eye-to-eye ray.
	 */
	private static boolean isVisibleToAnyPlayer(ServerLevel server, Mob mob) {
		Vec3 eye = mob.getEyePosition();
		for (Player p : server.players()) {
			if (p.distanceTo(mob) > 32.0f)
				continue;
			Vec3 pEye = p.getEyePosition();
			Vec3 toMob = eye.subtract(pEye).normalize();
			if (p.getLookAngle().dot(toMob) <= 0.5)
				continue;
			ClipContext ctx = new ClipContext(pEye, eye, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p);
			if (server.clip(ctx).getType() == HitResult.Type.MISS)
				return true;
		}
		return false;
	}

	private static void handleMimicMove(DoppelEventState state) {
		DoppelgangerEntity doppel = state.doppel;
		Player player = state.player;

		// Flee check
		double dist = doppel.distanceTo(player);
		// Coming within 8 blocks starts a one-way flight that discards the doppelganger after 30
		// ticks.
		if (!state.isEscaping && dist < 8.0) {
			state.isEscaping = true;
			state.escapeTicks = 0;
			doppel.setShiftKeyDown(false);
		}

		if (state.isEscaping) {
			state.escapeTicks++;
			if (state.escapeTicks >= 30) {
				doppel.discard();
				return;
			}
			Vec3 escapeDir = doppel.position().subtract(player.position()).normalize();
			// A new goal 12 blocks further along the away-from-player direction is set every tick,
			// at speed 1.3.
			doppel.getNavigation().moveTo(doppel.getX() + escapeDir.x * 12, doppel.getY(), doppel.getZ() + escapeDir.z * 12,
					1.3);
			return;
		}

		if (state.tickCount % 8 == 0)
			doppel.swing(InteractionHand.MAIN_HAND);
		// Runs a 20-tick cycle: ticks 0-11 stand still, with a jump at 0 and sneaking from 4;
		// ticks 12-19 walk at speed 0.85 toward a point 12 blocks from the player in a random
		// direction.
		int cycle = state.tickCount % 20;
		if (cycle < 12) {
			doppel.getNavigation().stop();
			if (cycle == 0)
				doppel.getJumpControl().jump();
			if (cycle >= 4)
				doppel.setShiftKeyDown(true);
		} else {
			doppel.setShiftKeyDown(false);
			if (state.targetPos == null || state.tickCount % 80 == 0) {
				double angle = doppel.level().getRandom().nextDouble() * 2 * Math.PI;
				state.targetPos = state.player.position().add(Math.cos(angle) * 12.0, 0.0, Math.sin(angle) * 12.0);
			}
			doppel.getNavigation().moveTo(state.targetPos.x, state.targetPos.y, state.targetPos.z, 0.85);
		}
	}

	/**
	 * Walks to the container, opening a closed door in front, and starts interacting when close.
	 * While interacting it opens a chest lid and swings every 20 ticks; once the player looks at
	 * it, the lid closes, it stares for 41 ticks and is discarded.
	 */
	private static void handleStorageInteract(DoppelEventState state) {
		DoppelgangerEntity doppel = state.doppel;
		ServerLevel server = (ServerLevel) doppel.level();
		Player player = state.player;

		if (state.isStaringMiner) {
			state.stareTicksMiner++;
			doppel.getNavigation().stop();
			doppel.getLookControl().setLookAt(player, 60.0f, 60.0f);
			if (state.stareTicksMiner > 40) {
				doppel.discard();
			}
			return;
		}

		if (state.targetBlock != null) {
			// Squared distance between block positions, so an offset of (2, 0, 0) gives 4 and
			// counts as close, while (2, 1, 0) gives 5 and does not.
			double distSq = doppel.blockPosition().distSqr(state.targetBlock);
			if (state.isInteracting) {
				if (isPlayerLookingAt(player, doppel)) {
					state.isInteracting = false;
					state.isStaringMiner = true;
					state.stareTicksMiner = 0;
					if (server.getBlockState(state.targetBlock).getBlock() instanceof ChestBlock)
						server.blockEvent(state.targetBlock, server.getBlockState(state.targetBlock).getBlock(), 1, 0);
					server.playSound(null, state.targetBlock, SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, 1.0f, 1.0f);
					return;
				}
				doppel.getNavigation().stop();
				doppel.getLookControl().setLookAt(Vec3.atCenterOf(state.targetBlock));
				if (state.tickCount % 20 == 0)
					doppel.swing(InteractionHand.MAIN_HAND);
				return;
			}
			BlockPos doorPos = doppel.blockPosition().relative(doppel.getDirection());
			BlockState doorState = server.getBlockState(doorPos);
			// Only a closed door in the block the doppelganger is facing is opened; flag 3 updates
			// neighbours and notifies clients.
			if (doorState.getBlock() instanceof DoorBlock && !doorState.getValue(DoorBlock.OPEN)) {
				server.setBlock(doorPos, doorState.setValue(DoorBlock.OPEN, true), 3);
				server.playSound(null, doorPos, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 1, 1);
			}
			if (distSq < 5.0) {
				state.isInteracting = true;
				doppel.getNavigation().stop();
				if (server.getBlockState(state.targetBlock).getBlock() instanceof ChestBlock)
					server.blockEvent(state.targetBlock, server.getBlockState(state.targetBlock).getBlock(), 1, 1);
				server.playSound(null, state.targetBlock, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 1.0f, 1.0f);
			} else {
				doppel.getNavigation().moveTo(state.targetBlock.getX(), state.targetBlock.getY(), state.targetBlock.getZ(),
						1.2);
			}
		} else {
			// Switching the event makes later ticks run the mimic handler.
			state.event = DoppelEvent.PLAYER_MIMIC_MOVE;
		}
	}

	private static void handleWatchingAnimal(DoppelEventState state) {
		DoppelgangerEntity doppel = state.doppel;
		Player player = state.player;

		// While vanishing, noPhysics lets the doppelganger sink through blocks as downward
		// velocity grows by 0.01 each tick, and it is discarded after 100 ticks.
		if (state.isVanishing) {
			state.vanishTicks++;
			doppel.noPhysics = true;
			doppel.setDeltaMovement(doppel.getDeltaMovement().add(0, -0.01, 0));
			if (state.vanishTicks >= 100)
				doppel.discard();
			return;
		}

		// Check if player is looking at doppelganger or close
		boolean playerLooking = isPlayerLookingAt(player, doppel);
		boolean playerNear = doppel.distanceTo(player) < 5.0;

		// Once staring at player, STAY locked on player (never look back at animal)
		if (!state.isStaringPlayer && playerLooking) {
			state.isStaringPlayer = true;
		}

		// Before first being seen, the doppelganger faces the nearest animal within 8 blocks;
		// afterwards it stays locked on the player.
		if (!state.isStaringPlayer) {
			// Watch the nearest animal
			List<net.minecraft.world.entity.animal.Animal> animals = doppel.level().getEntitiesOfClass(
					net.minecraft.world.entity.animal.Animal.class, doppel.getBoundingBox().inflate(8.0));
			if (!animals.isEmpty()) {
				// A linear scan by squared distance finds the nearest animal, starting from the
				// first entry.
				net.minecraft.world.entity.animal.Animal closest = animals.get(0);
				double minDistSq = doppel.distanceToSqr(closest);
				for (var a : animals) {
					double d = doppel.distanceToSqr(a);
					if (d < minDistSq) { minDistSq = d; closest = a; }
				}
				doppel.getLookControl().setLookAt(closest, 30.0f, 30.0f);
			}
		} else {
			// Lock on the player
			doppel.getLookControl().setLookAt(player, 60.0f, 60.0f);

			if (playerLooking || playerNear) {
				// Player is watching or close
				state.watchedTicks++;
			} else {
				// Player looked away: decay while keeping the player as target
				if (state.watchedTicks > 0) state.watchedTicks--;
			}

			// The counter only climbs while the player watches or stays within 5 blocks, and it
			// drops by one otherwise, never below 0. For example, 40 ticks of watching followed by
			// 10 away leave 30, so 30 more watching ticks are needed.
			if (state.watchedTicks >= 60) {
				state.isVanishing = true;
				state.vanishTicks = 0;
				doppel.noPhysics = true;
			}
		}
	}
}
