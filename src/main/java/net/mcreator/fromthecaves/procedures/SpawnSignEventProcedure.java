/*
 * Runs a sign-driven scare sequence on the server while PhaseManagerProcedure reports phase 2. At
 * the end of a player's tick it may place a standing sign a short way off, carrying one of the
 * fixed messages. A second tick handler watches tracked signs and, when a player stands close in
 * front of one, rolls one of several outcomes. Outcomes either act at once (sounds, spawned
 * entities, block changes) or store a timed record in the static maps and lists, which the player
 * tick then advances through the process methods in a fixed order. Per-player records are also
 * torn down on logout, and records tied to a dimension wait for a tick in that dimension.
 */
package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESROOFEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSIGNEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Forge event subscriber that drives the sign events. All state is in static collections shared by
 * every player and level. Per-player events are keyed by UUID, so each player has at most one
 * running event of each kind, and starting another replaces it. A new lights-out is skipped
 * while one is running.
 */
@Mod.EventBusSubscriber
public class SpawnSignEventProcedure {

    /**
     * Bounds handed to ChunkTensionProcedure for the per-player, per-tick chance of a new sign. At
     * a chance of exactly BASE_PROB a player waits on average 1 / 0.0000085 ≈ 117,600 ticks
     * between signs, about 98 minutes at 20 ticks a second.
     */
    private static final double BASE_PROB = 0.0000085;
    private static final double MAX_PROB = 0.0000095;
    /**
     * Horizontal distance range for a new sign, in blocks from the player's block position; the
     * distance is drawn uniformly between them and then rounded per axis.
     */
    private static final int MIN_DIST = 10;
    private static final int MAX_DIST = 20;
    /**
     * Ticks of game time a tracked sign lives before cleanupExpiredSigns removes it: 6000 ticks is
     * five minutes.
     */
    private static final int SIGN_LIFETIME_TICKS = 6000;
    /**
     * Cap on tracked signs across all players and dimensions; while it is reached, no new sign is
     * rolled at all.
     */
    private static final int MAX_ACTIVE_SIGNS = 15;

    /**
     * Sign texts picked uniformly; texts longer than 15 characters are spread over sign lines by
     * splitMessage.
     */
    private static final String[] MESSAGES = {
            "Here I am",
            "Behind",
            "Wait Here",
            "Don't move",
            "It's listening",
            "Below the floor",
            "We are close",
            "They come at night",
            "You are never alone",
            "Shut your eyes",
            "So cold below",
            "Come lower",
            "It waits",
            "Watch the ground",
            "Below You",
            "Count to Ten",
            "Look Up",
            "Don't Turn Around",
            "Lights Out",
            "Listen Carefully",
            "Silence",
            "Do You Hear It?"
    };

    /**
     * Tracking record for a placed sign, kept in activeSigns under its position.
     */
    private static class SignData {
        final long spawnTick;
        /**
         * Set once an outcome has fired for this sign; the front-of-sign check skips it
         * afterwards, so each sign fires at most once.
         */
        boolean triggered;
        /**
         * Dimension the sign was placed in; activeSigns is keyed by position alone, so cleanup and
         * delayed breaks compare this with the ticking level before touching the block.
         */
        ResourceKey<Level> dimension;

        SignData(long tick) {
            this.spawnTick = tick;
            this.triggered = false;
        }
    }

    /**
     * Delayed behind-the-player spawn queued by outcome 1; processPendingSpawns acts on it once 20
     * ticks have passed since detectTick.
     */
    private static class PendingSpawn {
        final BlockPos signPos;
        final UUID playerId;
        final long detectTick;

        PendingSpawn(BlockPos p, UUID id, long t) {
            signPos = p;
            playerId = id;
            detectTick = t;
        }
    }

    /**
     * Delayed removal of a sign at game time atTick, queued by outcome 3.
     */
    private static class PendingBreak {
        final BlockPos signPos;
        final long atTick;

        PendingBreak(BlockPos p, long t) {
            signPos = p;
            atTick = t;
        }
    }

    /**
     * Turn-around watch for outcome 2: processPending360 adds the player's yaw changes since
     * lastYaw into accumulated, and spawns a mob behind them once the total reaches 360 degrees
     * within 600 ticks of startTick.
     */
    private static class Pending360 {
        final UUID playerId;
        final BlockPos signPos;
        final long startTick;
        float lastYaw;
        double accumulated;

        Pending360(UUID pid, BlockPos sp, long st, float yaw) {
            playerId = pid;
            signPos = sp;
            startTick = st;
            lastYaw = yaw;
            accumulated = 0;
        }
    }

    /**
     * currentNumber starts at 10 and is the last number shown. signPositions holds the placed
     * signs, the opening one included, that are removed at the end.
     */
    private static class CountdownEvent {
        final long startTick;
        ResourceKey<Level> dimension;
        int currentNumber;
        final List<BlockPos> signPositions;
        /**
         * Count of signs attempted so far, the opening one included; spawnCountdownSign turns it
         * into a falling pitch. It rises even when a sign could not be placed.
         */
        int signSpawnIndex;

        CountdownEvent(long tick) {
            this.startTick = tick;
            this.currentNumber = 10;
            this.signPositions = new ArrayList<>();
            this.signSpawnIndex = 0;
        }
    }

    /**
     * Record for outcome 8: lights near the player are cleared at start and put back by
     * processLightsOutEvents once game time reaches endTick, 600 ticks after startTick.
     */
    private static class LightsOutEvent {
        final long startTick;
        ResourceKey<Level> dimension;
        final long endTick;
        final List<BlockPos> removedLights;
        /**
         * Position to previous block state of every cleared light; the restore reads only this
         * map.
         */
        final Map<BlockPos, BlockState> savedStates;

        LightsOutEvent(long tick) {
            this.startTick = tick;
            this.endTick = tick + 600;
            this.removedLights = new ArrayList<>();
            this.savedStates = new HashMap<>();
        }
    }

    /**
     * Record for outcome 9: a footstep plays at start, then at nextSoundTick, first 40 ticks in,
     * and again every 40 to 119 ticks until endTick, 400 ticks after start.
     */
    private static class ListenEvent {
        final long startTick;
        final long endTick;
        long nextSoundTick;

        ListenEvent(long tick) {
            this.startTick = tick;
            this.endTick = tick + 400;
            this.nextSoundTick = tick + 40;
        }
    }

    private static class SilenceEvent {
        final long startTick;
        final long endTick;
        long nextHeartbeatTick;

        SilenceEvent(long tick) {
            this.startTick = tick;
            this.endTick = tick + 400;
            this.nextHeartbeatTick = tick + 60;
        }
    }

    /**
     * Record for outcome 10: one whisper at start, then one every 40 ticks from nextWhisperTick
     * until endTick, 200 ticks after start; whisperIndex picks the sound and pitch.
     */
    private static class WhisperEvent {
        final long startTick;
        final long endTick;
        long nextWhisperTick;
        int whisperIndex;

        WhisperEvent(long tick) {
            this.startTick = tick;
            this.endTick = tick + 200;
            this.nextWhisperTick = tick + 40;
            this.whisperIndex = 0;
        }
    }

    /**
     * Record for outcome 12. The doppelganger mirrors the player until stopTick, 300 ticks after
     * start, then flies at the player; stopTick is then reused as the end of that 60-tick flight.
     */
    private static class MirrorEvent {
        final long startTick;
        final Mob doppelganger;
        /**
         * Game time of the last flight step; -1 means none yet. Keeps the flight to one step per
         * game tick when several players' ticks run the processors.
         */
        long lastFlyTick = -1;
        /**
         * True while mirroring, false once the flight has begun.
         */
        boolean mirrorPhase;
        long stopTick;

        MirrorEvent(long tick, Mob mob) {
            this.startTick = tick;
            this.doppelganger = mob;
            this.mirrorPhase = true;
            this.stopTick = tick + 300;
        }
    }

    /**
     * Shared state, read and changed by every player's tick handlers and by logout. activeSigns
     * maps a sign position to its record; its size is the count checked against MAX_ACTIVE_SIGNS.
     */
    private static final Map<BlockPos, SignData> activeSigns = new ConcurrentHashMap<>();
    /**
     * Queues of delayed actions; entries are dropped by removeIf once done, inside a lock on the
     * list itself.
     */
    private static final List<PendingSpawn> pendingSpawns = Collections.synchronizedList(new ArrayList<>());
    private static final List<PendingBreak> pendingBreaks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Per-player records keyed by player UUID. pending360 differs from the others: putIfAbsent
     * keeps the first watch until it ends.
     */
    private static final Map<UUID, Pending360> pending360 = new ConcurrentHashMap<>();
    private static final Map<UUID, CountdownEvent> countdownEvents = new ConcurrentHashMap<>();
    private static final Map<UUID, LightsOutEvent> lightsOutEvents = new ConcurrentHashMap<>();
    private static final Map<UUID, ListenEvent> listenEvents = new ConcurrentHashMap<>();
    private static final Map<UUID, WhisperEvent> whisperEvents = new ConcurrentHashMap<>();
    private static final Map<UUID, MirrorEvent> mirrorEvents = new ConcurrentHashMap<>();

    /**
     * On logout, drops the player's per-player records and undoes their lasting world changes:
     * countdown signs are removed, and lights cleared by a lights-out are put back at once instead
     * of when the timer runs out.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        UUID uuid = player.m_20148_();

        Level level = player.m_9236_();
        // The restore and removal steps need a ServerLevel to reach the server's levels; on any
        // other level nothing is cleared.
        if (!(level instanceof ServerLevel server)) return;

        // Clear all per-player state collections to free memory
        pending360.remove(uuid);
        // removeCountdownSigns looks up the countdown's own dimension, so its signs are removed
        // even if the player logs out from another dimension.
        CountdownEvent countdown = countdownEvents.remove(uuid);
        if (countdown != null)
            removeCountdownSigns(server, countdown);

        // Restore any lights removed for this player
        LightsOutEvent loe = lightsOutEvents.remove(uuid);
        if (loe != null) {
            // The lights belong to the level the event started in, which may differ from the
            // player's current one; if that level is not found, nothing is restored.
            ServerLevel home = server.m_7654_().m_129880_(loe.dimension);
            for (Map.Entry<BlockPos, BlockState> lightEntry : loe.savedStates.entrySet()) {
                BlockPos pos = lightEntry.getKey();
                BlockState state = lightEntry.getValue();
                // A light goes back only where the spot is loaded and still air, so a block placed
                // there meanwhile is kept and that light is not restored.
                if (home != null && home.m_46749_(pos) && home.m_8055_(pos).m_60795_()) {
                    home.m_46597_(pos, state);
                }
            }
        }

        listenEvents.remove(uuid);
        whisperEvents.remove(uuid);

        // Remove any living doppelganger tied to the event
        MirrorEvent me = mirrorEvents.remove(uuid);
        // The doppelganger is discarded only while it is alive; a dead one needs nothing.
        if (me != null && me.doppelganger != null && me.doppelganger.m_6084_()) {
            me.doppelganger.m_146870_();
        }
    }

    /**
     * Main per-player driver. The process methods each walk every player's records, not just this
     * player's, so with several players in a level they run several times per game tick; see each
     * process method for how a second call in the same tick behaves.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Runs once per player tick, at its end phase, not at both phases.
        if (ev.phase != TickEvent.Phase.END)
            return;
        Player p = ev.player;
        // Client-side levels are skipped, which makes the ServerLevel cast below hold.
        if (p == null || p.m_9236_().m_5776_())
            return;
        ServerLevel serverLevel = (ServerLevel) p.m_9236_();

        // Outside phase 2 nothing here runs: no new signs and no progress for queued events. Those
        // resume against the current game time when phase 2 returns, so a countdown can then skip
        // numbers.
        if (PhaseManagerProcedure.getCurrentPhase(serverLevel) != 2)
            return;

        long now = serverLevel.m_46467_();
        RandomSource rand = serverLevel.m_213780_();

        // Expired signs are cleared first so the cap check sees the freed slots.
        cleanupExpiredSigns(serverLevel, now);

        if (activeSigns.size() < MAX_ACTIVE_SIGNS) {
            // ChunkTensionProcedure picks this tick's chance from the two bounds; a random double
            // below it places one sign.
            double dynamicProb = ChunkTensionProcedure.getDynamicProbability(
                    serverLevel, p, BASE_PROB, MAX_PROB);

            if (rand.m_188500_() < dynamicProb) {
                spawnNewSign(serverLevel, p, rand, now);
            }
        }

        // Processors run after any new sign, in a fixed order, against this level and this game
        // time.
        processPendingSpawns(serverLevel, now);
        processPendingBreaks(serverLevel, now);
        processPending360(serverLevel, now);
        processCountdownEvents(serverLevel, now);
        processLightsOutEvents(serverLevel, now);
        processListenEvents(serverLevel, now);
        processWhisperEvents(serverLevel, now);
        processMirrorEvents(serverLevel, now);
    }

    /**
     * Drops tracked signs of this level's dimension that are older than SIGN_LIFETIME_TICKS and
     * removes their blocks; signs of other dimensions are untouched until a player ticks there.
     */
    private static void cleanupExpiredSigns(ServerLevel level, long now) {
        activeSigns.entrySet().removeIf(entry -> {
            // Signs of another dimension wait for a tick in their own dimension.
            if (!level.m_46472_().equals(entry.getValue().dimension))
                return false;
            // Strictly older: with spawnTick 1000 the sign survives tick 7000 and goes at 7001.
            if (now - entry.getValue().spawnTick > SIGN_LIFETIME_TICKS) {
                // The block is removed only if a sign block entity is still there, so anything put
                // in its place stays; the record is dropped either way.
                if (level.m_7702_(entry.getKey()) instanceof SignBlockEntity)
                    level.m_7471_(entry.getKey(), false);
                return true;
            }
            return false;
        });
    }

    /**
     * Places a standing sign at the surface a random distance from the player and tracks it.
     * Nothing is placed or tracked if the spot is not loaded, is not air, or sits over a block
     * that fails the check on the block beneath.
     */
    private static void spawnNewSign(ServerLevel level, Player player, RandomSource rand, long now) {
        double angle = rand.m_188500_() * Math.PI * 2;
        double dist = MIN_DIST + rand.m_188500_() * (MAX_DIST - MIN_DIST);
        // Polar to grid offsets: angle 0 with dist 15 gives dx 15, dz 0; angle π/2 with dist 12.4
        // gives dx 0, dz 12.
        int dx = (int) Math.round(Math.cos(angle) * dist);
        int dz = (int) Math.round(Math.sin(angle) * dist);

        BlockPos base = player.m_20183_().m_7918_(dx, 0, dz);
        // The WORLD_SURFACE height is read at the offset column, so the player's own height plays
        // no part; the sign lands on top of whatever is highest there.
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, base.m_123341_(), base.m_123343_());
        BlockPos signPos = new BlockPos(base.m_123341_(), y, base.m_123343_());

        if (!level.m_46749_(signPos))
            return;
        if (!level.m_8055_(signPos).m_60795_())
            return;
        if (!level.m_8055_(signPos.m_7495_()).m_280296_())
            return;

        // Random rotation from 0 to 15, so the face points any of 16 ways; the front-of-sign check
        // later reads the same value.
        level.m_46597_(signPos, Blocks.f_50095_.m_49966_()
                .m_61124_(StandingSignBlock.f_56987_, rand.m_188503_(16)));

        BlockEntity be = level.m_7702_(signPos);
        if (be instanceof SignBlockEntity sign) {
            // Text is written only when the placed block has a sign block entity; the record below
            // is added regardless.
            String chosen = MESSAGES[rand.m_188503_(MESSAGES.length)];
            String[] lines = splitMessage(chosen);
            writeSignText(sign, lines, level, signPos);
        }

        // Tracking starts from this game time even if writing the text failed; cleanupExpiredSigns
        // counts the lifetime from it.
        SignData data = new SignData(now);
        data.dimension = level.m_46472_();
        activeSigns.put(signPos, data);
    }

    /**
     * Second end-of-tick handler for players: checks every untriggered tracked sign within 3
     * blocks and, if the player is on its front side, fires an outcome with even odds per tick.
     * Signs are looked up in the player's own level, so only a sign block at that position here
     * counts.
     */
    @SubscribeEvent
    public static void onPlayerInFrontOfSign(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END)
            return;
        Player player = ev.player;
        if (player == null || player.m_9236_().m_5776_())
            return;
        ServerLevel serverLevel = (ServerLevel) player.m_9236_();

        if (PhaseManagerProcedure.getCurrentPhase(serverLevel) != 2)
            return;

        long now = serverLevel.m_46467_();
        RandomSource rand = serverLevel.m_213780_();

        for (Map.Entry<BlockPos, SignData> entry : activeSigns.entrySet()) {
            BlockPos signPos = entry.getKey();
            SignData data = entry.getValue();

            if (data.triggered)
                continue;

            // Squared distance to the centre of the sign's block at its base; 9.0 is 3 blocks.
            // Example: a player at the same height, 2 blocks east and 2 south, is at 8, within
            // range.
            double distSq = player.m_20275_(signPos.m_123341_() + 0.5, signPos.m_123342_(), signPos.m_123343_() + 0.5);
            if (distSq > 9.0)
                continue;

            BlockEntity be = serverLevel.m_7702_(signPos);
            if (!(be instanceof SignBlockEntity sign))
                continue;

            // A player who stays in front is re-rolled every tick, so the wait averages two ticks;
            // once fired, triggered stops further rolls.
            if (isPlayerInFrontOfSign(player, signPos, sign)) {
                if (rand.m_188500_() < 0.5) {
                    triggerSignEvent(serverLevel, player, signPos, rand, now);
                    data.triggered = true;
                }
            }
        }
    }

    /**
     * Tells whether the player is on the face side of a standing sign, by the sign of a dot
     * product in the horizontal plane. Any exception, such as a block state without the rotation
     * property, yields false.
     */
    private static boolean isPlayerInFrontOfSign(Player player, BlockPos signPos, SignBlockEntity sign) {
        try {
            int rot = sign.m_58900_().m_61143_(StandingSignBlock.f_56987_);
            // Rotation steps are 22.5 degrees, sixteen to a full turn: rotation 4 is 90 degrees.
            double yaw = rot * 22.5;

            // Face direction from the angle: yaw 0 gives (0, 0, 1), pointing +z; yaw 90 gives (-1,
            // 0, 0), pointing -x.
            Vec3 frontDir = new Vec3(
                    -Math.sin(Math.toRadians(yaw)),
                    0,
                    Math.cos(Math.toRadians(yaw)));

            double dx = player.m_20185_() - (signPos.m_123341_() + 0.5);
            double dz = player.m_20189_() - (signPos.m_123343_() + 0.5);
            Vec3 toPlayer = new Vec3(dx, 0, dz);

            // A player exactly on the sign centre has no direction and counts as not in front.
            if (toPlayer.m_82556_() < 1e-6)
                return false;
            toPlayer = toPlayer.m_82541_();

            // A positive dot product means within 90 degrees either side of the face direction, so
            // the front is a half-plane, not a narrow cone.
            return frontDir.m_82526_(toPlayer) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rolls one outcome from 1 to 13 and starts it. Outcomes 4 and 13 run the same cave sound, so
     * that sound comes up two times in thirteen.
     */
    private static void triggerSignEvent(ServerLevel level, Player player, BlockPos signPos, RandomSource rand,
            long now) {
        int event = rand.m_188503_(13) + 1;

        switch (event) {
            case 1:
                pendingSpawns.add(new PendingSpawn(signPos, player.m_20148_(), now));
                break;
            case 2:
                // putIfAbsent keeps an existing watch, so a second turn-around trigger before the
                // first ends changes nothing.
                pending360.putIfAbsent(player.m_20148_(),
                        new Pending360(player.m_20148_(), signPos, now, player.m_146908_()));
                break;
            case 3:
                // Removal is queued 40 ticks, two seconds, ahead.
                pendingBreaks.add(new PendingBreak(signPos, now + 40));
                break;
            case 4:
                playCaveSound(level, signPos);
                break;
            case 5:
                handleBelowYouEvent(level, player, signPos, now);
                break;
            case 6:
                handleCountdownEvent(level, player, now);
                break;
            case 7:
                handleLookUpEvent(level, player, now);
                break;
            case 8:
                handleLightsOutEvent(level, player, now);
                break;
            case 9:
                handleListenEvent(level, player, now);
                break;
            case 10:
                handleWhisperEvent(level, player, now);
                break;
            case 12:
                handleMirrorEvent(level, player, now);
                break;
            case 13:
                playCaveSound(level, signPos);
                break;
        }
    }

    /**
     * Starts outcome 6: records a countdown for the player and puts an opening "Count to Ten" sign
     * two blocks in front, which shares the pitch ramp with the numbered signs.
     */
    private static void handleCountdownEvent(ServerLevel level, Player player, long now) {
        CountdownEvent event = new CountdownEvent(now);
        event.dimension = level.m_46472_();
        // Stored before the opening sign is placed, while its index is still 0.
        countdownEvents.put(player.m_20148_(), event);

        BlockPos frontPos = player.m_20183_().m_5484_(player.m_6350_(), 2);
        // Emptiness is tested before placing, since afterwards the spot holds the sign; the test
        // matches spawnCountdownSign's own, so a position is recorded only when a sign could go
        // in.
        boolean free = level.m_46749_(frontPos) && level.m_8055_(frontPos).m_60795_();
        spawnCountdownSign(level, player, frontPos, "Count to Ten");
        if (free)
            event.signPositions.add(frontPos);
        event.signSpawnIndex++;
    }

    /**
     * Advances countdowns whose dimension is this level: one sign per drop of the shown number,
     * then at the end an ambush of two shadows and removal of the recorded signs.
     */
    private static void processCountdownEvents(ServerLevel level, long now) {
        // ===== TWEAK: Adjust countdown timing =====
        countdownEvents.entrySet().removeIf(entry -> {
            UUID playerId = entry.getKey();
            CountdownEvent event = entry.getValue();

            // Records for other dimensions wait for a player tick there.
            if (!level.m_46472_().equals(event.dimension))
                return false;

            // If the player is no longer in this level, their signs are removed and the countdown
            // ends.
            Player player = level.m_46003_(playerId);
            if (player == null) {
                removeCountdownSigns(level, event);
                return true;
            }

            long elapsed = now - event.startTick;
            // Default: 40 ticks (2 seconds) per number
            // TWEAK: Change to 20 for faster (1 second per number)
            // TWEAK: Change to 60 for slower (3 seconds per number)
            long interval = 40;

            // Number due from elapsed time at 40 ticks per step. Example: elapsed 85 gives 85 / 40
            // = 2, so 8; elapsed 400 gives 0; elapsed 440 gives -1, which triggers the ambush.
            int expectedNumber = 10 - (int) (elapsed / interval);

            // Only a drop below the last shown number places a sign, so repeated calls in the same
            // tick place nothing more; after a long gap only the lowest due number is shown.
            if (expectedNumber < event.currentNumber && expectedNumber >= 0) {
                event.currentNumber = expectedNumber;
                // Each number goes two blocks ahead of the player's current spot, so a moving
                // player leaves a trail. If that spot is not empty, spawnCountdownSign places
                // nothing and the position is not recorded.
                BlockPos frontPos = player.m_20183_().m_5484_(player.m_6350_(), 2);
                boolean free = level.m_46749_(frontPos) && level.m_8055_(frontPos).m_60795_();
                spawnCountdownSign(level, player, frontPos, String.valueOf(expectedNumber));
                if (free)
                    event.signPositions.add(frontPos);
                event.signSpawnIndex++;
            }

            // Below zero ends the countdown: at 40 ticks per step that is 440 ticks, 22 seconds,
            // after start when every tick was processed.
            if (expectedNumber < 0) {
                // ===== TWEAK: Change ambush spawn count and positions =====
                // Current: 2 shadows spawn around the player when countdown completes
                // TWEAK: Change loop count to spawn more/fewer shadows
                for (int i = 0; i < 2; i++) {
                    // Each shadow takes its own random angle and a distance of 8 to 20 blocks,
                    // rounded to a block at the player's height.
                    double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                    // TWEAK: Adjust spawn distance range (currently 8-20 blocks)
                    double dist = 8 + level.f_46441_.m_188500_() * 12;
                    int sx = (int) Math.round(player.m_20183_().m_123341_() + Math.cos(angle) * dist);
                    int sz = (int) Math.round(player.m_20183_().m_123343_() + Math.sin(angle) * dist);
                    int sy = player.m_20183_().m_123342_();
                    BlockPos spawnPos = new BlockPos(sx, sy, sz);

                    // find a nearby empty block
                    int tries = 0;
                    // Climbs up to 6 blocks to find an empty block. If all 7 checked blocks are
                    // filled, the second loop steps back down over the same filled blocks to the
                    // start, which then fails the empty test and no shadow spawns there.
                    while (!level.m_46859_(spawnPos) && tries < 6) {
                        spawnPos = spawnPos.m_7494_();
                        tries++;
                    }
                    tries = 0;
                    while (spawnPos.m_123342_() > 1 && !level.m_46859_(spawnPos) && tries < 6) {
                        spawnPos = spawnPos.m_7495_();
                        tries++;
                    }

                    // Only the block at the shadow's feet has to be empty.
                    if (level.m_46859_(spawnPos)) {
                        // Spawn shadow in ambush mode
                        FROMTHECAVESSHADOWEntity shadow = FromTheCavesModEntities.FROMTHECAVESSHADOW.get()
                                .m_20615_(level);
                        if (shadow != null) {
                            shadow.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0f, 0f);

                            // Tags the shadow in persistent data with its owner, spawn time, an
                            // ambush role, state 0 and an unset first-look flag.
                            var nbt = shadow.getPersistentData();
                            nbt.m_128356_("fromtc_spawnTime", now);
                            nbt.m_128362_("fromtc_owner", player.m_20148_());
                            nbt.m_128359_("fromtc_role", "ambush");
                            nbt.m_128405_("fromtc_ambushState", 0);
                            nbt.m_128379_("fromtc_firstLookHandled", false);

                            // AI and gravity are left on, the reverse of the doppelganger's
                            // settings.
                            shadow.m_21557_(false);
                            shadow.m_20242_(false);

                            level.m_7967_(shadow);
                            EventLogProcedure.logEvent(level, "Sign Event: shadow spawned");
                        }
                    }
                }

                // Only the signs recorded in signPositions are removed, after the ambush spawns.
                for (BlockPos pos : event.signPositions) {
                    if (level.m_7702_(pos) instanceof SignBlockEntity)
                        level.m_7471_(pos, false);
                }
                return true;
            }

            return false;
        });
    }

    /**
     * Removes a countdown's recorded signs from the level the countdown started in, looked up
     * through the server, so callers may pass any level. Positions no longer holding a sign block
     * entity are left alone.
     */
    private static void removeCountdownSigns(ServerLevel level, CountdownEvent event) {
        ServerLevel home = level.m_7654_().m_129880_(event.dimension);
        if (home == null)
            return;
        for (BlockPos pos : event.signPositions) {
            if (home.m_7702_(pos) instanceof SignBlockEntity)
                home.m_7471_(pos, false);
        }
    }

    /**
     * Places one standing sign showing text on its first line, turned from the player's yaw, and
     * plays a sound whose pitch falls as the countdown goes on. A spot that is not loaded or not
     * air places nothing and plays no sound.
     */
    private static void spawnCountdownSign(ServerLevel level, Player player, BlockPos pos, String text) {
        if (!level.m_46749_(pos))
            return;
        if (!level.m_8055_(pos).m_60795_())
            return;

        BlockState state = Blocks.f_50095_.m_49966_();
        // Yaw to one of 16 rotations, half a turn from the player's yaw: yaw 0 gives 180 × 16 /
        // 360 + 0.5 = 8.5, floored to 8; yaw 90 gives 12; & 15 wraps yaw 180 from 16 to 0.
        int rot = (int) Math.floor((player.m_146908_() + 180F) * 16F / 360F + 0.5D) & 15;
        state = state.m_61124_(StandingSignBlock.f_56987_, rot);
        level.m_46597_(pos, state);

        BlockEntity be = level.m_7702_(pos);
        if (be instanceof SignBlockEntity sign) {
            writeSignText(sign, new String[] { text, "", "", "" }, level, pos);
        }

        // Determine spawn index from the active countdown
        CountdownEvent ev = countdownEvents.values().stream()
                .filter(e -> e.signPositions.contains(pos) || (e.signSpawnIndex > 0)).findFirst().orElse(null);
        // The index comes from the first countdown in the map whose index is above 0 or that
        // already holds pos. With one countdown running, the opening sign sees 0 (pitch 1.2),
        // number 9 sees 1 (1.15) and number 0 sees 10 (0.7); the 0.5 floor is reached at index 14.
        int idx = ev == null ? 0 : ev.signSpawnIndex; // first call for starting number may have 0

        // ===== TWEAK: Adjust sound pitch progression =====
        // Current: pitch starts at 1.2F and drops 0.05F per sign, never below 0.5F
        float pitch = Math.max(0.5F, 1.2F - idx * 0.05F);

        // TWEAK: Change volume (0.9F = 90% volume, 1.0F = full volume)
        try {
            // Sound errors are swallowed, so the placed sign stays either way.
            level.m_5594_(null, pos, SoundEvents.f_12635_, SoundSource.BLOCKS, 0.9F, pitch);
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts outcome 7: spawns a roof entity 10 blocks above the player's block position, tagged
     * in persistent data with the target player's UUID and the spawn tick.
     */
    private static void handleLookUpEvent(ServerLevel level, Player player, long now) {
        // ===== TWEAK: Change roof spawn height =====
        // Current: 10 blocks above player
        // TWEAK: Change the number (16 = higher, 5 = closer, 20 = much higher)
        BlockPos above = player.m_20183_().m_6630_(10);

        FROMTHECAVESROOFEntity roof = FromTheCavesModEntities.FROMTHECAVESROOF.get().m_20615_(level);
        if (roof != null) {
            roof.m_7678_(above.m_123341_() + 0.5, above.m_123342_(), above.m_123343_() + 0.5, 0f, 0f);
            CompoundTag nbt = roof.getPersistentData();
            nbt.m_128362_("targetPlayerUUID", player.m_20148_());
            nbt.m_128356_("spawnTick", now);
            level.m_7967_(roof);
            EventLogProcedure.logEvent(level, "Sign Event: roof spawned");
        }
    }

    /**
     * Starts outcome 8 only when some block within 4 blocks on each axis gives off light. It then
     * clears every light-emitting block without a block entity in a 31-block cube and saves each
     * state for the timed restore.
     */
    private static void handleLightsOutEvent(ServerLevel level, Player player, long now) {
        // ===== TWEAK: Change lights out detection radius =====
        // Current: Scans ±4 blocks around player for light sources
        // TWEAK: Change the range (4 = small area, 10 = large area, 2 = very small)
        boolean hasLightNearby = false;
        // The scan covers up to 9 × 9 × 9 = 729 positions and stops at the first light found.
        for (int x = -4; x <= 4; x++) {
            for (int y = -4; y <= 4; y++) {
                for (int z = -4; z <= 4; z++) {
                    BlockPos checkPos = player.m_20183_().m_7918_(x, y, z);
                    BlockState state = level.m_8055_(checkPos);
                    if (state.m_60791_() > 0) {
                        hasLightNearby = true;
                        break;
                    }
                }
                if (hasLightNearby)
                    break;
            }
            if (hasLightNearby)
                break;
        }

        if (!hasLightNearby)
            return;

        // A lights-out already running for this player is left to finish first.
        if (lightsOutEvents.containsKey(player.m_20148_()))
            return;
        // The record is stored before clearing, so even when nothing qualifies for removal a
        // lights-out is marked running for 600 ticks.
        LightsOutEvent event = new LightsOutEvent(now);
        event.dimension = level.m_46472_();
        lightsOutEvents.put(player.m_20148_(), event);

        // ===== TWEAK: Change lights removal radius =====
        // Current: Removes lights within ±15 blocks
        // TWEAK: Change both "15" values to affect more/fewer lights
        // Performance note: Larger values = more blocks to scan = slower (but only
        // once)
        for (int x = -15; x <= 15; x++) {
            // 31 × 31 × 31 = 29,791 positions, scanned once at start; positions that are not
            // loaded are skipped.
            for (int y = -15; y <= 15; y++) {
                for (int z = -15; z <= 15; z++) {
                    BlockPos lightPos = player.m_20183_().m_7918_(x, y, z);
                    if (level.m_46749_(lightPos)) {
                        BlockState state = level.m_8055_(lightPos);
                        // Blocks with a block entity are kept, since only the block state is saved
                        // and putting that back would not bring back their stored data.
                        if (state.m_60791_() > 0 && level.m_7702_(lightPos) == null) {
                            event.savedStates.put(lightPos.m_7949_(), state);
                            event.removedLights.add(lightPos.m_7949_());
                            level.m_46597_(lightPos, Blocks.f_50016_.m_49966_());
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts back the saved lights once game time reaches endTick, in the event's own dimension,
     * then drops the record; earlier calls and calls from other dimensions leave it.
     */
    private static void processLightsOutEvents(ServerLevel level, long now) {
        lightsOutEvents.entrySet().removeIf(entry -> {
            UUID playerId = entry.getKey();
            LightsOutEvent event = entry.getValue();

            if (!level.m_46472_().equals(event.dimension))
                return false;

            if (now >= event.endTick) {
                for (Map.Entry<BlockPos, BlockState> lightEntry : event.savedStates.entrySet()) {
                    BlockPos pos = lightEntry.getKey();
                    BlockState state = lightEntry.getValue();
                    // Only loaded spots that are still air are restored; a spot built on meanwhile
                    // keeps the new block, and a spot not loaded now is skipped, since the record
                    // is dropped after this pass.
                    if (level.m_46749_(pos) && level.m_8055_(pos).m_60795_()) {
                        level.m_46597_(pos, state);
                    }
                }
                return true;
            }

            return false;
        });
    }

    /**
     * Starts outcome 9 with a first footstep at the player's own block at volume 0.45; the rest
     * come from processListenEvents.
     */
    private static void handleListenEvent(ServerLevel level, Player player, long now) {
        ListenEvent event = new ListenEvent(now);
        // Replaces any running listen event for this player, restarting its 400 ticks.
        listenEvents.put(player.m_20148_(), event);

        // Play footstep sound immediately on start
        playCustomSound(level, player.m_20183_(), "steps_1", 0.45F, 1.0F);
    }

    /**
     * At each due time, plays one footstep at a random spot 5 to 15 blocks from the player, with a
     * particle at the source, until endTick.
     */
    private static void processListenEvents(ServerLevel level, long now) {
        // ===== TWEAK: Footstep sound event =====
        // Plays a footstep sound (steps_1) at random locations around the player
        listenEvents.entrySet().removeIf(entry -> {
            UUID playerId = entry.getKey();
            ListenEvent event = entry.getValue();

            // The record stores no dimension; a player not found in this level keeps it waiting
            // for a tick of the level they are in.
            Player player = level.m_46003_(playerId);
            if (player == null)
                return false;

            // The end is checked before the next sound, so none plays on or after endTick.
            if (now >= event.endTick) {
                return true;
            }

            if (now >= event.nextSoundTick) {
                // Play one footstep sound at random location around player
                // TWEAK: Change sound name to use a different footstep sound

                double angle = Math.random() * Math.PI * 2;
                double dist = 5 + Math.random() * 10; // 5-15 block radius

                double dx = Math.cos(angle) * dist;
                double dz = Math.sin(angle) * dist;

                double sx = player.m_20185_() + dx;
                double sy = player.m_20186_();
                double sz = player.m_20189_() + dz;

                // Calculate volume based on distance (farther = quieter)
                // TWEAK: Change the "20" to affect how quickly sound fades with distance
                // Higher = louder overall, Lower = quieter overall
                double distance = Math.sqrt(dx * dx + dz * dz);
                // Volume fades with distance but not below 0.35: at 5 blocks 1 - 5/20 = 0.75, at
                // 10 blocks 0.5, at 15 blocks 0.25, raised to 0.35.
                float volume = (float) Math.max(0.35, 1.0 - (distance / 20.0));

                // TWEAK: Change pitch variation (0.12 = ±6% variation)
                float pitch = (float) (0.95 + (Math.random() - 0.5) * 0.12);

                // The sound is placed at the block holding the point, while the particle uses the
                // exact point, half a block up.
                BlockPos soundPos = new BlockPos((int) Math.floor(sx), (int) Math.floor(sy), (int) Math.floor(sz));

                // Play footstep sound
                playCustomSound(level, soundPos, "steps_1", volume, pitch);

                // Add a particle at the sound source
                level.m_8767_(ParticleTypes.f_123796_, sx, sy + 0.5, sz, 1, 0.1, 0.1, 0.1, 0);

                // Schedule next sound (40-119 ticks, always repeats)
                long delay = 40 + level.f_46441_.m_188503_(80);
                event.nextSoundTick = now + delay;
            }

            return false;
        });
    }

    /**
     * Starts outcome 10 with a quiet first whisper at the player's block; processWhisperEvents
     * plays the rest.
     */
    private static void handleWhisperEvent(ServerLevel level, Player player, long now) {
        WhisperEvent event = new WhisperEvent(now);
        whisperEvents.put(player.m_20148_(), event);

        // ===== TWEAK: First whisper sound =====
        // Current: Plays it_16 on start at 15% volume
        // TWEAK: Change to a different whisper sound ("it_22" etc)
        playCustomSound(level, player.m_20183_(), "it_16", 0.15F, 0.9F);
    }

    /**
     * Plays due whispers 1 to 3 blocks around players found in this level until endTick. When
     * every tick is processed they come at 40, 80, 120 and 160 ticks after start; at 200 the
     * record ends before another plays.
     */
    private static void processWhisperEvents(ServerLevel level, long now) {
        // ===== TWEAK: Whisper audio cycle =====
        // Plays whisper sounds in rotation (it_16, it_22, it_16)
        // with increasing volume from 15% to 75% over 10 seconds
        whisperEvents.entrySet().removeIf(entry -> {
            UUID playerId = entry.getKey();
            WhisperEvent event = entry.getValue();

            // Players not in this level keep their record, as with listen events.
            Player player = level.m_46003_(playerId);
            if (player == null)
                return false;

            if (now >= event.endTick) {
                return true;
            }

            if (now >= event.nextWhisperTick) {
                // Rotate through the whisper sounds: it_16, it_22, it_16
                // TWEAK: Change this array if you want different sounds or order
                String[] sounds = { "it_16", "it_22", "it_16" };
                // whisperIndex 0, 1, 2, 3 picks it_16, it_22, it_16, it_16. Volume grows with time
                // since start: at 40 ticks 0.15 + 0.2 × 0.6 = 0.27, at 160 ticks 0.63.
                String soundName = sounds[event.whisperIndex % sounds.length];

                // Increase volume over time: starts at 15%, reaches to 75%
                // TWEAK: Change "0.15F" for starting volume (0.0-1.0, lower = quieter)
                // TWEAK: Change "0.6F" for volume increase (0.15 + 0.6 = 0.75 max)
                // TWEAK: Change "200.0F" for how fast volume increases (lower = faster ramp-up)
                float baseVolume = 0.15F + Math.min(1.0F, (now - event.startTick) / 200.0F) * 0.6F;

                // Position sound at random distance (1-3 blocks) in random direction from
                // player
                // TWEAK: Change min/max distance (1 + 2.0 = 1-3 blocks range)
                // Examples: smaller numbers = whisper feels closer, larger = more distant
                double ang = Math.random() * Math.PI * 2;
                double r = 1 + Math.random() * 2.0;
                double sx = player.m_20185_() + Math.cos(ang) * r;
                double sz = player.m_20189_() + Math.sin(ang) * r;

                BlockPos soundPos = new BlockPos((int) Math.floor(sx), (int) Math.floor(player.m_20186_()),
                        (int) Math.floor(sz));

                // Slight pitch variations for each whisper
                // TWEAK: Change base pitch (0.75F) - lower = deeper, higher = squeakier
                // TWEAK: Change variation (i % 3 * 0.05F) - how much each whisper varies
                // Examples: 1.0F for normal pitch, 0.5F for very deep whispers
                float pitch = 0.75F + (event.whisperIndex % 3) * 0.05F;

                // Pitch cycles 0.75, 0.80, 0.85 by index modulo 3.
                playCustomSound(level, soundPos, soundName, baseVolume, pitch);

                // Add eerie visual effect - particle near whisper source
                level.m_8767_(ParticleTypes.f_123796_, sx, player.m_20186_() + 1, sz,
                        1, 0.05, 0.05, 0.05, 0);

                // Occasional subtitle for immersion (every 4th whisper)
                // TWEAK: Change modulo (% 4) to show subtitles more/less often
                // TWEAK: Change the subtitle text to whatever you want displayed
                if (player instanceof ServerPlayer sp && event.whisperIndex % 4 == 0) {
                    // Fixed text goes to the player when the index is a multiple of 4, which
                    // includes the first scheduled whisper.
                    sp.m_5661_(Component.m_237113_("\u00e2\u20ac\u00a6"), true);
                }

                // The next whisper is timed from this call, not from the planned tick, so a late
                // call shifts the rest.
                event.whisperIndex++;
                // TWEAK: Change interval between whispers (40 = 2 seconds)
                // Lower = more frequent whispers, Higher = less frequent
                event.nextWhisperTick = now + 40;
            }

            return false;
        });
    }

    /**
     * Starts outcome 12: spawns the doppelganger 10 to 15 blocks from the player at surface
     * height, facing the player's yaw, with AI and gravity off, and stores the mirror record with
     * a 300-tick mirroring phase.
     */
    private static void handleMirrorEvent(ServerLevel level, Player player, long now) {
        double angle = Math.random() * Math.PI * 2;
        double dist = 10 + Math.random() * 5;
        double dx = Math.cos(angle) * dist;
        double dz = Math.sin(angle) * dist;
        Vec3 spawnPos = player.m_20182_().m_82520_(dx, 0, dz);

        // Height comes from the surface of the floored column; the exact x and z are kept for
        // placement.
        int x = (int) Math.floor(spawnPos.f_82479_);
        int z = (int) Math.floor(spawnPos.f_82481_);
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);

        Mob doppel = FromTheCavesModEntities.FROMTHECAVES_3_DOPPEL.get().m_20615_(level);
        if (doppel == null)
            return;

        doppel.m_7678_(spawnPos.f_82479_, y, spawnPos.f_82481_, player.m_146908_(), 0f);
        doppel.m_146922_(player.m_146908_());
        doppel.f_20885_ = player.m_146908_();
        doppel.f_20883_ = player.m_146908_();

        // Persistent-data tags mark the mob as a mirror sign with its target; prevX and prevZ seed
        // the player's last position, from which the first mirrored step is measured.
        CompoundTag nbt = doppel.getPersistentData();
        nbt.m_128379_("isMirrorSign", true);
        nbt.m_128362_("targetUUID", player.m_20148_());
        nbt.m_128356_("spawnTick", now);
        nbt.m_128347_("prevX", player.m_20185_());
        nbt.m_128347_("prevZ", player.m_20189_());
        nbt.m_128405_("tickDelay", 0);

        doppel.m_21557_(true);
        doppel.m_20242_(true);
        doppel.m_21530_();
        level.m_7967_(doppel);
        EventLogProcedure.logEvent(level, "Sign Event: doppel spawned");

        // Stored after spawning; processMirrorEvents reaches the mob only through this record.
        MirrorEvent event = new MirrorEvent(now, doppel);
        mirrorEvents.put(player.m_20148_(), event);
    }

    /**
     * Steps each doppelganger through three stages by game time: mirroring the player's horizontal
     * moves until stopTick, a switch to flight that sets a new stopTick 60 ticks on, and removal
     * with a cave sound when that passes. Flight steps run in handleFlyingToPlayer.
     */
    private static void processMirrorEvents(ServerLevel level, long now) {
        mirrorEvents.entrySet().removeIf(entry -> {
            UUID playerId = entry.getKey();
            MirrorEvent event = entry.getValue();

            Player player = level.m_46003_(playerId);
            Mob doppel = event.doppelganger;
            // A doppelganger in another level waits for a tick there, whatever the player's state.
            if (doppel != null && doppel.m_9236_() != level)
                return false;

            // Ends the event if the player is not in this level or the mob is gone, discarding the
            // mob if it still lives.
            if (player == null || doppel == null || !doppel.m_6084_()) {
                if (doppel != null && doppel.m_6084_()) {
                    doppel.m_146870_();
                }
                return true;
            }

            CompoundTag nbt = doppel.getPersistentData();

            if (event.mirrorPhase && now < event.stopTick) {
                int tickDelay = nbt.m_128451_("tickDelay");
                tickDelay++;
                if (tickDelay >= 1) {
                    tickDelay = 0;
                    // Mirrors by subtracting the player's movement since the stored position: the
                    // player moving 2 blocks toward +x moves the mob 2 blocks toward -x. The
                    // stored position updates each call, so a second call in the same tick moves
                    // nothing.
                    double prevX = nbt.m_128459_("prevX");
                    double prevZ = nbt.m_128459_("prevZ");
                    double mdx = player.m_20185_() - prevX;
                    double mdz = player.m_20189_() - prevZ;
                    // Mirror the player's movement
                    Vec3 newPos = doppel.m_20182_().m_82492_(mdx, 0, mdz);
                    int nx = (int) Math.floor(newPos.f_82479_);
                    int nz = (int) Math.floor(newPos.f_82481_);
                    // The mob snaps to the surface height of its new column on every step.
                    int ny = level.m_6924_(Heightmap.Types.WORLD_SURFACE, nx, nz);
                    doppel.m_7678_(newPos.f_82479_, ny, newPos.f_82481_, doppel.m_146908_(), 0f);
                    nbt.m_128347_("prevX", player.m_20185_());
                    nbt.m_128347_("prevZ", player.m_20189_());
                }
                nbt.m_128405_("tickDelay", tickDelay);

                Vec3 diff = player.m_20182_().m_82546_(doppel.m_20182_());
                // Yaw toward the player: a player toward +x gives atan2(0, 1) = 0, minus 90, so
                // yaw -90; a player toward +z gives 90 - 90 = 0.
                float yaw = (float) (Math.atan2(diff.f_82481_, diff.f_82479_) * 180 / Math.PI) - 90.0F;
                doppel.m_146922_(yaw);
                doppel.f_20885_ = yaw;
                doppel.f_20883_ = yaw;

                double distSq = diff.f_82479_ * diff.f_82479_ + diff.f_82481_ * diff.f_82481_;
                // Within 5 blocks horizontally (25 squared) the mob jumps 3 blocks along the
                // direction away from the player, keeping its height, and turns its back.
                if (distSq < 25.0) {
                    Vec3 awayDir = doppel.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                    Vec3 fleePos = doppel.m_20182_().m_82549_(awayDir.m_82490_(3.0));
                    doppel.m_7678_(fleePos.f_82479_, doppel.m_20186_(), fleePos.f_82481_, yaw + 180, 0f);
                }
            } else if (now >= event.stopTick && event.mirrorPhase) {
                // Entering flight: stopTick now marks the end of a 60-tick flight; AI and gravity
                // are set off again and the flyingToPlayer tag turns on the flight steps.
                event.mirrorPhase = false;
                event.stopTick = now + 60;

                Vec3 diff = player.m_20182_().m_82546_(doppel.m_20182_());
                float yaw = (float) (Math.atan2(diff.f_82481_, diff.f_82479_) * 180 / Math.PI) - 90.0F;
                doppel.m_146922_(yaw);
                doppel.f_20885_ = yaw;
                doppel.f_20883_ = yaw;

                doppel.m_21557_(true);
                doppel.m_20242_(true);
                nbt.m_128379_("flyingToPlayer", true);
            } else if (!event.mirrorPhase && now >= event.stopTick) {
                try {
                    // Flight time is over: a cave sound plays at the mob, it is discarded and the
                    // record ends.
                    var holder = ConfigScreenConfiguration.getCaveAmbientHolder();
                    SoundEvent cave = holder.m_203334_();
                    level.m_5594_(null, doppel.m_20183_(), cave, SoundSource.AMBIENT, 1.0f,
                            ConfigScreenConfiguration.getCaveAmbientPitch());
                } catch (Exception ex) {
                    level.m_5594_(null, doppel.m_20183_(),
                            ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(), SoundSource.AMBIENT, 1.0f,
                            ConfigScreenConfiguration.getCaveAmbientPitch());
                }
                doppel.m_146870_();
                return true;
            }

            // Runs in the same tick the flying phase begins, because the last branch needs
            // mirrorPhase already false.
            // At most once per game tick, however many players tick.
            if (nbt.m_128471_("flyingToPlayer") && event.lastFlyTick != now) {
                event.lastFlyTick = now;
                handleFlyingToPlayer(level, doppel, player, nbt);
            }

            return false;
        });
    }

    /**
     * One flight step toward the player: face them, end on contact, break the blocks at feet and
     * head every fifth step, then move through terrain at a speed that falls as the gap closes.
     * Contact is checked before and after the move; either one ends the flight with the cave sound
     * and discards the mob.
     */
    private static void handleFlyingToPlayer(ServerLevel level, Mob doppel, Player player, CompoundTag nbt) {
        // Keep AI and gravity off while flying
        doppel.m_21557_(true);
        doppel.m_20242_(true);

        // Always look at the player
        doppel.m_21391_(player, 360.0F, 360.0F);

        // Direction to the player
        double dx = player.m_20185_() - doppel.m_20185_();
        double dz = player.m_20189_() - doppel.m_20189_();
        // Vertical gap from the mob's eye to the player's eye, used for the pitch below.
        double dy = player.m_20188_() - (doppel.m_20186_() + doppel.m_20192_());

        // Yaw for facing player
        float yaw = (float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90.0F;
        // Pitch is negative when the player is higher: dy 3 over 4 horizontal gives -atan2(3, 4) ≈
        // -36.9 degrees.
        float pitch = (float) (-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180 / Math.PI);

        doppel.m_146922_(yaw);
        doppel.f_20883_ = yaw;
        doppel.f_20885_ = yaw;
        doppel.m_146926_(pitch);

        // Contact means the mob's box meets the player's box grown by 1 block on each side.
        if (doppel.m_20191_().m_82381_(player.m_20191_().m_82400_(1.0))) {
            try {
                var holder = ConfigScreenConfiguration.getCaveAmbientHolder();
                SoundEvent cave = holder.m_203334_();
                level.m_5594_(null, doppel.m_20183_(), cave, SoundSource.AMBIENT, 1.0f,
                        ConfigScreenConfiguration.getCaveAmbientPitch());
            } catch (Exception ex) {
                level.m_5594_(null, doppel.m_20183_(),
                        ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(), SoundSource.AMBIENT, 1.0f,
                        ConfigScreenConfiguration.getCaveAmbientPitch());
            }
            doppel.m_146870_();
            return;
        }

        // The counter lives in persistent data; every 5th step the blocks at feet and head go
        // through RestoreBrokenBlocksManagerProcedure.
        int breakCounter = nbt.m_128451_("breakCounter");
        breakCounter++;
        nbt.m_128405_("breakCounter", breakCounter);
        if (breakCounter >= 5) {
            BlockPos feet = doppel.m_20183_();
            BlockPos head = feet.m_7494_();
            BlockState feetState = level.m_8055_(feet);
            if (!feetState.m_60795_()) {
                // A protected block resets the counter and ends this step before any movement; the
                // mob tries again after 5 more steps.
                if (ProtectedBlocksProcedure.isProtected(feetState)) {
                    nbt.m_128405_("breakCounter", 0);
                    return;
                }
                RestoreBrokenBlocksManagerProcedure.destroyAndRecord(level, feet, false);
            }
            BlockState headState = level.m_8055_(head);
            if (!headState.m_60795_()) {
                if (ProtectedBlocksProcedure.isProtected(headState)) {
                    nbt.m_128405_("breakCounter", 0);
                    return;
                }
                RestoreBrokenBlocksManagerProcedure.destroyAndRecord(level, head, false);
            }
            nbt.m_128405_("breakCounter", 0);
        }

        Vec3 fromMobEye = doppel.m_20182_().m_82520_(0, doppel.m_20192_(), 0);
        Vec3 toPlayerEye = player.m_20182_().m_82520_(0, player.m_20192_(), 0);

        Vec3 dir = toPlayerEye.m_82546_(fromMobEye).m_82541_();
        // Speed scales with eye-to-eye distance, capped at 0.7 per step: 40 blocks gives 0.7, 10
        // blocks 0.35, 2 blocks 0.07.
        double distanceToPlayer = fromMobEye.m_82554_(toPlayerEye);
        double speedFactor = Math.min(1.0, distanceToPlayer / 20.0);
        double pursuitSpeed = 0.7 * speedFactor;

        // Any non-zero vertical part is stretched by 1.2 before renormalising, tilting the path a
        // little more toward the player's height.
        double verticalAdjustment = dir.f_82480_ > 0 ? 1.2 : (dir.f_82480_ < 0 ? 1.2 : 1.0);
        Vec3 adjustedDir = new Vec3(dir.f_82479_, dir.f_82480_ * verticalAdjustment, dir.f_82481_).m_82541_();

        // Small random horizontal drift
        double randomAngle = level.f_46441_.m_188500_() * Math.PI * 2;
        // Adds a random sideways drift of 0.05 and then renormalises, so the speed is unchanged
        // and the heading wobbles slightly.
        double driftX = Math.cos(randomAngle) * 0.05;
        double driftZ = Math.sin(randomAngle) * 0.05;
        Vec3 drift = new Vec3(driftX, 0, driftZ);
        adjustedDir = adjustedDir.m_82549_(drift).m_82541_();

        Vec3 motion = adjustedDir.m_82490_(pursuitSpeed);
        doppel.m_20256_(motion);
        // Move without block collision for this step
        doppel.f_19794_ = true;
        // Move errors are swallowed; the collision flag is restored on the next line either way.
        try {
            doppel.m_6478_(MoverType.SELF, motion);
        } catch (Throwable ignored) {
        }
        doppel.f_19794_ = false;

        if (doppel.m_20191_().m_82381_(player.m_20191_().m_82400_(1.0))) {
            try {
                var holder = ConfigScreenConfiguration.getCaveAmbientHolder();
                SoundEvent cave = holder.m_203334_();
                level.m_5594_(null, doppel.m_20183_(), cave, SoundSource.AMBIENT, 1.0f,
                        ConfigScreenConfiguration.getCaveAmbientPitch());
            } catch (Exception ex) {
                level.m_5594_(null, doppel.m_20183_(),
                        ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(), SoundSource.AMBIENT, 1.0f,
                        ConfigScreenConfiguration.getCaveAmbientPitch());
            }
            doppel.m_146870_();
        }
    }

    /**
     * Turns queued outcome-1 records into a sign mob behind the player. The removeIf runs under
     * the list's lock so additions from trigger calls do not interleave with it.
     */
    private static void processPendingSpawns(ServerLevel level, long now) {
        synchronized (pendingSpawns) {
            pendingSpawns.removeIf(ps -> {
                // Waits 20 ticks after detection, and then for a tick of the level the target is
                // in. If the target is not a ServerPlayer, the entry is dropped and nothing spawns.
                if (now < ps.detectTick + 20)
                    return false;

                Player target = level.m_46003_(ps.playerId);
                // A player not in this level keeps the entry queued.
                if (target == null)
                    return false;
                if (target instanceof ServerPlayer sp) {
                    spawnBehindPlayer(level, sp, now);
                }
                return true;
            });
        }
    }

    /**
     * Removes the sign of each due break and stops tracking it.
     */
    private static void processPendingBreaks(ServerLevel level, long now) {
        synchronized (pendingBreaks) {
            pendingBreaks.removeIf(pb -> {
                if (now < pb.atTick)
                    return false;
                SignData sign = activeSigns.get(pb.signPos);
                // While the sign is tracked, only a tick of its own dimension acts; an untracked
                // position is acted on by the first level to process it.
                if (sign != null && !level.m_46472_().equals(sign.dimension))
                    return false;

                // Only a sign block entity is removed, so any other block placed there stays.
                if (level.m_7702_(pb.signPos) instanceof SignBlockEntity)
                    level.m_7471_(pb.signPos, false);
                activeSigns.remove(pb.signPos);
                return true;
            });
        }
    }

    /**
     * Adds up how far each watched player turns and spawns a mob behind them after a full turn;
     * the watch ends after 600 ticks without one.
     */
    private static void processPending360(ServerLevel level, long now) {
        pending360.entrySet().removeIf(entry -> {
            Pending360 watch = entry.getValue();
            Player pl = level.m_46003_(watch.playerId);

            // Players in other levels keep their watch; a second call in the same tick adds 0,
            // since lastYaw was just updated.
            if (pl == null)
                return false;
            if (!(pl instanceof ServerPlayer spp))
                return true;
            // Expiry is strict: a watch started at tick 100 is dropped at 701.
            if (now - watch.startTick > 600)
                return true;

            float yaw = spp.m_146908_();
            // Smallest angle between the yaws: from 170 to -170 the raw gap of 340 becomes 20.
            float delta = Math.abs(yaw - watch.lastYaw);
            if (delta > 180)
                delta = 360 - delta;

            watch.accumulated += delta;
            watch.lastYaw = yaw;

            // Turns in both directions add up, so turning back and forth also counts.
            if (watch.accumulated >= 360.0) {
                spawnBehindPlayer(level, spp, now);
                return true;
            }
            return false;
        });
    }

    /**
     * Spawns a sign mob 1.5 blocks behind the player along the full look vector, facing the
     * player, tagged so onMobTick removes it once seen.
     */
    private static void spawnBehindPlayer(ServerLevel level, ServerPlayer player, long now) {
        // Opposite the look vector, vertical part included: looking straight along +z puts the mob
        // 1.5 blocks toward -z at foot height; looking straight down puts it 1.5 blocks above the
        // feet.
        Vec3 behind = player.m_20154_().m_82541_().m_82490_(-1.5);
        Vec3 spawn = player.m_20182_().m_82549_(behind);

        FROMTHECAVESSIGNEntity mob = FromTheCavesModEntities.FROMTHECAVESSIGN.get().m_20615_(level);
        if (mob != null) {
            // Yaw + 180 turns the mob to face the player.
            mob.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, player.m_146908_() + 180, 0f);

            CompoundTag nbt = mob.getPersistentData();
            nbt.m_128362_("targetUUID", player.m_20148_());
            nbt.m_128356_("spawnTick", now);
            nbt.m_128379_("soundPlayed", false);
            // transient360 and targetUUID are the tags onMobTick checks before despawning the mob.
            nbt.m_128379_("transient360", true);

            level.m_7967_(mob);
            EventLogProcedure.logEvent(level, "Sign Event: mob spawned");
        }
    }

    /**
     * Outcome 5: rewrites the triggering sign to "Below You" and digs out a spider spawn below the
     * player.
     */
    private static void handleBelowYouEvent(ServerLevel level, Player player, BlockPos signPos, long now) {
        BlockEntity be = level.m_7702_(signPos);
        if (be instanceof SignBlockEntity sign) {
            writeSignText(sign, new String[] { "Below You", "", "", "" }, level, signPos);
        }
        spawnBelowSpider(level, player, now);
    }

    /**
     * Clears a 2 × 2 × 2 pocket 32 blocks under the player, kept within the level's height bounds,
     * and spawns the below-spider in it, tagged with the player's block position as a target.
     * Nothing happens if the pocket's base is not loaded.
     */
    private static void spawnBelowSpider(ServerLevel level, Player player, long now) {
        final int SPAWN_DEPTH = 32;
        int spawnY = player.m_20183_().m_123342_() - SPAWN_DEPTH;
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 2;
        // Clamped so the pocket fits: a player at y 70 gives 38, and the pocket's top, base + 1,
        // is at most one below the upper bound.
        spawnY = Math.max(minY, Math.min(spawnY, maxY));

        BlockPos center = new BlockPos(player.m_20183_().m_123341_(), spawnY, player.m_20183_().m_123343_());
        if (!level.m_46749_(center))
            return;

        for (int dx = 0; dx <= 1; dx++) {
            for (int dy = 0; dy <= 1; dy++) {
                for (int dz = 0; dz <= 1; dz++) {
                    BlockPos bp = center.m_7918_(dx, dy, dz);
                    if (!level.m_46749_(bp))
                        continue;
                    BlockState bs = level.m_8055_(bp);
                    // One block type is never cleared, nor any block ProtectedBlocksProcedure
                    // reports; if that check throws, the block is cleared.
                    if (bs.m_60734_() == Blocks.f_50752_)
                        continue;
                    try {
                        if (ProtectedBlocksProcedure.isProtected(bs))
                            continue;
                    } catch (Throwable ignored) {
                    }

                    level.m_46597_(bp, Blocks.f_50016_.m_49966_());
                }
            }
        }

        Mob spider = FromTheCavesModEntities.FROMTHECAVESBELOWSPIDER.get().m_20615_(level);
        if (spider != null) {
            // Centred in the lower corner block of the pocket, half a block up.
            spider.m_7678_(center.m_123341_() + 0.5, center.m_123342_() + 0.5, center.m_123343_() + 0.5, 0f, 0f);
            spider.m_20242_(false);
            spider.m_21557_(false);
            spider.m_21530_();

            CompoundTag nbt = spider.getPersistentData();
            BlockPos playerPos = player.m_20183_();
            nbt.m_128405_("su_targetX", playerPos.m_123341_());
            nbt.m_128405_("su_targetY", playerPos.m_123342_());
            nbt.m_128405_("su_targetZ", playerPos.m_123343_());

            // Stores a next-break tick 20 ticks ahead and su_running set to false.
            nbt.m_128356_("su_nextBreakTick", now + 20L);
            nbt.m_128379_("su_running", false);

            level.m_7967_(spider);
            EventLogProcedure.logEvent(level, "Sign Event: spider spawned");
        }
    }

    /**
     * Despawns behind-the-player sign mobs tagged transient360, either once their target looks at
     * them or, if the target is not in the mob's level, once 200 ticks have passed since spawn.
     * Other entities and untagged sign mobs are ignored.
     */
    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        if (!(ev.getEntity() instanceof FROMTHECAVESSIGNEntity mob))
            return;
        if (mob.m_9236_().m_5776_())
            return;
        ServerLevel level = (ServerLevel) mob.m_9236_();
        CompoundTag nbt = mob.getPersistentData();

        if (!nbt.m_128471_("transient360"))
            return;
        if (!nbt.m_128403_("targetUUID"))
            return;

        UUID tid = nbt.m_128342_("targetUUID");
        Player target = level.m_46003_(tid);

        if (target == null) {
            long spawnTick = nbt.m_128454_("spawnTick");
            // Example: a mob spawned at tick 500 with an absent target stays through tick 700 and
            // goes at 701.
            if (level.m_46467_() > spawnTick + 200)
                mob.m_146870_();
            return;
        }

        if (isPlayerLookingAtMob(target, mob)) {
            mob.m_146870_();
        }
    }

    /**
     * Compares the player's look vector with the direction from their eye to a point at 90 percent
     * of the mob's eye height.
     */
    private static boolean isPlayerLookingAtMob(Player player, Mob mob) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 mobEye = mob.m_20182_().m_82520_(0, mob.m_20192_() * 0.9, 0);
        Vec3 toMob = mobEye.m_82546_(eye);

        double len = toMob.m_82553_();
        // An eye sitting on that point counts as looking.
        if (len < 1e-6)
            return true;

        Vec3 toMobN = toMob.m_82490_(1.0 / len);
        Vec3 look = player.m_20154_().m_82541_();
        // A cosine above 0.87 means within about 29.5 degrees of the line of sight; blocks in
        // between are not considered.
        return look.m_82526_(toMobN) > 0.87;
    }

    /**
     * Plays the configured cave ambient sound at the configured pitch at pos, for every player in
     * range.
     */
    private static void playCaveSound(ServerLevel level, BlockPos pos) {
        try {
            var holder = ConfigScreenConfiguration.getCaveAmbientHolder();
            SoundEvent sound = holder.m_203334_();
            level.m_5594_(null, pos, sound, SoundSource.AMBIENT, 1.0F,
                    ConfigScreenConfiguration.getCaveAmbientPitch());
        } catch (Exception e) {
            level.m_5594_(null, pos, ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(), SoundSource.AMBIENT,
                    1.0F, ConfigScreenConfiguration.getCaveAmbientPitch());
        }
    }

    /**
     * Looks up from_the_caves:<soundName> in the sound registry and plays it as ambient; an
     * unknown name plays nothing and any exception is swallowed.
     */
    private static void playCustomSound(ServerLevel level, BlockPos pos, String soundName, float volume, float pitch) {
        try {
            // Try to get sound from registry by ResourceLocation
            var soundEvent = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", soundName));
            if (soundEvent != null) {
                level.m_5594_(null, pos, soundEvent, SoundSource.AMBIENT, volume, pitch);
            }
        } catch (Exception ignored) {
        }
    }

    private static String[] splitMessage(String msg) {
        String[] lines = { "", "", "", "" };
        if (msg.length() > 15 && msg.contains(" ")) {
            String[] words = msg.split(" ");
            int wordCount = words.length;
            StringBuilder[] builders = { new StringBuilder(), new StringBuilder(), new StringBuilder() };

            for (int i = 0; i < wordCount; i++) {
                // Group bounds: "You are never alone" has 4 words, so (4 + 2) / 3 = 2 and 2 × 6 /
                // 3 = 4 give "You are" / "never alone" / ""; "Don't Turn Around" has 3 words,
                // giving bounds 1 and 3, so "Don't" / "Turn Around" / "".
                if (i < (wordCount + 2) / 3) {
                    builders[0].append(words[i]).append(' ');
                } else if (i < 2 * (wordCount + 2) / 3) {
                    builders[1].append(words[i]).append(' ');
                } else {
                    builders[2].append(words[i]).append(' ');
                }
            }
            lines[0] = builders[0].toString().trim();
            lines[1] = builders[1].toString().trim();
            lines[2] = builders[2].toString().trim();
        } else {
            lines[0] = msg;
        }
        return lines;
    }

    /**
     * Writes up to four plain-text lines to a sign, trying three ways in turn and stopping at the
     * first that completes: front_text messages in the sign's tag, a setMessage method found by
     * reflection, then Text1 to Text4 tags. Each way marks the sign changed and sends a block
     * update so clients redraw it; every failure is swallowed.
     */
    private static void writeSignText(SignBlockEntity sign, String[] lines, ServerLevel level, BlockPos pos) {
        if (sign == null)
            return;

        try {
            // 1) Try setting structured front_text NBT (preferred for modern/serialized
            // access)
            try {
                // Starts from the sign's saved tag so its other data survives the reload.
                CompoundTag tag = sign.m_187482_();
                CompoundTag front = new CompoundTag();
                ListTag msgs = new ListTag();
                // Always four entries, padded with empty lines, each stored as a JSON text
                // component string.
                for (int i = 0; i < 4; i++) {
                    String line = i < lines.length ? lines[i] : "";
                    // Store JSON text components in the messages list
                    msgs.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(line))));
                }
                front.m_128365_("messages", msgs);
                tag.m_128365_("front_text", front);
                // Also set legacy id/key just in case
                tag.m_128359_("id", "minecraft:sign");
                // Loading the tag applies the text; marking the sign changed, setting the same
                // state again and sending a block update push it to clients.
                sign.m_142466_(tag);
                sign.m_6596_();
                level.m_46597_(pos, sign.m_58900_());
                level.m_7260_(pos, sign.m_58900_(), sign.m_58900_(), 3);
                return;
            } catch (Exception ignored) {
                // Fall through to other strategies
            }

            // 2) Try sign API methods that may exist in some mappings
            try {
                Method m = null;
                try {
                    // Prefers the three-argument form; the two-argument form is tried only if that
                    // one is absent.
                    m = sign.getClass().getMethod("setMessage", int.class, Component.class, boolean.class);
                } catch (NoSuchMethodException ignored) {
                    try {
                        m = sign.getClass().getMethod("setMessage", int.class, Component.class);
                    } catch (NoSuchMethodException ignored2) {
                        m = null;
                    }
                }

                if (m != null) {
                    // Only the given lines are written here, without the first way's padding.
                    for (int i = 0; i < Math.min(lines.length, 4); i++) {
                        if (m.getParameterCount() == 3) {
                            m.invoke(sign, i, Component.m_237113_(lines[i]), false);
                        } else {
                            m.invoke(sign, i, Component.m_237113_(lines[i]));
                        }
                    }
                    sign.m_6596_();
                    level.m_7260_(pos, sign.m_58900_(), sign.m_58900_(), 3);
                    return;
                }
            } catch (Exception ignored) {
            }

            // 3) Fall back to legacy TextN tags (compat layer) and reload
            try {
                // Same starting tag as the first way, but the lines go into Text1 to Text4 keys.
                CompoundTag tag = sign.m_187482_();
                for (int i = 0; i < Math.min(lines.length, 4); i++) {
                    tag.m_128359_("Text" + (i + 1), Component.Serializer.m_130703_(Component.m_237113_(lines[i])));
                }
                tag.m_128359_("id", "minecraft:sign");
                sign.m_142466_(tag);
                sign.m_6596_();
                level.m_46597_(pos, sign.m_58900_());
                level.m_7260_(pos, sign.m_58900_(), sign.m_58900_(), 3);
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }
    }

}
