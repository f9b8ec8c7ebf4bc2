/*
 * Runs random "window" scares around players during phases 1 and 2. On each player tick it
 * refreshes a per-player cache of nearby glass blocks every 40 ticks and rolls a probability. On
 * success it picks an off-cooldown window and one of three event types, then registers a
 * WindowEventState under an incrementing id. The server tick advances every registered state: it
 * runs that type's handler, which spawns and moves a shadow entity or breaks and restores glass,
 * and drops the state when it is done. Logout and server stopping clear the shared static maps,
 * despawn entities and put back any broken glass.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WindowEventsProcedure {

    // --- Chance Constants for Each Phase ---
    private static final double BASE_PROB_PHASE1 = 0.000035; // 0.0035%
    /**
     * Each phase's base and max pair goes to ChunkTensionProcedure.rollDynamicProbability in
     * onPlayerTick, so phase 2 starts at the value where phase 1 caps.
     */
    private static final double MAX_PROB_PHASE1 = 0.000045; // 0.0045%
    private static final double BASE_PROB_PHASE2 = 0.000045; // 0.0045%
    private static final double MAX_PROB_PHASE2 = 0.000050; // 0.0050%

    // --- Search & Timing Constants ---
    private static final int SEARCH_RADIUS_H = 12;
    /**
     * Clipped to the level's height limits in findNearbyWindows, so near the floor or ceiling
     * fewer layers are scanned.
     */
    private static final int SEARCH_RADIUS_V = 6; // 6 up, 6 down
    /**
     * Compared against the player's own tick counter, so cached windows can be up to 39 ticks old
     * when an event is chosen.
     */
    private static final int SEARCH_INTERVAL_TICKS = 40;
    /**
     * Cooldown expiry is stored as level game time plus this value, so the same pane cannot be
     * chosen again for 5 ticks.
     */
    private static final int COOLDOWN_TICKS = 5;

    // --- Event Duration Constants ---
    private static final int FACE_DURATION = 60;
    /**
     * Measured in level game time from the moment the player first looks at the face.
     */
    private static final int FACE_DESPAWN_DELAY = 6;
    /**
     * The shadow covers 16 blocks at 0.8 per tick, which takes about 20 ticks, so this cap
     * normally ends the pass only if the entity gets stuck.
     */
    private static final int SHADOW_DURATION = 35;
    private static final int GLASS_DURATION = 60;

    // --- Enums ---
    private enum WindowEvent {
        /**
         * onPlayerTick picks one by a uniform random index, so each type has a one-in-three
         * chance.
         */
        FACE_IN_WINDOW, SHADOW_PASS, BROKEN_GLASS
    }

    // --- Data Classes ---
    private static class WindowInfo {
        /**
         * facing points from the glass toward outsidePos, which was air when found; originalState
         * is what BROKEN_GLASS puts back.
         */
        final BlockPos glassPos;
        final Direction facing;
        final BlockPos outsidePos;
        final BlockState originalState;

        WindowInfo(BlockPos glassPos, Direction facing, BlockPos outsidePos, BlockState originalState) {
            this.glassPos = glassPos;
            this.facing = facing;
            this.outsidePos = outsidePos;
            this.originalState = originalState;
        }
    }

    /**
     * Mutable per-event record that onServerTick advances once per server tick; entity stays null
     * for BROKEN_GLASS.
     */
    private static class WindowEventState {
        WindowEvent event;
        Player player;
        WindowInfo window;
        int tickCount;
        FROMTHECAVESSHADOWEntity entity;
        boolean playerSawEntity;
        long sawEntityTick;
        /**
         * The level the window is in: the player's level when the event starts.
         */
        final ServerLevel level;

        WindowEventState(WindowEvent event, Player player, WindowInfo window, FROMTHECAVESSHADOWEntity entity) {
            this.event = event;
            this.player = player;
            // The cast holds because states are only created in onPlayerTick after the level has
            // been checked to be a ServerLevel.
            this.level = (ServerLevel) player.m_9236_();
            this.window = window;
            this.tickCount = 0;
            this.entity = entity;
            this.playerSawEntity = false;
            this.sawEntityTick = 0;
        }
    }

    // --- State Management ---
    private static final Map<Integer, WindowEventState> activeEvents = new HashMap<>();
    private static final Map<BlockPos, Long> windowCooldowns = new HashMap<>();
    /**
     * Replaced wholesale on each search tick and removed at logout, so a player has no windows
     * until their next search tick.
     */
    private static final Map<UUID, List<WindowInfo>> windowCache = new HashMap<>();
    private static int eventIdCounter = 0;

    // --- Event Handlers for Memory Leak Prevention ---

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        windowCache.remove(player.m_20148_());
        // Remove any active events associated with this player to prevent memory leaks
        activeEvents.entrySet().removeIf(entry -> {
            // Matches by object identity with the event's Player instance.
            if (entry.getValue().player == player) {
                // Must run before the entry is dropped, or glass removed by a running BROKEN_GLASS
                // event would stay missing.
                restoreBrokenGlass(entry.getValue());
                // Despawn entity immediately if the event is being cancelled
                if (entry.getValue().entity != null && entry.getValue().entity.m_6084_()) {
                    entry.getValue().entity.m_146870_();
                }
                return true; // Remove from activeEvents
            }
            return false;
        });
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Clear all static maps to ensure a clean state on server restart.
        // Despawn any lingering entities.
        activeEvents.values().forEach(state -> {
            // Same cleanup as logout, applied to every player's events before the maps are
            // emptied.
            restoreBrokenGlass(state);
            if (state.entity != null && state.entity.m_6084_()) {
                state.entity.m_146870_();
            }
        });
        activeEvents.clear();
        windowCooldowns.clear();
        windowCache.clear();
        eventIdCounter = 0;
    }

    // --- Optimized Window Search ---
    private static List<WindowInfo> findNearbyWindows(ServerLevel level, BlockPos playerPos) {
        List<WindowInfo> found = new ArrayList<>();
        int px = playerPos.m_123341_();
        int py = playerPos.m_123342_();
        int pz = playerPos.m_123343_();
        // Circular footprint: an offset of (12, 0) is scanned, but (9, 9) is not, since 81 + 81 =
        // 162 > 144.
        int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
        int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
        int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);

        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
            for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
                int dx = x - px;
                int dz = z - pz;
                if (dx * dx + dz * dz <= rSq) {
                    for (int y = minY; y <= maxY; y++) {
                        mutable.m_122178_(x, y, z);
                        // Positions that fail this level check are skipped, both for the glass
                        // block here and for its outside neighbour below.
                        if (!level.m_46749_(mutable)) continue;
                        BlockState state = level.m_8055_(mutable);
                        if (isGlassBlock(state)) {
                            for (Direction dir : Direction.Plane.HORIZONTAL) {
                                // Only consider the side of the glass pointing away from the player
                                double interiorDot = dx * dir.m_122429_() + dz * dir.m_122431_();
                                if (interiorDot <= 0.0) continue;
                                // Check if the block on the other side is air
                                BlockPos outsidePos = new BlockPos(x + dir.m_122429_(), y, z + dir.m_122431_());
                                if (!level.m_46749_(outsidePos) || !level.m_8055_(outsidePos).m_60795_()) continue;
                                found.add(new WindowInfo(new BlockPos(x, y, z), dir, outsidePos, state));
                                // Records at most one window per glass block: the first qualifying
                                // side in the plane's iteration order.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    // --- Event Triggering ---
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Runs once per player tick and only on the server side.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel server)) return;
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase < 1 || phase > 2) return;

        UUID playerUUID = player.m_20148_();
        // Per-player tick counter, so different players search on different ticks.
        int currentTick = player.f_19797_;

        // Check if the window search should be performed this tick
        if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
            // The search happens before the probability roll, so the cache refreshes even on ticks
            // where no event fires.
            windowCache.put(playerUUID, findNearbyWindows(server, player.m_20183_()));
        }

        // Use conditional logic for chance
        double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "WindowEvents")) {
            return;
        }

        List<WindowInfo> cached = windowCache.get(playerUUID);
        // Null until the player's first search tick after login, since logout removes the entry.
        if (cached == null || cached.isEmpty()) return;

        // Cooldown check
        long currentTime = server.m_46467_();
        List<WindowInfo> validWindows = new ArrayList<>(cached);
        // A pane is excluded while the current game time is still below its stored expiry.
        validWindows.removeIf(window -> windowCooldowns.containsKey(window.glassPos) && currentTime < windowCooldowns.get(window.glassPos));
        if (validWindows.isEmpty()) return;

        // Select and trigger event
        WindowInfo chosen = validWindows.get(server.m_213780_().m_188503_(validWindows.size()));
        WindowEvent event = WindowEvent.values()[server.m_213780_().m_188503_(WindowEvent.values().length)];
        // Cooldown is set before the entity is created, so a failed creation below still uses up
        // this pane's cooldown.
        windowCooldowns.put(chosen.glassPos, currentTime + COOLDOWN_TICKS);

        FROMTHECAVESSHADOWEntity entity = null;
        if ((event == WindowEvent.FACE_IN_WINDOW || event == WindowEvent.SHADOW_PASS) && FromTheCavesModEntities.FROMTHECAVESSHADOW.get() != null) {
            // Created but not added to the level here; the event handler adds it on the state's
            // first tick.
            entity = FromTheCavesModEntities.FROMTHECAVESSHADOW.get().m_20615_(server);
            if (entity == null) return; // Failed to create entity, stop here
            entity.getPersistentData().m_128379_("FromWindowsEvent", true);
            // Starts the lifetime counter that onServerTick increments for every tagged entity.
            entity.getPersistentData().m_128405_("WindowTicksAlive", 0);
        }

        EventLogProcedure.logEvent(server, "Window Event: " + event);
        // Post-increment gives each new state a fresh key.
        activeEvents.put(eventIdCounter++, new WindowEventState(event, player, chosen, entity));
    }

    // --- Event Processing ---
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        // Iterates a copy so that activeEvents.remove inside the loop does not disturb the
        // iteration.
        List<Map.Entry<Integer, WindowEventState>> entries = new ArrayList<>(activeEvents.entrySet());
        for (Map.Entry<Integer, WindowEventState> entry : entries) {
            Integer id = entry.getKey();
            WindowEventState state = entry.getValue();
            ServerLevel server = state.level;
            // Incremented before the handler runs, so the first handler call sees tickCount == 1,
            // which is the spawn or break step.
            state.tickCount++;
            // Universal 3-second despawn rule for any active FROMTHECAVESSHADOW entity
            if (state.entity != null && state.entity.m_6084_()) {
                net.minecraft.nbt.CompoundTag data = state.entity.getPersistentData();
                if (data.m_128471_("FromWindowsEvent")) {
                    // Counts every server tick from the first, so a tagged entity is removed on
                    // its 60th tick whatever its event type does.
                    int aliveTicks = data.m_128451_("WindowTicksAlive") + 1;
                    data.m_128405_("WindowTicksAlive", aliveTicks);
                    if (aliveTicks >= FACE_DURATION) {
                        state.entity.m_146870_();
                    }
                }
            }
            // Handle events
            switch (state.event) {
                case FACE_IN_WINDOW:
                    handleFaceInWindow(server, state);
                    // Ends at 60 ticks, or earlier once the entity is gone, for example after the
                    // player looked at it.
                    if (state.tickCount >= FACE_DURATION || (state.entity != null && !state.entity.m_6084_())) {
                        activeEvents.remove(id);
                    }
                    break;
                case SHADOW_PASS:
                    handleShadowPass(server, state);
                    // The handler ends the pass itself by removing the entity at 35 ticks or on
                    // arrival, and this check then drops the state.
                    if (state.entity == null || !state.entity.m_6084_()) {
                        activeEvents.remove(id);
                    }
                    break;
                case BROKEN_GLASS:
                    handleBrokenGlass(server, state);
                    // Dropped on the same tick that handleBrokenGlass puts the glass back.
                    if (state.tickCount >= GLASS_DURATION) {
                        activeEvents.remove(id);
                    }
                    break;
            }
        }
    }

    // --- Handler for FACE_IN_WINDOW ---
    private static void handleFaceInWindow(ServerLevel server, WindowEventState state) {
        if (state.tickCount == 1 && state.entity != null) {
            BlockPos spawnBlock = state.window.outsidePos; // Just outside the glass
            double spawnX = spawnBlock.m_123341_() + 0.5;
            // Feet one block below the air block outside the glass, e.g. glass at y=64 puts the
            // entity at y=63.
            double spawnY = spawnBlock.m_123342_() - 1.0; // One block lower
            double spawnZ = spawnBlock.m_123343_() + 0.5;
            // Opposite of facing, so the entity faces back through the glass toward the player's
            // side.
            Direction inward = state.window.facing.m_122424_(); // Facing into the house
            float yaw = directionToYaw(inward);

            state.entity.m_7678_(spawnX, spawnY, spawnZ, yaw, 0);
            state.entity.m_146922_(yaw);
            state.entity.f_20885_ = yaw;
            state.entity.f_20883_ = yaw;
            state.entity.m_21557_(true);
            state.entity.m_20242_(true);
            state.entity.m_20124_(Pose.CROUCHING); // Set to crouching
            state.entity.m_20225_(true);

            // Universal tagging
            net.minecraft.nbt.CompoundTag nbt = state.entity.getPersistentData();
            // Records spawn time, owner UUID and role in the entity's persistent data alongside
            // the event tag.
            nbt.m_128356_("window_spawnTime", server.m_46467_());
            nbt.m_128362_("window_owner", state.player.m_20148_());
            nbt.m_128359_("window_role", "face");
            nbt.m_128379_("FromWindowsEvent", true); // Ensure the main tag is still present

            server.m_7967_(state.entity);
            EventLogProcedure.logEvent(server, "Window Event spawned");
        } else if (state.entity != null && state.entity.m_6084_()) {
            // Yaw is reapplied every tick so the face keeps staring through the window.
            Direction inward = state.window.facing.m_122424_();
            float yaw = directionToYaw(inward);
            state.entity.m_146922_(yaw);
            state.entity.f_20885_ = yaw;
            state.entity.f_20883_ = yaw;

            // Despawn shortly after the player looks at it
            Vec3 mobPos = state.entity.m_20182_();
            Vec3 playerLook = state.player.m_20154_().m_82541_();
            Vec3 toEntity = mobPos.m_82546_(state.player.m_146892_()).m_82541_();
            // Both vectors are normalised, so this is the cosine of the angle between the gaze and
            // the entity; above 0.85 means within about 32 degrees of the crosshair.
            double dot = playerLook.m_82526_(toEntity);

            // Only the first sighting is recorded, so the delay counts from first sight and does
            // not restart.
            if (dot > 0.85 && !state.playerSawEntity) { // Player looked at it
                state.playerSawEntity = true;
                state.sawEntityTick = server.m_46467_();
            }
            // Removes the entity 6 game ticks after first sight; the state itself is dropped on
            // the next server tick.
            if (state.playerSawEntity && (server.m_46467_() - state.sawEntityTick >= FACE_DESPAWN_DELAY)) {
                state.entity.m_146870_();
            }

            // Fallback despawn after max duration
            if (state.tickCount >= FACE_DURATION) {
                state.entity.m_146870_();
            }
        }
    }

    // --- Handler for SHADOW_PASS ---
    private static void handleShadowPass(ServerLevel server, WindowEventState state) {
        if (state.entity == null) return;

        if (state.tickCount == 1) {
            Direction wallParallel = state.window.facing.m_122427_();
            int range = 8;
            BlockPos anchor = state.window.outsidePos;
            // start and end lie range blocks on either side of outsidePos along wallParallel, so
            // the path is 16 blocks long and runs past the window.
            BlockPos start = anchor.m_5484_(wallParallel, -range);
            BlockPos end = anchor.m_5484_(wallParallel, range);
            // Kept fixed for the whole pass; later movement only changes X and Z.
            double y = anchor.m_123342_() + 0.1;
            Direction inward = state.window.facing.m_122424_();
            float yaw = directionToYaw(inward);

            state.entity.m_7678_(start.m_123341_() + 0.5, y, start.m_123343_() + 0.5, yaw, 0);
            state.entity.m_21557_(true);
            state.entity.m_20242_(true);
            state.entity.m_20225_(true);

            net.minecraft.nbt.CompoundTag data = state.entity.getPersistentData();
            // The path is stored in the entity's persistent data, and later ticks read it back
            // from there rather than from the state.
            data.m_128405_("shadowEndX", end.m_123341_());
            data.m_128405_("shadowEndZ", end.m_123343_());
            data.m_128347_("shadowY", y);
            data.m_128347_("shadowSpeed", 0.8);
            data.m_128350_("shadowYaw", yaw);

            // Universal tagging
            data.m_128356_("window_spawnTime", server.m_46467_());
            data.m_128362_("window_owner", state.player.m_20148_());
            data.m_128359_("window_role", "pass");
            data.m_128379_("FromWindowsEvent", true); // Ensure the main tag is still present

            server.m_7967_(state.entity);
            EventLogProcedure.logEvent(server, "Window Event spawned");
        } else {
            net.minecraft.nbt.CompoundTag data = state.entity.getPersistentData();
            // Hard cap, checked before any movement.
            if (state.tickCount >= SHADOW_DURATION) {
                state.entity.m_146870_();
                return;
            }
            double speed = data.m_128459_("shadowSpeed");
            int endX = data.m_128451_("shadowEndX");
            int endZ = data.m_128451_("shadowEndZ");
            double y = data.m_128459_("shadowY");
            float yaw = data.m_128457_("shadowYaw");

            Vec3 currentPos = state.entity.m_20182_();
            Vec3 targetPos = new Vec3(endX + 0.5, y, endZ + 0.5);
            Vec3 dir = targetPos.m_82546_(currentPos);
            // Horizontal distance only, because y is held constant.
            double len = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);

            state.entity.m_146922_(yaw);
            state.entity.f_20885_ = yaw;
            state.entity.f_20883_ = yaw;

            // Moves 0.8 blocks per tick straight toward the end point; from 16 blocks away this
            // takes 20 steps, after which the distance falls under 0.1 and the entity is removed.
            if (len > 0.1) {
                double nextX = currentPos.f_82479_ + (dir.f_82479_ / len) * speed;
                double nextZ = currentPos.f_82481_ + (dir.f_82481_ / len) * speed;
                state.entity.m_7678_(nextX, y, nextZ, yaw, 0);
            } else {
                state.entity.m_146870_();
            }
        }
    }

    // --- Handler for BROKEN_GLASS ---
    private static void handleBrokenGlass(ServerLevel server, WindowEventState state) {
        if (state.tickCount == 1) {
            // Flag 3 updates neighbours and sends the change to clients, so players see and hear
            // the pane vanish.
            server.m_7731_(state.window.glassPos, Blocks.f_50016_.m_49966_(), 3);
            // Looks up the sound by id and falls back to a built-in constant if the registry has
            // no entry.
            SoundEvent s = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.glass.break"));
            if (s == null) s = net.minecraft.sounds.SoundEvents.f_11983_;
            server.m_5594_(null, state.window.glassPos, s, SoundSource.BLOCKS, 1.0F, 1.0F);
        } else if (state.tickCount >= GLASS_DURATION) {
            restoreBrokenGlass(state);
            SoundEvent s = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.glass.place"));
            if (s == null) s = net.minecraft.sounds.SoundEvents.f_11986_;
            server.m_5594_(null, state.window.glassPos, s, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    // --- Utility Methods ---
    private static void restoreBrokenGlass(WindowEventState state) {
        // Before tick 1 nothing has been removed, so there is nothing to restore; the check also
        // keeps other event types from touching blocks.
        if (state.event == WindowEvent.BROKEN_GLASS && state.tickCount >= 1) {
            state.level.m_7731_(state.window.glassPos, state.window.originalState, 3);
        }
    }

    /**
     * Horizontal directions map to quarter-turn yaw values; vertical directions fall back to 0,
     * the same as SOUTH.
     */
    private static float directionToYaw(Direction dir) {
        switch (dir) {
            case SOUTH: return 0.0F;
            case WEST:  return 90.0F;
            case NORTH: return 180.0F;
            case EAST:  return 270.0F;
            default:    return 0.0F;
        }
    }

    private static boolean isGlassBlock(BlockState state) {
        // Air is rejected before the tag tests and the name check run.
        if (state.m_60795_()) return false;
        if (state.m_204336_(Tags.Blocks.GLASS) || state.m_204336_(Tags.Blocks.GLASS_PANES)) return true;
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (key == null) return false;
        // Fallback for blocks outside both tags: any registry id containing "glass" counts, e.g. a
        // block registered as example:glass_wall.
        return key.toString().contains("glass");
    }
}
