/*
 * Schedules and runs scripted scares around chests near players on the server. On each end-of-tick
 * player update, the code refreshes a per-player list of nearby chest positions every 40 ticks,
 * makes a chance roll, then picks a random chest and one of eight event kinds and stores a
 * ChestEventState under a new integer id. Each server tick advances every stored state through its
 * handler, which plays sounds, animates lids, places a tagged item or locks the chest, and removes
 * the entry when done. Locked and armed positions live in static maps that the right-click handler
 * reads to refuse opening or to spawn a crouched shadow, whose view lock and removal are run by
 * processJumpscares. Logout and server stop clear this shared state.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ChestEventsProcedure {

    // === Probabilities ===
    private static final double BASE_PROB_PHASE1 = 0.000035;
    /**
     * A probability of 0.000035 alone corresponds to about one success in 28,600 independent
     * tries.
     */
    private static final double MAX_PROB_PHASE1 = 0.000045;
    /**
     * The phase 2 base equals the phase 1 maximum, so the phase 2 range sits at or above every
     * phase 1 value.
     */
    private static final double BASE_PROB_PHASE2 = 0.000045;
    private static final double MAX_PROB_PHASE2 = 0.00005;

    // === Spatial search parameters ===
    private static final int SEARCH_RADIUS_H = 12;  // horizontal radius
    /**
     * Clamped to the level's build limits in findNearbyChests; 6 gives at most 13 layers per
     * column.
     */
    private static final int SEARCH_RADIUS_V = 6;    // vertical radius
    /**
     * Measured on the player's own tick counter, so a newly joined player has no cache, and no
     * events, until that counter first reaches a multiple of 40.
     */
    private static final int SEARCH_INTERVAL_TICKS = 40; // re-scan chests every 2 seconds

    // === Timing constants ===
    private static final int COOLDOWN_TICKS = 5;      // minimal anti-spam
    private static final int BREATHE_DURATION = 16;
    /**
     * The fake item event ends at this tickCount even if the item is never touched.
     */
    private static final int FAKE_ITEM_DURATION = 100;
    /**
     * Squared block distance: a player block 3 east and 4 north of the chest gives 9 + 16 = 25,
     * which is in range.
     */
    private static final int SLAM_DISTANCE_SQR = 25;
    /**
     * Ticks the slam waits for the player to come close; on timeout the event ends without closing
     * the lid it opened.
     */
    private static final int SLAM_TIMEOUT = 100;
    /**
     * Used both for the expiry time stored in lockedChests and for the handler's own tickCount
     * check.
     */
    private static final int LOCKED_DURATION = 300;
    /**
     * The shadow is removed this many ticks after the trigger, 4 ticks before the view lock ends.
     */
    private static final int JUMPSCARE_DURATION = 16;
    private static final int CAMERA_LOCK_DURATION = 20; // 1 second forced camera look at the shadow
    private static final int EVENT_DURATION = 240; // sound events last 12 seconds

    // === Fake item rl (RegistryName) ===
    private static final ResourceLocation UPSIDE_DOWN_CROSS_RL = new ResourceLocation("from_the_caves", "upside_down_cross");

    // === Event types ===
    private enum ChestEvent {
        /**
         * onPlayerTick picks uniformly from values(), so adding a constant changes every kind's
         * chance and needs a matching case in onServerTick.
         */
        CHEST_BREATHE,
        FAKE_ITEM,
        CHEST_SLAM,
        CHEST_LOCKED,
        CHEST_LOCKED_JUMPSCARE,
        CHEST_KNOCKING,
        CHEST_CREAKING,
        CHEST_VIOLENT_SHAKING
    }

    // === Chest event state ===
    private static class ChestEventState {
        ChestEvent event;
        /**
         * Compared by object identity on logout to drop this player's events.
         */
        Player player;
        /**
         * The level at start; onServerTick ends the event once the player's level differs from it.
         */
        ServerLevel level;
        BlockPos chestPos;
        /**
         * Ticks this event has been advanced; every handler's timing is a multiple of, or
         * threshold on, this value.
         */
        int tickCount;
        /**
         * Starts at -1 and is set to the chosen empty slot on the fake item event's first tick.
         */
        int slot; // fake item slot
        int breatheCycles; // 0..3
        boolean fakeItemDone;
        long lockedUntil;
        boolean waitingForOpen; // jumpscare waiting flag
        /**
         * Knocks left in the current burst of handleChestKnocking.
         */
        int knockCount; // for knocking sound

        /**
         * Casts the player's level to ServerLevel, so it must only be built for a server-side
         * player, which onPlayerTick ensures.
         */
        ChestEventState(ChestEvent event, Player player, BlockPos chestPos, int slot) {
            this.event = event;
            this.player = player;
            this.level = (ServerLevel) player.m_9236_();
            this.chestPos = chestPos;
            this.tickCount = 0;
            this.slot = slot;
            this.breatheCycles = (event == ChestEvent.CHEST_BREATHE) ? 3 : 0;
            this.fakeItemDone = false;
            this.lockedUntil = 0;
            this.waitingForOpen = false;
            this.knockCount = (event == ChestEvent.CHEST_KNOCKING) ? 3 : 0;
        }
    }

    // === Jumpscare state ===
    private static class JumpscareState {
        /**
         * Shadow to remove when the jumpscare ends or its player leaves.
         */
        FROMTHECAVESSHADOWEntity mob;
        UUID playerId;
        /**
         * Game time of the trigger; the removal time and the lock end are both measured from it.
         */
        long startTick;
        long cameraLockEnd;           // tick when forced camera look expires
        /**
         * Degrees, computed once at trigger time from the player's eye to the shadow's eye; the
         * player's later movement does not change them.
         */
        float targetYaw, targetPitch; // direction to force look at

        JumpscareState(FROMTHECAVESSHADOWEntity mob, UUID playerId, long tick, float yaw, float pitch) {
            this.mob = mob;
            this.playerId = playerId;
            this.startTick = tick;
            this.cameraLockEnd = tick + CAMERA_LOCK_DURATION;
            this.targetYaw = yaw;
            this.targetPitch = pitch;
        }
    }

    // === Global state ===
    private static final Map<Integer, ChestEventState> activeEvents = new HashMap<>();
    /**
     * Game time before which a position is skipped when a chest is chosen; overwritten each time
     * that chest is picked.
     */
    private static final Map<BlockPos, Long> chestCooldowns = new HashMap<>();
    /**
     * Position mapped to unlock time; while unexpired, right-clicks on it are cancelled. Expired
     * entries are swept each server tick.
     */
    private static final Map<BlockPos, Long> lockedChests = new HashMap<>();
    /**
     * Positions armed by CHEST_LOCKED_JUMPSCARE; the next right-click on one spawns the shadow.
     */
    private static final Map<BlockPos, Boolean> jumpscareReadyChests = new HashMap<>();
    /**
     * Keyed by player UUID, so a player has at most one running jumpscare.
     */
    private static final Map<UUID, JumpscareState> activeJumpscares = new HashMap<>();
    /**
     * Chest positions from each player's latest scan, replaced every 40 player ticks.
     */
    private static final Map<UUID, List<BlockPos>> chestCache = new HashMap<>();
    /**
     * Source of activeEvents keys; reset to 0 only when the server stops.
     */
    private static int eventIdCounter = 0;

    // === Cleanup ===
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        UUID uuid = player.m_20148_();

        chestCache.remove(uuid);
        // Matches by identity against this Player object, dropping every event started for this
        // session.
        activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);

        // A live shadow is removed at once rather than left for processJumpscares.
        JumpscareState js = activeJumpscares.remove(uuid);
        if (js != null && js.mob != null && js.mob.m_6084_()) {
            js.mob.m_146870_();
        }
    }

    /**
     * Static maps outlive a single server in the same JVM, so all of them are cleared to keep
     * positions and entities from one world out of the next.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        activeEvents.clear();
        chestCooldowns.clear();
        lockedChests.clear();
        jumpscareReadyChests.clear();

        // Live shadows are removed first, as clearing the map drops this class's only references
        // to them.
        for (JumpscareState js : activeJumpscares.values()) {
            if (js.mob != null && js.mob.m_6084_()) {
                js.mob.m_146870_();
            }
        }
        activeJumpscares.clear();
        chestCache.clear();
        eventIdCounter = 0;
    }

    // === SPATIAL QUERY: find chests around player (no POI cursors) ===
    private static List<BlockPos> findNearbyChests(ServerLevel level, BlockPos playerPos) {
        List<BlockPos> found = new ArrayList<>();
        int px = playerPos.m_123341_();
        int py = playerPos.m_123342_();
        int pz = playerPos.m_123343_();

        // Limit radius for performance: horizontal squared
        int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;

        // The column spans 6 blocks above and below the player, clamped to the level's lowest and
        // highest buildable Y, so fewer layers are read near those limits.
        int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
        int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);

        // One mutable position is reused for every probe to avoid an allocation per block, which
        // is why matches are copied before being stored.
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        // Walks the 25 by 25 square and skips corners outside the radius-12 circle, e.g. dx = 9,
        // dz = 9 gives 162 > 144 and is skipped.
        for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
            for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
                int dx = x - px, dz = z - pz;
                if (dx * dx + dz * dz > rSq) continue; // outside horizontal circle

                for (int y = minY; y <= maxY; y++) {
                    mutable.m_122178_(x, y, z);
                    // Only check loaded chunks
                    if (!level.m_46749_(mutable)) continue;

                    BlockState state = level.m_8055_(mutable);
                    if (isChestBlock(state)) {
                        found.add(mutable.m_7949_()); // immutable copy
                    }
                }
            }
        }

        // Listed in x, then z, then y order; the caller picks among them at random.
        return found;
    }

    // === PLAYER UPDATE: roll event using cached chest list ===
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;

        Player player = ev.player;
        Level level = player.m_9236_();
        // Client-side players are ignored; events run only in server levels.
        if (!(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase < 1 || phase > 2) return;

        UUID playerUUID = player.m_20148_();
        // The player's own tick counter, used only to space chest scans.
        int currentTick = player.f_19797_;

        // === Update chest cache every N ticks (prevents per-tick scanning) ===
        if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
            // The scan runs before the roll, so the cache is refreshed on scan ticks even when no
            // event starts.
            chestCache.put(playerUUID, findNearbyChests(server, player.m_20183_()));
        }

        // === Dynamic probability with world-tension (chest-opening focused) ===
        double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
        // On a failed roll nothing below runs, including the extra processJumpscares call.
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "ChestEvents")) return;

        // === Get cached chest list (populated every SEARCH_INTERVAL_TICKS) ===
        List<BlockPos> cached = chestCache.get(playerUUID);
        // Nothing happens until a first scan has run or when it found no chest.
        if (cached == null || cached.isEmpty()) return;

        // === Filter cooldowns and pick one chest ===
        long currentTime = server.m_46467_();
        List<BlockPos> validChests = new ArrayList<>(cached);
        // Drops chests still cooling down; positions never chosen have no entry and stay in the
        // list.
        validChests.removeIf(pos -> chestCooldowns.containsKey(pos) && currentTime < chestCooldowns.get(pos));
        if (validChests.isEmpty()) return;

        BlockPos chosen = validChests.get(server.m_213780_().m_188503_(validChests.size()));

        // === Pick random event type ===
        ChestEvent[] events = ChestEvent.values();
        // Each of the eight kinds has a 1 in 8 chance.
        ChestEvent event = events[server.m_213780_().m_188503_(events.length)];

        // The cooldown is 5 ticks, far shorter than most events, so the same chest can be picked
        // again while an earlier event on it still runs.
        chestCooldowns.put(chosen, currentTime + COOLDOWN_TICKS);
        EventLogProcedure.logEvent(server, "Chest Event: " + event);
        // Slot -1 is a placeholder the fake item handler overwrites on its first tick;
        // onServerTick advances the state from here.
        activeEvents.put(eventIdCounter++, new ChestEventState(event, player, chosen, -1));

        // An extra jumpscare pass, made only when an event was just created; the regular pass runs
        // in onServerTick.
        processJumpscares(server, currentTime);
    }

    // === SERVER TICK: update active events ===
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;

        // Iterates a copy because handlers remove entries from activeEvents during the loop, which
        // would otherwise throw ConcurrentModificationException.
        List<Map.Entry<Integer, ChestEventState>> entriesSnapshot = new ArrayList<>(activeEvents.entrySet());

        for (Map.Entry<Integer, ChestEventState> entry : entriesSnapshot) {
            Integer entryId = entry.getKey();
            ChestEventState state = entry.getValue();

            // An event whose player has left the level it started in is dropped; a chest it left
            // open is closed and a chest it armed is disarmed, in that level.
            if (!(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
                // Only these two kinds show a lid open, so only they are closed here, in the level
                // where the event began.
                if (state.event == ChestEvent.CHEST_BREATHE || state.event == ChestEvent.CHEST_SLAM) closeChest(state.level, state.chestPos);
                if (state.waitingForOpen) jumpscareReadyChests.remove(state.chestPos);
                activeEvents.remove(entryId);
                continue;
            }

            // The cast holds because the check above confirmed the player is still in the event's
            // ServerLevel.
            ServerLevel server = (ServerLevel) state.player.m_9236_();
            // Incremented before dispatch, so each handler's first call sees 1, the value its
            // one-time setup tests for.
            state.tickCount++;

            switch (state.event) {
                case CHEST_BREATHE:
                    handleChestBreathe(server, state);
                    // Ends after the third close, at tickCount 80.
                    if (state.breatheCycles <= 0) activeEvents.remove(entryId);
                    break;

                case FAKE_ITEM: {
                    handleFakeItem(server, state);
                    // fakeItemDone is set when the fake item is taken, and also when the setup
                    // fails.
                    if (state.tickCount >= FAKE_ITEM_DURATION || state.fakeItemDone) {
                        activeEvents.remove(entryId);
                    }
                    break;
                }

                case CHEST_SLAM:
                    // Slam, lock and jumpscare handlers remove their own entries, so they receive
                    // the id.
                    handleChestSlam(server, state, entryId);
                    break;

                case CHEST_LOCKED:
                    handleChestLocked(server, state, entryId);
                    break;

                case CHEST_LOCKED_JUMPSCARE:
                    handleChestLockedJumpscare(server, state, entryId);
                    break;

                case CHEST_KNOCKING:
                    handleChestKnocking(server, state);
                    // The handler still runs on tick 240 before the entry is removed.
                    if (state.tickCount >= EVENT_DURATION) activeEvents.remove(entryId);
                    break;

                case CHEST_CREAKING:
                    handleChestCreaking(server, state);
                    if (state.tickCount >= EVENT_DURATION) activeEvents.remove(entryId);
                    break;

                case CHEST_VIOLENT_SHAKING:
                    handleChestViolentShaking(server, state);
                    if (state.tickCount >= EVENT_DURATION) activeEvents.remove(entryId);
                    break;
            }
        }

        // Cleanup locked chests & process jumpscares
        long currentTime = ev.getServer().m_129783_().m_46467_();
        // Time comes from the server's overworld, not from each event's level; expired locks are
        // dropped even before the lock handler reaches its own removal.
        lockedChests.entrySet().removeIf(e -> currentTime >= e.getValue());
        processJumpscares(ev.getServer().m_129783_(), currentTime);
    }

    // === Block interaction ===
    @SubscribeEvent
    public static void onPlayerInteractBlock(PlayerInteractEvent.RightClickBlock event) {
        // Client side returns here; the ServerLevel cast below relies on it.
        if (event.getLevel().m_5776_()) return;

        BlockPos pos = event.getPos();
        Level level = event.getLevel();
        Player player = event.getEntity();
        ServerLevel server = (ServerLevel) level;
        long currentTime = server.m_46467_();

        // Any entry for this position returns early, even an expired one not yet swept, so the
        // jumpscare check below waits until the sweep removes it.
        if (lockedChests.containsKey(pos)) {
            if (currentTime < lockedChests.get(pos)) {
                // Cancelling keeps the chest shut; the two sounds play for everyone nearby.
                event.setCanceled(true);
                level.m_5594_(null, pos, SoundEvents.f_11749_, SoundSource.BLOCKS, 0.5F, 1.0F);
                level.m_5594_(null, pos, SoundEvents.f_11748_, SoundSource.BLOCKS, 0.8F, 0.8F);
            }
            return;
        }

        // An armed position fires only if the block is still a chest; otherwise the arming stays
        // until the jumpscare handler's 1500-tick cleanup.
        if (jumpscareReadyChests.containsKey(pos) && jumpscareReadyChests.get(pos)) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() instanceof ChestBlock) {
                // The open is cancelled and the arming consumed, so one open attempt yields one
                // shadow.
                event.setCanceled(true);
                triggerJumpscare(server, player, pos, currentTime);
                jumpscareReadyChests.remove(pos);
            }
        }
    }

    // === Jumpscare trigger (face player + crouched + custom sound + camera lock) ===
    private static void triggerJumpscare(ServerLevel server, Player player, BlockPos chestPos, long now) {
        // Entity creation can return null; the caller has then still cancelled the open and
        // dropped the arming.
        FROMTHECAVESSHADOWEntity shadow = FromTheCavesModEntities.FROMTHECAVESSHADOW.get().m_20615_(server);
        if (shadow == null) return;

        // Spawn at the chest position
        shadow.m_7678_(chestPos.m_123341_() + 0.5, chestPos.m_123342_(), chestPos.m_123343_() + 0.5, 0, 0);
        
        // === Calculate direction to player and rotate mob to face them ===
        Vec3 toPlayer = player.m_20182_().m_82546_(shadow.m_20182_());
        // Yaw in degrees from the x/z offset: a player straight along +z gives atan2(dz, 0) = 90,
        // minus 90 = 0, which faces +z.
        float yaw = (float) (Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_) * (180.0 / Math.PI)) - 90.0F;
        shadow.m_146922_(yaw);
        // The other rotation fields get the same yaw so the turn shows from the first frame.
        shadow.f_20885_ = yaw;
        shadow.f_20883_ = yaw;

        // === Make mob crouched and still ===
        shadow.m_21557_(true); // No AI
        shadow.m_20242_(true); // No gravity (stays still)
        shadow.m_20124_(Pose.CROUCHING); // Crouch animation
        shadow.m_20225_(true);

        // Spawn and despawn ticks are tagged on the entity; removal in this class is done by
        // processJumpscares from its own state, not from these tags.
        CompoundTag nbt = shadow.getPersistentData();
        nbt.m_128356_("jumpscareSpawnTick", now);
        nbt.m_128356_("jumpscareDespawnTick", now + JUMPSCARE_DURATION);
        nbt.m_128379_("isJumpscare", true);

        // Added to the level only after position, rotation and flags are set.
        server.m_7967_(shadow);
        EventLogProcedure.logEvent(server, "Chest Shadow spawned");

        // === Calculate direction to mob (Eye to Eye) for camera lock ===
        Vec3 playerEye = player.m_146892_();
        // The shadow's eye is its position raised by its eye height, compared against the player's
        // eye position.
        Vec3 mobEye = shadow.m_20182_().m_82520_(0, shadow.m_20192_(), 0);
        Vec3 toMob = mobEye.m_82546_(playerEye);
        
        float targetYaw = (float) (Math.atan2(toMob.f_82481_, toMob.f_82479_) * (180.0 / Math.PI)) - 90.0F;
        // Negated so a target above the eye gives an upward, negative pitch: 1 up and 1 across
        // gives -45 degrees.
        float targetPitch = (float) (-Math.atan2(toMob.f_82480_, Math.sqrt(toMob.f_82479_ * toMob.f_82479_ + toMob.f_82481_ * toMob.f_82481_)) * (180.0 / Math.PI));

        // === Track for camera lock ===
        activeJumpscares.put(player.m_20148_(), new JumpscareState(shadow, player.m_20148_(), now, targetYaw, targetPitch));

        // === Play "it_16" sound ===
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_16"));
        // Skipped when that sound id is not registered.
        if (sound != null) {
            server.m_5594_(null, chestPos, sound, SoundSource.AMBIENT, 1.0F,
                           ConfigScreenConfiguration.getCaveAmbientPitch());
        }

        if (player instanceof ServerPlayer sp) {
            // The effect lasts 30 ticks, past the 20-tick view lock, and is applied only to server
            // players.
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 30, 0, false, false));
        }
    }

    // === Process jumpscares: force camera look + despawn ===
    private static void processJumpscares(ServerLevel server, long now) {
        // Each entry decides its own end inside removeIf; returning true drops it.
        activeJumpscares.entrySet().removeIf(entry -> {
            JumpscareState state = entry.getValue();
            // Returns null for a player no longer on the server, which ends the jumpscare and
            // removes the mob.
            Player player = server.m_7654_().m_6846_().m_11259_(entry.getKey());
            
            if (player == null) {
                if (state.mob != null && state.mob.m_6084_()) state.mob.m_146870_();
                return true;
            }

            // Force camera look at mob (eye to eye) during lock period
            if (now < state.cameraLockEnd) {
                // Rotation is rewritten every tick of the lock so the player keeps facing the
                // shadow.
                player.m_146922_(state.targetYaw);
                player.m_146926_(state.targetPitch);
                player.m_5618_(state.targetYaw);
                player.m_5616_(state.targetYaw);
                player.f_19864_ = true;
                if (player instanceof ServerPlayer sp) {
                    // Server players also look at a point one unit along the target direction from
                    // their eye.
                    sp.m_7618_(EntityAnchorArgument.Anchor.EYES,
                               sp.m_146892_().m_82549_(Vec3.m_82498_(state.targetPitch, state.targetYaw)));
                }
            }

            // Despawn mob after jumpscare duration
            if (now >= state.startTick + JUMPSCARE_DURATION) {
                // The mob goes at startTick + 16, but the entry stays until cameraLockEnd,
                // startTick + 20, so the lock runs 4 ticks past the shadow.
                if (state.mob != null && state.mob.m_6084_()) state.mob.m_146870_();
                return now >= state.cameraLockEnd;
            }
            // Still inside the 16 ticks: keep the entry.
            return false;
        });
    }

    // === Event handlers ===
    private static void handleChestBreathe(ServerLevel server, ChestEventState state) {
        // Acts every 16 ticks: odd multiples close and count down, even ones open. Trace: 16 close
        // (3 to 2), 32 open, 48 close (1), 64 open, 80 close (0); it starts and ends with a close.
        if (state.tickCount % 16 == 0) {
            if ((state.tickCount / 16) % 2 == 0) openChest(server, state.chestPos);
            else {
                closeChest(server, state.chestPos);
                state.breatheCycles--;
            }
        }
    }

    private static void handleFakeItem(ServerLevel server, ChestEventState state) {
        // A missing chest block entity ends the event at any tick.
        BlockEntity be = server.m_7702_(state.chestPos);
        if (!(be instanceof ChestBlockEntity chest)) {
            state.fakeItemDone = true;
            return;
        }

        // First tick only: the first empty slot gets the tagged item.
        if (state.tickCount == 1) {
            int emptySlot = -1;
            for (int i = 0; i < chest.m_6643_(); i++) {
                if (chest.m_8020_(i).m_41619_()) {
                    emptySlot = i;
                    break;
                }
            }
            // A full chest ends the event with no item placed.
            if (emptySlot == -1) {
                state.fakeItemDone = true;
                return;
            }
            state.slot = emptySlot;

            Item item = ForgeRegistries.ITEMS.getValue(UPSIDE_DOWN_CROSS_RL);
            // An unknown id can come back as null or as air; both end the event.
            if (item == null || item == Items.f_41852_) {
                state.fakeItemDone = true;
                return;
            }

            ItemStack fakeItem = new ItemStack(item, 1);
            // The boolean tag lets later checks tell the placed stack from an ordinary copy of the
            // same item.
            fakeItem.m_41784_().m_128379_("FromTheCavesFake", true);
            chest.m_6836_(emptySlot, fakeItem);
            // Marks the chest as changed so its new contents are saved.
            chest.m_6596_();
        } else {
            // Later ticks check the remembered slot; the item counts as taken if the slot is
            // empty, holds another item or lacks the tag.
            ItemStack current = chest.m_8020_(state.slot);
            Item item = ForgeRegistries.ITEMS.getValue(UPSIDE_DOWN_CROSS_RL);
            if (current.m_41619_() || (item != null && current.m_41720_() != item) || !current.m_41784_().m_128471_("FromTheCavesFake")) {
                // A taken item triggers a 100-tick effect and a low-pitched configured ambient
                // sound at the player.
                state.player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false));

                // === Cave ambient sound (pitched down) ===
                SoundEvent ambientSound = ForgeRegistries.SOUND_EVENTS.getValue(ConfigScreenConfiguration.getCaveAmbientLocation());
                if (ambientSound != null) {
                    server.m_5594_(null, state.player.m_20183_(), ambientSound, SoundSource.AMBIENT, 1.0F,
                                   0.5F); // Deep, spooky pitch
                }

                // Set so onServerTick removes the entry on this same tick.
                state.fakeItemDone = true;
            }
        }
    }

    private static void handleChestSlam(ServerLevel server, ChestEventState state, int entryId) {
        // Opens on the first tick; from tick 2 each tick checks distance, so a player already in
        // range slams it at once.
        if (state.tickCount == 1) {
            openChest(server, state.chestPos);
        } else if (state.player.m_20183_().m_123331_(state.chestPos) <= SLAM_DISTANCE_SQR) {
            closeChest(server, state.chestPos);

            // === Slam sound ===
            server.m_5594_(null, state.chestPos, SoundEvents.f_12601_, SoundSource.BLOCKS, 1.0F, 1.5F);
            activeEvents.remove(entryId);
        } else if (state.tickCount >= SLAM_TIMEOUT) {
            activeEvents.remove(entryId);
        }
    }

    private static void handleChestLocked(ServerLevel server, ChestEventState state, int entryId) {
        // First tick: stores the unlock time, plays a sound and shows the lid shut.
        if (state.tickCount == 1) {
            long currentTime = server.m_46467_();
            state.lockedUntil = currentTime + LOCKED_DURATION;
            lockedChests.put(state.chestPos, state.lockedUntil);

            server.m_5594_(null, state.chestPos, SoundEvents.f_11748_, SoundSource.BLOCKS, 0.8F, 0.8F);
            closeChest(server, state.chestPos);
        }

        // Unlocks after 300 ticks, matching the expiry the server-tick sweep also checks.
        if (state.tickCount >= LOCKED_DURATION) {
            lockedChests.remove(state.chestPos);
            server.m_5594_(null, state.chestPos, SoundEvents.f_12011_, SoundSource.BLOCKS, 0.3F, 1.2F);
            activeEvents.remove(entryId);
        }
    }

    private static void handleChestLockedJumpscare(ServerLevel server, ChestEventState state, int entryId) {
        if (state.tickCount == 1) {
            long currentTime = server.m_46467_();
            state.lockedUntil = currentTime + LOCKED_DURATION;
            lockedChests.put(state.chestPos, state.lockedUntil);
            // Cleared so the arming step below runs only once.
            state.waitingForOpen = false;

            server.m_5594_(null, state.chestPos, SoundEvents.f_11748_, SoundSource.BLOCKS, 0.8F, 0.8F);
            closeChest(server, state.chestPos);
        }

        // After the lock, the position moves from lockedChests to jumpscareReadyChests;
        // waitingForOpen keeps this from repeating.
        if (state.tickCount >= LOCKED_DURATION && !state.waitingForOpen) {
            lockedChests.remove(state.chestPos);
            jumpscareReadyChests.put(state.chestPos, true);
            state.waitingForOpen = true;

            server.m_5594_(null, state.chestPos, SoundEvents.f_12011_, SoundSource.BLOCKS, 0.3F, 1.2F);
        }

        // Arming lasts until tickCount 1500, 1200 ticks after it starts, then is removed whether
        // or not it fired.
        if (state.tickCount >= 1500) {
            jumpscareReadyChests.remove(state.chestPos);
            activeEvents.remove(entryId);
        }
    }

    // === Sound event handlers ===
    private static void handleChestKnocking(ServerLevel server, ChestEventState state) {
        // Knocking pattern: 3 knocks, pause, repeat
        if (state.tickCount % 40 == 0 && state.knockCount > 0) {
            // Knocks fall at 40, 80 and 120; at 160 none plays and the count resets; knocks at 200
            // and 240 follow before the event ends. Pitch varies from 0.9 to 1.1.
            server.m_5594_(null, state.chestPos, SoundEvents.f_12634_, SoundSource.BLOCKS, 0.7F,
                           0.9F + server.m_213780_().m_188501_() * 0.2F);
            state.knockCount--;
        }
        // Checked after the knock, so the reset happens only on a multiple of 80 where the count
        // is already 0, e.g. 160 but not 120.
        if (state.knockCount == 0 && state.tickCount % 80 == 0) {
            state.knockCount = 3; // reset for next cycle
        }
    }

    private static void handleChestCreaking(ServerLevel server, ChestEventState state) {
        // Creaking sounds every 1.5 seconds
        if (state.tickCount % 30 == 0) {
            // Over 240 ticks this gives 8 creaks; at multiples of 60 both sounds play together.
            server.m_5594_(null, state.chestPos, SoundEvents.f_11747_, SoundSource.BLOCKS, 0.3F,
                           0.6F + server.m_213780_().m_188501_() * 0.3F);
        }
        // Occasional deeper creak
        if (state.tickCount % 60 == 0) {
            server.m_5594_(null, state.chestPos, SoundEvents.f_11749_, SoundSource.BLOCKS, 0.2F, 0.5F);
        }
    }

    private static void handleChestViolentShaking(ServerLevel server, ChestEventState state) {
        // Shaking: sounds + particles every 0.4 seconds
        if (state.tickCount % 8 == 0) {
            // Volume 1.0 to 1.3 and pitch 0.7 to 1.1 are drawn per burst; 30 bursts over the
            // event, the last on tick 240, each with particles textured from the chest's current
            // block state.
            server.m_5594_(null, state.chestPos, SoundEvents.f_12634_, SoundSource.BLOCKS,
                           1.0F + server.m_213780_().m_188501_() * 0.3F,
                           0.7F + server.m_213780_().m_188501_() * 0.4F);

            // Spawn break particles from chest
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, server.m_8055_(state.chestPos)),
                           state.chestPos.m_123341_() + 0.5, state.chestPos.m_123342_() + 1.0, state.chestPos.m_123343_() + 0.5,
                           5, 0.2, 0.3, 0.2, 0.1);
        }
        // Heavy thuds every 2 seconds
        if (state.tickCount % 40 == 0) {
            server.m_5594_(null, state.chestPos, SoundEvents.f_12599_, SoundSource.BLOCKS, 0.8F, 0.6F);
        }
        // Final crash 1 second before the end
        if (state.tickCount == EVENT_DURATION - 20) {
            server.m_5594_(null, state.chestPos, SoundEvents.f_11922_, SoundSource.HOSTILE, 0.5F, 0.4F);
        }
    }

    // === Animation helpers ===
    private static void openChest(ServerLevel server, BlockPos pos) {
        BlockState state = server.m_8055_(pos);
        // Only real ChestBlock instances are animated; other blocks the scan accepted by name are
        // left alone.
        if (state.m_60734_() instanceof ChestBlock) {
            // Block event 1 with parameter 1 shows the lid open without opening a container;
            // closeChest sends 0 to shut it.
            server.m_7696_(pos, state.m_60734_(), 1, 1);
            server.m_5594_(null, pos, SoundEvents.f_11749_, SoundSource.BLOCKS, 0.5F, 1.0F);
        }
    }

    private static void closeChest(ServerLevel server, BlockPos pos) {
        BlockState state = server.m_8055_(pos);
        if (state.m_60734_() instanceof ChestBlock) {
            server.m_7696_(pos, state.m_60734_(), 1, 0);
        }
    }

    private static boolean isChestBlock(BlockState state) {
        // Air is rejected before the registry lookup.
        if (state.m_60795_()) return false;
        if (state.m_60734_() instanceof ChestBlock) return true;
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (key == null) return false;
        // Fallback by name: any block whose registry id contains "chest" counts, even if not a
        // ChestBlock, and may then get sounds but no lid animation.
        return key.toString().contains("chest");
    }
}
