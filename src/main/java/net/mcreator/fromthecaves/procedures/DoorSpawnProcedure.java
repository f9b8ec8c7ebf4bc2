/*
 * Runs random scare events on doors and trapdoors near players while PhaseManagerProcedure reports
 * phase 1 or 2. On each player tick that passes a probability roll, it scans the nearby blocks,
 * picks a door position that is off cooldown and one of thirteen event kinds, and stores a
 * DoorEventState in activeEvents. Every server tick then advances each stored state by one tick,
 * calls the handler for its kind and drops the state once that kind's end condition holds.
 * Handlers that lock a door record an expiry in lockedDoors. The right-click handler reads
 * lockedDoors to refuse clicks on a locked door and to count those clicks toward the lock
 * jumpscare.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DoorSpawnProcedure {
	
	/* ======================== PROBABILITY CONSTANTS ======================== */
	
	// Phase 1 probabilities
	private static final double BASE_PROB_PHASE1 = 0.00004;
	/**
	 * Each phase's base and max values are passed together to
	 * ChunkTensionProcedure.rollDynamicProbability as its third and fourth arguments.
	 */
	private static final double MAX_PROB_PHASE1 = 0.000045;
	
	// Phase 2 probabilities
	private static final double BASE_PROB_PHASE2 = 0.000045;
	private static final double MAX_PROB_PHASE2 = 0.00005;
	
	/* ======================== SCAN & COOLDOWN CONSTANTS ======================== */
	
	private static final int SCAN_CHUNK_RADIUS = 1;
	/**
	 * Offset for doorCooldowns: a door chosen when currentTime is 1000 gets expiry 1005 and can be
	 * chosen again once currentTime reaches 1005.
	 */
	private static final int COOLDOWN_TICKS = 5;
	/**
	 * Only DOOR_SLAM_LOCK uses this length; the other locking events use their own literal lengths
	 * of 1200, 240 and 300 ticks.
	 */
	private static final int LOCK_DURATION = 400; // 20 seconds
    /**
     * End tick for the knocking, creaking, trapdoor, violent knocking and locked rattle events;
     * since tickCount first reaches 1, each gets 240 handler calls.
     */
    private static final int EVENT_DURATION = 240; // Default 12 seconds

	/* ======================== EVENT ENUMS ======================== */
	
	private enum DoorEvent {
		// Toggles the door once
		DOOR_OPEN_CLOSE,
		
		// Slams an open door shut and locks it for 20 seconds
		DOOR_SLAM_LOCK,
		
		// Knocks in bursts of three
		DOOR_KNOCKING,
		
		// Creaking sounds without moving the door
		DOOR_CREAKING,
		
		// Toggles a trapdoor, then keeps rattling it
		TRAPDOOR_SLAM,
		
		// Slams an open door when the player comes within 4 blocks and blinds them
		DOOR_JUMPSCARE_SLAM,
		
		// Fast, loud knocking with block particles
		DOOR_VIOLENT_KNOCKING,
		
		// Locks the door; the third attempt to open it spawns the door mob
		DOOR_LOCK_JUMPSCARE,
		
		// Slams an open door within 5 blocks, knocking the player back within 3
		DOOR_SLAM_KNOCKBACK,
		
		// Slow creaking, the door opens and closes once
		DOOR_CREAK_SLOW,
		
		// Locks the door for 12 seconds while it rattles
		DOOR_LOCKED_RATTLE,
		
		// Three phases of increasingly loud bangs
		DOOR_REPETITIVE_BANG,
		
		// Creaks, then opens after 5 seconds and stays locked open
		DOOR_SLOW_OPENING
	}
	
	/* ======================== STATE TRACKING CLASS ======================== */
	
	private static class DoorEventState {
		DoorEvent event;
		/**
		 * The player whose tick created the event; distance checks, knockback and the spawned
		 * mob's facing all use this player.
		 */
		Player player;
		/**
		 * Captured at creation and compared by reference with the player's current level in
		 * onServerTick, which drops the event when they differ.
		 */
		Level level;
		/**
		 * The exact scanned position, which for a door may be either half; locks and
		 * lock-jumpscare matching are keyed on this position.
		 */
		BlockPos doorPos;
		/**
		 * Incremented by onServerTick before each handler call, so handlers first see 1;
		 * DOOR_LOCK_JUMPSCARE resets it to 0 when its mob spawns.
		 */
		int tickCount;
		/**
		 * End flag for DOOR_SLAM_KNOCKBACK; DOOR_SLAM_LOCK also sets it but ends on tickCount
		 * instead.
		 */
		boolean slammed;
		/**
		 * Knocks left in the current DOOR_KNOCKING burst.
		 */
		int knockCount;
		boolean waitingForPlayerNear;
		/**
		 * End flag for DOOR_JUMPSCARE_SLAM; for DOOR_LOCK_JUMPSCARE it switches the handler to its
		 * post-spawn branch.
		 */
		boolean jumpscareTriggered;
		/**
		 * Set only by DOOR_SLOW_OPENING when it opened the door itself; it enables that event's
		 * later creaks.
		 */
		boolean doorOpened;
		/**
		 * Open state read at tick 1 by DOOR_CREAK_SLOW and DOOR_SLOW_OPENING.
		 */
		boolean initiallyOpen;
		/**
		 * Count of finished 40-tick phases of DOOR_REPETITIVE_BANG; the event ends when this
		 * reaches 3.
		 */
		int bangPhase;
		/**
		 * Refused clicks on this event's locked door, counted by onRightClickBlock.
		 */
		int interactionCount;
		/**
		 * Mob spawned by DOOR_LOCK_JUMPSCARE, kept so onServerTick can act on it when the event
		 * ends.
		 */
		Entity spawnedEntity;
		
		/**
		 * Every counter and flag starts at zero, false or null except knockCount, which starts at
		 * 3 so the first knocking burst has three knocks.
		 */
		DoorEventState(DoorEvent event, Player player, BlockPos doorPos) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.doorPos = doorPos;
			this.tickCount = 0;
			this.slammed = false;
			this.knockCount = 3;
			this.waitingForPlayerNear = false;
			this.jumpscareTriggered = false;
			this.doorOpened = false;
			this.initiallyOpen = false;
			this.bangPhase = 0;
			this.interactionCount = 0;
			this.spawnedEntity = null;
		}
	}
	
	/* ======================== STATE TRACKING ======================== */
	
	private static final Map<Integer, DoorEventState> activeEvents = new HashMap<>();
	/**
	 * Maps a chosen position to the currentTime value from which it may be chosen again. It is
	 * keyed by that position only, so the other half of the same door stays eligible.
	 */
	private static final Map<BlockPos, Long> doorCooldowns = new HashMap<>();
	/**
	 * Maps a lock position to its expiry time. Clicks on either half of a locked door are
	 * cancelled while the level time is below the expiry, and onServerTick purges entries once the
	 * expiry passes.
	 */
	private static final Map<BlockPos, Long> lockedDoors = new HashMap<>();
	/**
	 * Next key for activeEvents; keys only keep concurrent events apart and are not read anywhere
	 * else.
	 */
	private static int eventIdCounter = 0;
	
	/* ======================== MAIN TICK HANDLER ======================== */
	
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Player ticks fire once per phase, so acting only at END gives each player one roll per
		// tick.
		if (ev.phase != TickEvent.Phase.END) return;
		
		Player player = ev.player;
		Level level = player.m_9236_();
		
		// Client-side players are skipped; the pattern binding supplies the ServerLevel that the
		// phase and probability calls need.
		if (!(level instanceof ServerLevel serverLevel)) return;
		
		int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
		if (phase < 1 || phase > 2) return; // Only work in Phases 1 and 2
		
		// Get base probability for current phase
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		
		// Check dynamic probability
		if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, baseProb, maxProb, "DoorSpawn")) {
			// A failed roll ends the tick before the large block scan below.
			return;
		}
		
		// Find nearby doors
		List<BlockPos> validDoors = findValidDoors(serverLevel, player);
		// findValidDoors lists every door or trapdoor block in range, so an empty list means none
		// are nearby.
		if (validDoors.isEmpty()) return;
		
		// Check cooldowns and filter
		long currentTime = serverLevel.m_46467_();
		// A door is skipped while currentTime is below its stored expiry. The chosen position's
		// expiry is set to currentTime plus COOLDOWN_TICKS just below.
		validDoors.removeIf(pos -> doorCooldowns.containsKey(pos) && currentTime < doorCooldowns.get(pos));
		
		if (validDoors.isEmpty()) return;
		
		// Pick random door and random event
		BlockPos chosenDoor = validDoors.get(serverLevel.m_213780_().m_188503_(validDoors.size()));
		// The kind is drawn from all thirteen values regardless of block type. A door-only handler
		// given a trapdoor, or the trapdoor handler given a door, returns early on every call, and
		// the event still lasts until its end condition. Knocking, creaking, violent knocking and
		// repetitive bang never check the block.
		DoorEvent event = DoorEvent.values()[serverLevel.m_213780_().m_188503_(DoorEvent.values().length)];
		
		// Set cooldown
		doorCooldowns.put(chosenDoor, currentTime + COOLDOWN_TICKS);
		
		// Log event
		EventLogProcedure.logEvent(serverLevel, "Door Event: " + event);
		
		// Register event
		activeEvents.put(eventIdCounter++, new DoorEventState(event, player, chosenDoor));
	}
	
	/* ======================== EVENT TICK HANDLER ======================== */
	
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		
		// Remove through the iterator to avoid CME
		Iterator<Map.Entry<Integer, DoorEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, DoorEventState> entry = iterator.next();
			DoorEventState state = entry.getValue();
			
            // An event is dropped once its player is no longer in a ServerLevel or is in a
            // different level object than the one stored at creation, so handlers only act on the
            // player's current level.
            if (!(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
                iterator.remove();
                continue;
            }
            ServerLevel serverLevel = (ServerLevel) state.player.m_9236_();
            // Incrementing before dispatch means each tickCount check below counts the handler
            // calls made so far, including this one.
            state.tickCount++;
            
            switch (state.event) {
                case DOOR_OPEN_CLOSE -> {
                    handleDoorOpenClose(serverLevel, state);
                    // The toggle happens on the first call, so the event ends on the second.
                    if (state.tickCount >= 2) iterator.remove();
                }
                case DOOR_SLAM_LOCK -> {
                    handleDoorSlamLock(serverLevel, state);
                    // The slam and lock happen on the first call, so the event ends on the second.
                    if (state.tickCount >= 2) iterator.remove();
                }
                case DOOR_KNOCKING -> {
                    handleDoorKnocking(serverLevel, state);
                    if (state.tickCount >= EVENT_DURATION) iterator.remove();
                }
                case DOOR_CREAKING -> {
                    handleDoorCreaking(serverLevel, state);
                    if (state.tickCount >= EVENT_DURATION) iterator.remove();
                }
                case TRAPDOOR_SLAM -> {
                    handleTrapdoorSlam(serverLevel, state);
                    if (state.tickCount >= EVENT_DURATION) iterator.remove();
                }
                case DOOR_JUMPSCARE_SLAM -> {
                    handleDoorJumpscareSlam(serverLevel, state);
                    // Ends on the tick of the slam. A door that stays closed is never slammed, so
                    // the event then runs the full 600 ticks.
                    if (state.jumpscareTriggered || state.tickCount >= 600) iterator.remove();
                }
                case DOOR_VIOLENT_KNOCKING -> {
                    handleDoorViolentKnocking(serverLevel, state);
                    if (state.tickCount >= EVENT_DURATION) iterator.remove();
                }
                case DOOR_LOCK_JUMPSCARE -> {
                    handleDoorLockJumpscare(serverLevel, state);
                    // If triggered, remove after 0.5s (10 ticks) to let player see, OR 60s if failed
                    if ((state.jumpscareTriggered && state.tickCount >= 10) || (!state.jumpscareTriggered && state.tickCount >= 20 * 60)) {
                        // m_146870_ is called on the spawned mob as the event ends, about 10 ticks
                        // after the spawn, as long as m_6084_ holds.
                        if (state.spawnedEntity != null && state.spawnedEntity.m_6084_()) {
                            state.spawnedEntity.m_146870_();
                        }
                        iterator.remove();
                    }
                }
                case DOOR_SLAM_KNOCKBACK -> {
                    handleDoorSlamKnockback(serverLevel, state);
                    // Ends on the tick of the slam or after 600 ticks.
                    if (state.slammed || state.tickCount >= 600) iterator.remove();
                }
                case DOOR_CREAK_SLOW -> {
                    handleDoorCreakSlow(serverLevel, state);
                    // 200 ticks covers the open at tick 60 and the close at tick 140.
                    if (state.tickCount >= 200) iterator.remove();
                }
                case DOOR_LOCKED_RATTLE -> {
                    handleDoorLockedRattle(serverLevel, state);
                    if (state.tickCount >= EVENT_DURATION) iterator.remove();
                }
                case DOOR_REPETITIVE_BANG -> {
                    handleDoorRepetitiveBang(serverLevel, state);
                    // Ends by phase count rather than tickCount: bangPhase reaches 3 at tick 120.
                    if (state.bangPhase >= 3) iterator.remove();
                }
                case DOOR_SLOW_OPENING -> {
                    handleDoorSlowOpening(serverLevel, state);
                    // Runs one call past the lock removal at tick 399.
                    if (state.tickCount >= 400) iterator.remove();
                }
            }
        }
        
        // Cleanup locked doors
        long currentTime = ev.getServer().m_129783_().m_46467_();
        // Each value is an expiry time, and the entry is dropped once currentTime reaches it.
        lockedDoors.entrySet().removeIf(entry -> currentTime >= entry.getValue());

    }

    /**
     * Handles right-clicks on blocks. When the clicked position, or the other half of a clicked
     * door, holds an unexpired lock, the click is cancelled with two sounds and counted toward a
     * lock jumpscare on that position.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        
        BlockPos pos = event.getPos();
        Level level = event.getLevel();
        long currentTime = level.m_46467_();
        
        // A lock may be stored on either half of a door
        BlockPos lockPos = pos;
        BlockState clickedState = level.m_8055_(pos);
        if (!lockedDoors.containsKey(pos) && clickedState.m_60734_() instanceof DoorBlock) {
            // A door's lock is keyed on whichever half the scan chose, so when the clicked half
            // has no entry the lookup moves to the other half, picked from the clicked block's
            // half property.
            lockPos = clickedState.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        }
        
        // Check if door is locked
        if (lockedDoors.containsKey(lockPos) && currentTime < lockedDoors.get(lockPos)) {
            // Cancelling stops the click from toggling the door; both sounds play at the clicked
            // position, not at the lock position.
            event.setCanceled(true);
            level.m_5594_(null, pos, SoundEvents.f_12626_, SoundSource.BLOCKS, 0.5f, 1.0f);
            level.m_5594_(null, pos, SoundEvents.f_11748_, SoundSource.BLOCKS, 0.5f, 1.0f); // Rattle sound
            
            // Count the click toward a lock-jumpscare event on this door
            for (DoorEventState state : activeEvents.values()) {
                // Only the first matching event is counted. Its third counted click triggers the
                // spawn when handleDoorLockJumpscare next runs on a server tick.
                if (state.event == DoorEvent.DOOR_LOCK_JUMPSCARE && state.doorPos.equals(lockPos)) {
                    state.interactionCount++;
                    break;
                }
            }
        }
    }
	
	/* ======================== HELPER: FIND VALID DOORS ======================== */
	
	private static List<BlockPos> findValidDoors(ServerLevel level, Player player) {
		// Scans a 65 by 65 area 13 blocks tall unless clamped, up to 54,925 block reads per call,
		// and only after the probability roll has passed.
		List<BlockPos> doors = new ArrayList<>();
		
		// Fixed radius of 32 blocks (not the scan chunk radius)
		int radius = 32;
		BlockPos playerPos = player.m_20183_();
		int minX = playerPos.m_123341_() - radius;
		int maxX = playerPos.m_123341_() + radius;
		int minZ = playerPos.m_123343_() - radius;
		int maxZ = playerPos.m_123343_() + radius;
		
		// The band is player Y plus or minus 6, clamped to the level's build height. Both halves
		// of a door match and are listed separately.
		int minY = Mth.m_14045_(playerPos.m_123342_() - 6, level.m_141937_(), level.m_151558_() - 1);
		int maxY = Mth.m_14045_(playerPos.m_123342_() + 6, level.m_141937_(), level.m_151558_() - 1);
		
		// Loop order only sets list order; the caller picks an entry at random.
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				for (int y = minY; y <= maxY; y++) {
					BlockPos pos = new BlockPos(x, y, z);
					BlockState state = level.m_8055_(pos);
					
					if (state.m_60734_() instanceof DoorBlock || state.m_60734_() instanceof TrapDoorBlock) {
						doors.add(pos.m_7949_());
					}
				}
			}
		}
		
		// May be empty; onPlayerTick returns in that case.
		return doors;
	}
	
	/* ======================== EVENT HANDLERS ======================== */
	
	private static void handleDoorOpenClose(ServerLevel level, DoorEventState state) {
		// The block is re-read on every call; if doorPos no longer holds a door, the event does
		// nothing until it ends.
		BlockState doorState = level.m_8055_(state.doorPos);
		if (!(doorState.m_60734_() instanceof DoorBlock)) return;
		
		// Only the first call acts. The new open value is the inverse of the current one, and the
		// sound is picked from the old state.
		if (state.tickCount == 1) {
			// Toggle door
			boolean currentlyOpen = doorState.m_61143_(DoorBlock.f_52727_);
			level.m_7731_(state.doorPos, doorState.m_61124_(DoorBlock.f_52727_, !currentlyOpen), 3);
			level.m_5594_(null, state.doorPos, currentlyOpen ? SoundEvents.f_12626_ : SoundEvents.f_12627_, SoundSource.BLOCKS, 0.5f, 1.0f);
		}
	}
	
	/**
	 * Slams and locks only a door that is open on the first call; a closed door is left as it is,
	 * without a lock, and both cases set slammed.
	 */
	private static void handleDoorSlamLock(ServerLevel level, DoorEventState state) {
		BlockState doorState = level.m_8055_(state.doorPos);
		if (!(doorState.m_60734_() instanceof DoorBlock)) return;
		
		if (state.tickCount == 1) {
			// Slam locked door
			if (doorState.m_61143_(DoorBlock.f_52727_)) {
				level.m_7731_(state.doorPos, doorState.m_61124_(DoorBlock.f_52727_, false), 3);
				level.m_5594_(null, state.doorPos, SoundEvents.f_12601_, SoundSource.BLOCKS, 1.0f, 1.0f);
				state.slammed = true;
				// The expiry is the level time plus 400, so clicks on either half are cancelled
				// until then.
				lockedDoors.put(state.doorPos, level.m_46467_() + LOCK_DURATION);
			} else {
				// Already closed: nothing to slam
				state.slammed = true;
			}
		}
	}
	
	/**
	 * Knocks fall on multiples of 40 while knockCount is positive, and the burst refills on a
	 * multiple of 80 after it empties. That gives knocks at ticks 40, 80 and 120, none at 160
	 * where the refill happens, then 200 and 240: five knocks before removal.
	 */
	private static void handleDoorKnocking(ServerLevel level, DoorEventState state) {
		if (state.tickCount % 40 == 0 && state.knockCount > 0) {
			level.m_5594_(null, state.doorPos, SoundEvents.f_12634_, SoundSource.BLOCKS, 0.7f, 0.9f + level.m_213780_().m_188501_() * 0.2f);
			level.m_8767_(ParticleTypes.f_123762_, state.doorPos.m_123341_() + 0.5, state.doorPos.m_123342_() + 1, state.doorPos.m_123343_() + 0.5, 3, 0.1, 0.2, 0.1, 0.01);
			state.knockCount--;
		}
		if (state.knockCount == 0 && state.tickCount % 80 == 0) {
			state.knockCount = 3; // Reset for loop
		}
	}
	
	/**
	 * Over 240 ticks this plays 8 random-pitch creaks on multiples of 30 and 4 fixed sounds on
	 * multiples of 60; ticks 60, 120, 180 and 240 get both. The block state is never changed.
	 */
	private static void handleDoorCreaking(ServerLevel level, DoorEventState state) {
		if (state.tickCount % 30 == 0) {
			level.m_5594_(null, state.doorPos, SoundEvents.f_12626_, SoundSource.BLOCKS, 0.3f, 0.6f + level.m_213780_().m_188501_() * 0.3f);
		}
		if (state.tickCount % 60 == 0) {
			level.m_5594_(null, state.doorPos, SoundEvents.f_12627_, SoundSource.BLOCKS, 0.2f, 0.5f);
		}
	}
	
	/**
	 * Toggles the trapdoor once on the first call, with particles only when it goes from closed to
	 * open, then plays a sound every 20 ticks: 12 sounds, from tick 20 to tick 240.
	 */
	private static void handleTrapdoorSlam(ServerLevel level, DoorEventState state) {
		BlockState trapdoorState = level.m_8055_(state.doorPos);
		if (!(trapdoorState.m_60734_() instanceof TrapDoorBlock)) return;
		
		if (state.tickCount == 1) {
			// Toggle open/close
			boolean currentlyOpen = trapdoorState.m_61143_(TrapDoorBlock.f_57514_);
			level.m_7731_(state.doorPos, trapdoorState.m_61124_(TrapDoorBlock.f_57514_, !currentlyOpen), 3);
			level.m_5594_(null, state.doorPos, SoundEvents.f_12011_, SoundSource.BLOCKS, 0.8f, 0.7f);
			if (!currentlyOpen) {
				level.m_8767_(ParticleTypes.f_235898_, state.doorPos.m_123341_() + 0.5, state.doorPos.m_123342_() + 0.1, state.doorPos.m_123343_() + 0.5, 8, 0.2, 0.1, 0.2, 0.05);
			}
		}
		
		if (state.tickCount % 20 == 0 && state.tickCount > 1) {
			level.m_5594_(null, state.doorPos, SoundEvents.f_12599_, SoundSource.BLOCKS, 0.4f, 0.8f);
		}
	}
	
	/**
	 * Checked every tick until the player, measured from the door block's bottom centre, is within
	 * 4 blocks while the door is open. The door is then closed, with sounds and particles, in the
	 * same call.
	 */
	private static void handleDoorJumpscareSlam(ServerLevel level, DoorEventState state) {
		BlockState doorState = level.m_8055_(state.doorPos);
		if (!(doorState.m_60734_() instanceof DoorBlock)) return;
		
		double distanceSq = state.player.m_20275_(state.doorPos.m_123341_() + 0.5, state.doorPos.m_123342_(), state.doorPos.m_123343_() + 0.5);
		
		// Player within 4 blocks (16 sq) - trigger jumpscare
		if (distanceSq <= 16 && !state.jumpscareTriggered && doorState.m_61143_(DoorBlock.f_52727_)) {
			level.m_7731_(state.doorPos, doorState.m_61124_(DoorBlock.f_52727_, false), 3);
			level.m_5594_(null, state.doorPos, SoundEvents.f_12601_, SoundSource.BLOCKS, 1.2f, 0.8f);
			level.m_5594_(null, state.doorPos, SoundEvents.f_12554_, SoundSource.HOSTILE, 0.8f, 0.5f);
			level.m_8767_(ParticleTypes.f_123762_, state.doorPos.m_123341_() + 0.5, state.doorPos.m_123342_() + 1, state.doorPos.m_123343_() + 0.5, 20, 0.3, 0.5, 0.3, 0.05);
			
			// Apply blindness effect (jumpscare)
			if (state.player instanceof ServerPlayer sp) {
				// The effect lasts 40 ticks at amplifier 0; only ServerPlayer instances receive
				// it.
				sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
			}
			
			state.jumpscareTriggered = true;
		}
	}
	
	/**
	 * Bangs every 8 ticks, 30 times in 240 ticks, with volume and pitch shifted by a random term.
	 * An extra sound plays every 40 ticks (6 in all) and a single hostile sound at tick 220.
	 * Particles use whatever block state is at doorPos.
	 */
	private static void handleDoorViolentKnocking(ServerLevel level, DoorEventState state) {
		if (state.tickCount % 8 == 0) {
			level.m_5594_(null, state.doorPos, SoundEvents.f_12634_, SoundSource.BLOCKS, 1.0f + level.m_213780_().m_188501_() * 0.3f, 0.7f + level.m_213780_().m_188501_() * 0.4f);
			level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(state.doorPos)), state.doorPos.m_123341_() + 0.5, state.doorPos.m_123342_() + 1.2, state.doorPos.m_123343_() + 0.5, 5, 0.2, 0.3, 0.2, 0.1);
		}
		
		if (state.tickCount % 40 == 0) {
			level.m_5594_(null, state.doorPos, SoundEvents.f_12599_, SoundSource.BLOCKS, 0.8f, 0.6f);
		}
		
		if (state.tickCount == 220) {
			// Final sound before ending
			level.m_5594_(null, state.doorPos, SoundEvents.f_11922_, SoundSource.HOSTILE, 0.5f, 0.4f);
		}
	}
	
	/**
	 * On the first call it closes the door if open and locks doorPos for 1200 ticks, matching the
	 * 60-second timeout in onServerTick. Later calls wait for onRightClickBlock to count three
	 * refused clicks. The third click opens the door, spawns the door mob facing the player and
	 * resets tickCount; from tick 10 after that the lock is removed again.
	 */
	private static void handleDoorLockJumpscare(ServerLevel level, DoorEventState state) {
		BlockState doorState = level.m_8055_(state.doorPos);
		if (!(doorState.m_60734_() instanceof DoorBlock)) return;
		
		// Check if jumpscare already triggered
		if (state.jumpscareTriggered) {
			// Keep door locked for a bit after jumpscare (10 ticks) then unlock
			if (state.tickCount >= 10) {
				lockedDoors.remove(state.doorPos);
			}
			return;
		}
		
		// Initialize: lock the door
		if (state.tickCount == 1) {
			if (doorState.m_61143_(DoorBlock.f_52727_)) {
				level.m_7731_(state.doorPos, doorState.m_61124_(DoorBlock.f_52727_, false), 3);
			}
			lockedDoors.put(state.doorPos, level.m_46467_() + 1200); // Lock for long (1 min), cleared on jumpscare
			// Discards any clicks counted before this call, which could only come from a lock
			// already on doorPos from another event.
			state.interactionCount = 0;
		}
		
		// Check if 3rd interaction happened
		if (state.interactionCount >= 3) {
			// Jumpscare trigger
			lockedDoors.remove(state.doorPos); // Unlock for the spawn
			
            // Open door
            level.m_7731_(state.doorPos, doorState.m_61124_(DoorBlock.f_52727_, true), 3);
            // The door is opened even if doorState was read before the lock removal, because the
            // open value is set explicitly to true.
            level.m_5594_(null, state.doorPos, SoundEvents.f_12627_, SoundSource.BLOCKS, 1.0f, 0.5f);
            
            // Spawn Entity
            Entity entity = FromTheCavesModEntities.FROMTHECAVESDOOR.get().m_20615_(level);
            // When entity is null nothing spawns, but the door still opens and the event is still
            // marked as triggered.
            if (entity != null) {
                double x = state.doorPos.m_123341_() + 0.5;
                double y = state.doorPos.m_123342_();
                double z = state.doorPos.m_123343_() + 0.5;
                double dx = state.player.m_20185_() - x;
                double dz = state.player.m_20189_() - z;
                // Yaw is the angle of the door-to-player vector minus 90 degrees. A player 5
                // blocks along +z gives atan2(5, 0) = 90 and yaw 0; one along +x gives atan2(0, 5)
                // = 0 and yaw -90.
                float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90);
                entity.m_7678_(x, y, z, yaw, 0);
                entity.m_146922_(yaw);
                entity.m_5616_(yaw);
                if (entity instanceof Mob mob) {
                    mob.m_21557_(false);
                    mob.m_20225_(true);
                }
                // Stored before the spawn call so onServerTick can reach the mob when the event
                // ends.
                state.spawnedEntity = entity;
                level.m_7967_(entity);
                EventLogProcedure.logEvent(level, "Door Mob spawned");
            }
			// Later calls take the early branch above, so there is no second spawn even though
			// interactionCount stays at 3 or more.
			state.jumpscareTriggered = true;
            state.tickCount = 0; // Reset tick count to track life span
		}
	}
	
	/**
	 * Waits until the player is within 5 blocks of an open door. If the door is closed, the player
	 * can approach without effect and the event ends after 600 ticks.
	 */
	private static void handleDoorSlamKnockback(ServerLevel level, DoorEventState state) {
		BlockState doorState = level.m_8055_(state.doorPos);
		if (!(doorState.m_60734_() instanceof DoorBlock)) return;
		
		double distanceSq = state.player.m_20275_(state.doorPos.m_123341_() + 0.5, state.doorPos.m_123342_(), state.doorPos.m_123343_() + 0.5);
		
		// Slam within 5 blocks (25 sq)
		if (distanceSq <= 25 && !state.slammed && doorState.m_61143_(DoorBlock.f_52727_)) {
			level.m_7731_(state.doorPos, doorState.m_61124_(DoorBlock.f_52727_, false), 3);
			level.m_5594_(null, state.doorPos, SoundEvents.f_12601_, SoundSource.BLOCKS, 1.3f, 0.7f);
			level.m_8767_(ParticleTypes.f_123813_, state.doorPos.m_123341_() + 0.5, state.doorPos.m_123342_() + 1, state.doorPos.m_123343_() + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
			
			// Extra knockback within 3 blocks
			if (distanceSq <= 9) {
				// The push is decided only on the slam tick, so it applies only if the player is
				// already within 3 blocks when first found within 5.
				Vec3 doorVec = new Vec3(state.doorPos.m_123341_() + 0.5, state.doorPos.m_123342_(), state.doorPos.m_123343_() + 0.5);
				Vec3 playerVec = state.player.m_20182_();
				Vec3 knockback = playerVec.m_82546_(doorVec).m_82541_().m_82490_(0.8);
				// Two components of knockback are passed on, and the middle value is a fixed 0.3
				// rather than knockback's own component.
				state.player.m_20256_(state.player.m_20184_().m_82520_(knockback.f_82479_, 0.3, knockback.f_82481_));
				state.player.f_19864_ = true;
			}
			
			state.slammed = true;
		}
	}
	
	/**
	 * Creaks every 15 ticks, 13 times up to tick 195. A door that was closed at the first call is
	 * opened at tick 60. Any door open at tick 140, including one a player opened, is closed then,
	 * so an initially open door only gets closed.
	 */
	private static void handleDoorCreakSlow(ServerLevel level, DoorEventState state) {
		BlockState doorState = level.m_8055_(state.doorPos);
		if (!(doorState.m_60734_() instanceof DoorBlock)) return;
		
		if (state.tickCount == 1) {
			state.initiallyOpen = doorState.m_61143_(DoorBlock.f_52727_);
		}
		
		// Creak every 15 ticks
		if (state.tickCount % 15 == 0) {
			level.m_5594_(null, state.doorPos, SoundEvents.f_12626_, SoundSource.BLOCKS, 0.4f, 0.5f + level.m_213780_().m_188501_() * 0.2f);
			level.m_8767_(ParticleTypes.f_123762_, state.doorPos.m_123341_() + 0.5, state.doorPos.m_123342_() + 0.8, state.doorPos.m_123343_() + 0.5, 1, 0.1, 0.1, 0.1, 0.01);
		}
		
		if (state.tickCount == 60) {
			if (!state.initiallyOpen) {
				level.m_7731_(state.doorPos, doorState.m_61124_(DoorBlock.f_52727_, true), 3);
				level.m_5594_(null, state.doorPos, SoundEvents.f_12627_, SoundSource.BLOCKS, 0.3f, 0.6f);
			}
		}
		
		if (state.tickCount == 140) {
			if (doorState.m_61143_(DoorBlock.f_52727_)) {
				level.m_7731_(state.doorPos, doorState.m_61124_(DoorBlock.f_52727_, false), 3);
				level.m_5594_(null, state.doorPos, SoundEvents.f_12626_, SoundSource.BLOCKS, 0.3f, 0.6f);
			}
		}
	}
	
	/**
	 * Closes the door if open and locks it for 240 ticks on the first call, then rattles every 25
	 * ticks, 9 times up to tick 225. The lock is removed at tick 239, one call before the event
	 * ends at 240.
	 */
	private static void handleDoorLockedRattle(ServerLevel level, DoorEventState state) {
		BlockState doorState = level.m_8055_(state.doorPos);
		if (!(doorState.m_60734_() instanceof DoorBlock)) return;
		
		if (state.tickCount == 1) {
			if (doorState.m_61143_(DoorBlock.f_52727_)) {
				level.m_7731_(state.doorPos, doorState.m_61124_(DoorBlock.f_52727_, false), 3);
			}
			lockedDoors.put(state.doorPos, level.m_46467_() + 240); // 12s duration
			level.m_5594_(null, state.doorPos, SoundEvents.f_11748_, SoundSource.BLOCKS, 0.7f, 0.8f);
		}
		
		if (state.tickCount % 25 == 0) {
			level.m_5594_(null, state.doorPos, SoundEvents.f_12626_, SoundSource.BLOCKS, 0.6f, 1.2f);
			level.m_5594_(null, state.doorPos, SoundEvents.f_12599_, SoundSource.BLOCKS, 0.4f, 0.9f);
		}
		
		if (state.tickCount == 239) {
			// Unlock just before the event ends
			lockedDoors.remove(state.doorPos);
		}
	}
	
	/**
	 * phaseTick cycles from 0 to 39, and a bang plays whenever it is a multiple of 5: ticks 5, 10
	 * and so on up to 120, 24 bangs. At ticks 40, 80 and 120 the bang uses bangPhase before it
	 * advances. So ticks 5 to 40 play at volume 0.6, pitch 0.8 with 3 particles, ticks 45 to 80 at
	 * 0.8, 0.7 with 5, and ticks 85 to 120 at 1.0, 0.6 with 7.
	 */
	private static void handleDoorRepetitiveBang(ServerLevel level, DoorEventState state) {
		// 8 bangs per phase, 5 ticks apart
		int bangsPerPhase = 8;
		int phaseTick = state.tickCount % (bangsPerPhase * 5);
		
		if (phaseTick % 5 == 0 && phaseTick < bangsPerPhase * 5) {
			float intensity = 0.6f + (state.bangPhase * 0.2f);
			level.m_5594_(null, state.doorPos, SoundEvents.f_12634_, SoundSource.BLOCKS, intensity, 0.8f - (state.bangPhase * 0.1f));
			level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(state.doorPos)), state.doorPos.m_123341_() + 0.5, state.doorPos.m_123342_() + 1.0, state.doorPos.m_123343_() + 0.5, 3 + state.bangPhase * 2, 0.2, 0.2, 0.2, 0.1);
		}
		
		// Each 40-tick boundary advances bangPhase and plays an extra sound at volume 0.7, then
		// 0.9, then 1.1.
		if (state.tickCount % (bangsPerPhase * 5) == 0 && state.tickCount > 0) {
			state.bangPhase++;
			if (state.bangPhase <= 3) {
				level.m_5594_(null, state.doorPos, SoundEvents.f_12599_, SoundSource.BLOCKS, 0.5f + (state.bangPhase * 0.2f), 0.7f);
			}
		}
	}
	
	/**
	 * Creaks at ticks 20, 40, 60 and 80. At tick 100 a closed door is opened and locked until the
	 * level time plus 300, and only then do creaks follow at 120, 180, 240, 300 and 360. A door
	 * already open at tick 100 gets no lock and no later creaks.
	 */
	private static void handleDoorSlowOpening(ServerLevel level, DoorEventState state) {
		BlockState doorState = level.m_8055_(state.doorPos);
		if (!(doorState.m_60734_() instanceof DoorBlock)) return;
		
		if (state.tickCount == 1) {
			state.initiallyOpen = doorState.m_61143_(DoorBlock.f_52727_);
		}
		
		// Creaking starts
		if (state.tickCount % 20 == 0 && state.tickCount < 100) {
			level.m_5594_(null, state.doorPos, SoundEvents.f_12626_, SoundSource.BLOCKS, 0.3f, 0.5f);
		}
		
		// Door opens slowly at 5s (100 ticks)
		if (state.tickCount == 100) {
			if (!doorState.m_61143_(DoorBlock.f_52727_)) {
				level.m_7731_(state.doorPos, doorState.m_61124_(DoorBlock.f_52727_, true), 3);
				level.m_5594_(null, state.doorPos, SoundEvents.f_12627_, SoundSource.BLOCKS, 0.5f, 0.6f);
				level.m_8767_(ParticleTypes.f_123762_, state.doorPos.m_123341_() + 0.5, state.doorPos.m_123342_() + 1.0, state.doorPos.m_123343_() + 0.5, 10, 0.2, 0.3, 0.2, 0.02);
				// Lock it after opening
				lockedDoors.put(state.doorPos, level.m_46467_() + 300);
				state.doorOpened = true;
			}
		}
		
		if (state.doorOpened && state.tickCount > 100) {
			if (state.tickCount % 60 == 0) {
				level.m_5594_(null, state.doorPos, SoundEvents.f_12626_, SoundSource.BLOCKS, 0.2f, 0.4f); // Creak occasionally
			}
		}
		
		// The lock is cleared one call before the event ends, about when the expiry set at tick
		// 100 would be reached.
		if (state.tickCount == 399) {
			lockedDoors.remove(state.doorPos);
		}
	}
}
