/*
 * Spawns one of three mod creatures near a player at night and then drives each one tick by tick
 * until it is discarded, keeping all per-mob state in the mob's persistent NBT under the peyes_
 * keys. onPlayerTick filters by side, height, world phase, time and a tension roll, then picks a
 * type, finds a position and seeds the keys. onMobTick reads those keys on every tick of a
 * matching mob and hands it to one of four handlers: frozen, watching, trapdoor flee or fleeing,
 * and fleeing can switch to burrowing. Watching leads to frozen or running, and the handlers end
 * the mob with m_146870_ on timers, lost sight, depth or random fading.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The static handlers below reach the Forge event bus through this annotation, and the class has
 * no mutable fields, so whatever a mob must remember between ticks has to go in its persistent
 * NBT.
 */
@Mod.EventBusSubscriber
public class WatcherEyesOutsideProcedure {

    // ===== Spawn settings =====
    private static final double BASE_PROB = 5e-05;
    /**
     * BASE_PROB and MAX_PROB are handed to ChunkTensionProcedure.rollDynamicProbability as the two
     * bounds of the per-tick spawn chance, and that method decides how the chance moves between
     * them.
     */
    private static final double MAX_PROB = 9e-05;
    /**
     * MIN_DIST and MAX_DIST bound the random ring for fallback spawns (16 to 45 blocks out) and
     * the distance test in isPositionValid. The trapdoor search also derives its first shell
     * radius from MIN_DIST.
     */
    private static final double MIN_DIST = 16d;
    private static final double MAX_DIST = 45d;
    /**
     * This is the radius of the nearest-player lookup in onMobTick. A matching mob with no player
     * inside it is discarded on that same tick.
     */
    private static final double WATCH_DISTANCE = 80d;

    // ===== Reaction =====
    private static final double CHASE_TRIGGER_DIST = 14d;
    /**
     * Staying within CHASE_TRIGGER_DIST (14) makes a watching mob run at once. LOOK_TRIGGER_TICKS
     * is how many ticks of unbroken looking it takes to trigger it otherwise. The door and glass
     * finders also reject spots that are not farther than 14 blocks from the player.
     */
    private static final int LOOK_TRIGGER_TICKS = 120;

    // ===== Fleeing =====
    private static final double RUN_SPEED = 0.8d;
    /**
     * All three flee paths (plain fleeing, trapdoor descent and burrowing) discard the mob once
     * 200 ticks have passed since KEY_RUN_START.
     */
    private static final int RUN_DURATION_TICKS = 200;
    /**
     * Only read in handleFleeingBehavior, which subtracts GRAVITY * 0.5 = 4.71 from the vertical
     * velocity on each tick the block below is air.
     */
    private static final double GRAVITY = 9.42d;

    // ===== Hiding / burrowing =====
    private static final double HIDE_SEARCH_RADIUS = 10d;
    /**
     * The hide counter is compared against this value, so a new hiding spot search runs on every
     * 8th fleeing tick. HIDE_SEARCH_RADIUS is the upper bound of the dx and dz loops in
     * findBestHidingSpot, and 0.75 times it (7.5) is the mob-distance penalty threshold in
     * evaluateHidingSpot.
     */
    private static final double HIDE_CHECK_INTERVAL = 8d;
    private static final double HIDE_MIN_COVER = 0.50d;
    /**
     * Rolled once at spawn and stored in KEY_PREFER_DESCEND, so about three out of four mobs get
     * both the burrow roll and the lower-spot bonus for their whole life.
     */
    private static final double DESCEND_PREFER_CHANCE = 0.75d;
    /**
     * This is how far a burrowing mob sinks per tick. Going 10 blocks below the player takes 29
     * ticks, since 10 / 0.35 is about 28.6.
     */
    private static final double BURROW_SPEED = 0.35d;

    // ===== Despawn / forget =====
    // If player has LOS lost for this long AND mob is far enough, it "gives up" and vanishes
    private static final double DESPAWN_BEHIND_COVER_DIST = 30d;
    /**
     * While the mob is unseen and more than 30 blocks away, it is discarded 80 + 20 = 100 ticks
     * after the first such tick. A single tick of being seen or being closer resets this
     * countdown.
     */
    private static final int DESPAWN_HIDDEN_TICKS = 80;
    private static final int DESPAWN_DELAY_TICKS = 20; // extra ticks before vanishing after hiding established

    // ===== Lighting preference =====
    private static final double DARK_SPOT_PREFERENCE = 0.70d;
    /**
     * A light level of 5 or less counts as dark. The ceiling finder accepts up to 7, the fallback
     * ring rejects brighter ground on 70 percent of its early attempts (DARK_SPOT_PREFERENCE), and
     * hiding spots at 5 or less get a bonus of 3.
     */
    private static final int MAX_LIGHT_LEVEL = 5;

    // ===== Spawn behaviour variations =====
    private static final double BEHIND_PLAYER_CHANCE = 0.15d;
    /**
     * These seven values are relative weights that sum to 0.85, not independent chances, because
     * the roll in findOptimalSpawnPosition is scaled to that sum. For example, the behind-player
     * finder is chosen first 0.15 / 0.85, about 17.6 percent, of the time.
     */
    private static final double CEILING_SPAWN_CHANCE = 0.15d;
    private static final double CORNER_SPAWN_CHANCE = 0.15d;
    private static final double BEHIND_DOOR_CHANCE = 0.15d;
    private static final double BEHIND_GLASS_CHANCE = 0.10d;
    private static final double BEHIND_FOLIAGE_CHANCE = 0.10d;
    private static final double ON_TRAPDOOR_CHANCE = 0.10d;
    /**
     * The fallback ring makes up to 15 tries. Tries 12, 13 and 14 skip the darkness filter.
     */
    private static final int MAX_SPAWN_ATTEMPTS = 15;

    // ===== Noclip / flee descent =====
    private static final double NOCLIP_SPEED = 0.6d;

    // ===== NBT keys =====
    private static final String KEY_SPAWN_TIME = "peyes_spawnTime";
    /**
     * Both spawning and every tick handler read and write these key strings. Renaming one leaves
     * mobs that already carry the old key with a missing value, which reads as false or 0.
     */
    private static final String KEY_LOOK_START = "peyes_lookStart";
    private static final String KEY_RUNNING = "peyes_running";
    private static final String KEY_RUN_START = "peyes_runStart";
    private static final String KEY_HIDE_CHECK = "peyes_hideCheck";
    private static final String KEY_BURROWING = "peyes_burrowing";
    private static final String KEY_HIDDEN_START = "peyes_hiddenStart";
    private static final String KEY_PREFER_DESCEND = "peyes_preferDescend";
    private static final String KEY_FROZEN = "peyes_frozen";
    private static final String KEY_FADE_START = "peyes_fadeStart";
    private static final String KEY_SPAWN_TYPE = "peyes_spawnType";
    private static final String KEY_DESPAWN_DELAY = "peyes_despawnDelay";
    private static final String KEY_DESPAWN_STARTED = "peyes_despawnStarted";
    private static final String KEY_ON_TRAPDOOR = "peyes_onTrapdoor";
    /**
     * The spot is stored as the long returned by BlockPos.m_121878_ and turned back into a
     * position with BlockPos.m_122022_ on every fleeing tick.
     */
    private static final String KEY_HIDE_SPOT = "peyes_hideSpot";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // PlayerTickEvent fires in both a START and an END phase, so filtering to END runs the
        // spawn logic once per player tick.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        // The cast to ServerLevel on the next line depends on this client-side return.
        if (player.m_9236_().m_5776_()) return;
        ServerLevel level = (ServerLevel) player.m_9236_();

        // A player whose y (the middle coordinate that BlockPos.m_274561_ receives elsewhere) is
        // below 50 never triggers this spawn.
        if (player.m_20186_() < 50.0) return;
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        // Only world phases 1 and 2, as reported by PhaseManagerProcedure, allow spawning. The
        // phase also chooses the type pool further down.
        if (phase != 1 && phase != 2) return;

        long time = level.m_46468_() % 24000L;
        // The level time is reduced modulo 24000, and only remainders from 13000 to 23000
        // inclusive go on to the roll.
        if (time < 13000L || time > 23000L) return;

        // This is the last gate before any block scanning. Because the roll fails almost always,
        // the costly position search below runs only rarely.
        if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "WatcherEyesOutside")) return;

        EntityType<?> chosen = chooseRandomEntity(phase);

        BlockPos pos = findOptimalSpawnPosition(level, player, chosen);
        // A null position means every finder and the final fallback failed, and nothing spawns.
        if (pos == null) return;

        // A failed spawn returns null here and leaves the player tick without effect.
        Mob mob = (Mob) chosen.m_262496_(level, pos, MobSpawnType.MOB_SUMMONED);
        if (mob == null) return;

        // These four lines reset the flags that startRunning and the flee handlers later change
        // with the same calls, so a new mob starts in the watching state.
        mob.m_20242_(false);
        mob.m_21557_(false);
        mob.m_21530_();
        mob.f_19794_ = false;
        makeEntityLookAtPlayer(mob, player);

        // Seeding the keys explicitly matters because several handlers test for a key's presence,
        // not its value. KEY_LOOK_START and KEY_RUN_START are removed so that their first tick
        // writes a fresh timestamp.
        CompoundTag nbt = mob.getPersistentData();
        nbt.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
        nbt.m_128379_(KEY_RUNNING, false);
        nbt.m_128473_(KEY_LOOK_START);
        nbt.m_128473_(KEY_RUN_START);
        nbt.m_128405_(KEY_HIDE_CHECK, 0);
        nbt.m_128379_(KEY_BURROWING, false);
        nbt.m_128379_(KEY_PREFER_DESCEND, Math.random() < DESCEND_PREFER_CHANCE);
        nbt.m_128379_(KEY_FROZEN, false);
        nbt.m_128379_(KEY_DESPAWN_STARTED, false);

        // Check if spawned on a trapdoor
        BlockState blockBelow = level.m_8055_(pos.m_7495_());
        // Spawning on a trapdoor fixes the mob's flee mode for good: it will later sink straight
        // down through handleTrapdoorFlee instead of running sideways.
        if (blockBelow.m_60734_() instanceof TrapDoorBlock) {
            nbt.m_128379_(KEY_ON_TRAPDOOR, true);
        } else {
            nbt.m_128379_(KEY_ON_TRAPDOOR, false);
        }
    }

    /**
     * Phase 2 gives 50 percent WATCHEYES, 30 percent large shadow and 20 percent shadow spider.
     * Any other phase gives half and half between WATCHEYES and the spider. For example, r = 0.65
     * in phase 2 passes the first test, fails it against 0.50, and returns the large shadow.
     */
    private static EntityType<?> chooseRandomEntity(int phase) {
        double r = Math.random();
        if (phase == 2) {
            if (r < 0.50d) return FromTheCavesModEntities.WATCHEYES.get();
            if (r < 0.80d) return FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get();
            return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
        } else {
            if (r < 0.50d) return FromTheCavesModEntities.WATCHEYES.get();
            return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
        }
    }

    private static BlockPos findOptimalSpawnPosition(ServerLevel level, Player player, EntityType<?> entityType) {
        // Calculate total chance for special spawn types
        double specialSpawnTotal = BEHIND_PLAYER_CHANCE + CEILING_SPAWN_CHANCE + CORNER_SPAWN_CHANCE + 
                                   BEHIND_DOOR_CHANCE + BEHIND_GLASS_CHANCE + BEHIND_FOLIAGE_CHANCE + 
                                   ON_TRAPDOOR_CHANCE;
        
        // Once roll falls below accumulated, it stays below every later, larger total. So a finder
        // that returns null falls through to each special finder after it, and then to the ring.
        // For example, a roll of 0.40 skips behind-player (0.15) and ceiling (0.30), then tries
        // corner (0.45), door, glass, foliage and trapdoor in turn.
        double roll = Math.random() * specialSpawnTotal;
        double accumulated = 0.0;
        
        // Try behind player
        accumulated += BEHIND_PLAYER_CHANCE;
        if (roll < accumulated) {
            BlockPos spot = findPositionBehindPlayer(level, player);
            if (spot != null) return spot;
        }
        
        // Try ceiling
        accumulated += CEILING_SPAWN_CHANCE;
        if (roll < accumulated) {
            BlockPos spot = findCeilingPosition(level, player);
            if (spot != null) return spot;
        }
        
        // Try corner
        accumulated += CORNER_SPAWN_CHANCE;
        if (roll < accumulated) {
            BlockPos spot = findCornerPosition(level, player);
            if (spot != null) return spot;
        }
        
        // Try behind door
        accumulated += BEHIND_DOOR_CHANCE;
        if (roll < accumulated) {
            BlockPos spot = findPositionBehindDoor(level, player);
            if (spot != null) return spot;
        }
        
        // Try behind glass
        accumulated += BEHIND_GLASS_CHANCE;
        if (roll < accumulated) {
            BlockPos spot = findPositionBehindGlass(level, player);
            if (spot != null) return spot;
        }
        
        // Try behind foliage
        accumulated += BEHIND_FOLIAGE_CHANCE;
        if (roll < accumulated) {
            BlockPos spot = findPositionBehindFoliage(level, player);
            if (spot != null) return spot;
        }
        
        // Try on trapdoor
        accumulated += ON_TRAPDOOR_CHANCE;
        if (roll < accumulated) {
            BlockPos spot = findPositionOnTrapdoor(level, player);
            if (spot != null) return spot;
        }
        
        // Normal spawn (fallback)
        for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
            // Each try draws a fresh angle and a horizontal distance uniform in 16 to 45. The
            // candidate starts at the player's y, and findSuitableGroundPosition then looks from 3
            // above to 5 below it.
            double angle = Math.random() * Math.PI * 2.0;
            double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
            double x = player.m_20185_() + Math.cos(angle) * dist;
            double z = player.m_20189_() + Math.sin(angle) * dist;
            BlockPos candidate = BlockPos.m_274561_(x, player.m_20186_(), z);
            BlockPos ground = findSuitableGroundPosition(level, candidate);
            if (ground == null) continue;
            // The darkness wish is rolled again on every try, so even in early tries about 30
            // percent of bright ground is accepted.
            boolean wantsDark = Math.random() < DARK_SPOT_PREFERENCE;
            int light = level.m_46803_(ground);
            // The last few attempts accept bright spots too
            if (wantsDark && light > MAX_LIGHT_LEVEL && attempt < MAX_SPAWN_ATTEMPTS - 3) {
                continue;
            }
            // Ground can still fail here on headroom or on the 3D distance check, since a vertical
            // shift of up to 5 can move a spot at 16 horizontal blocks just outside the ring.
            if (isPositionValid(level, ground, player)) return ground;
        }
        
        // Final fallback
        double angle = Math.random() * Math.PI * 2.0;
        double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
        return findSuitableGroundPosition(level, BlockPos.m_274561_(player.m_20185_() + Math.cos(angle) * dist, player.m_20186_(), player.m_20189_() + Math.sin(angle) * dist));
    }

    private static BlockPos findPositionBehindPlayer(ServerLevel level, Player player) {
        Vec3 lookVec = player.m_20252_(1.0F).m_82541_();
        // Only the horizontal part of the look is reversed and renormalised, so looking up or down
        // does not shorten the step. The spot lands 16 to 26 blocks directly behind the player.
        Vec3 behindVec = new Vec3(-lookVec.f_82479_, 0, -lookVec.f_82481_).m_82541_();
        double dist = MIN_DIST + Math.random() * 10.0;
        double x = player.m_20185_() + behindVec.f_82479_ * dist;
        double z = player.m_20189_() + behindVec.f_82481_ * dist;
        BlockPos pos = findSuitableGroundPosition(level, BlockPos.m_274561_(x, player.m_20186_(), z));
        if (pos != null && isPositionValid(level, pos, player)) return pos;
        return null;
    }

    private static BlockPos findCeilingPosition(ServerLevel level, Player player) {
        double angle = Math.random() * Math.PI * 2.0;
        double dist = MIN_DIST + Math.random() * 15.0;
        double x = player.m_20185_() + Math.cos(angle) * dist;
        double z = player.m_20189_() + Math.sin(angle) * dist;
        
        // Search 3 to 12 blocks above the player for an air block under a solid one
        for (int y = (int) player.m_20186_() + 3; y <= Math.min(player.m_20186_() + 12, level.m_151558_() - 1); y++) {
            BlockPos ceilingPos = BlockPos.m_274561_(x, y, z);
            BlockPos aboveCeil = ceilingPos.m_7494_();
            if (level.m_46749_(ceilingPos) && level.m_46749_(aboveCeil)) {
                BlockState ceilState = level.m_8055_(ceilingPos);
                BlockState aboveState = level.m_8055_(aboveCeil);
                // Check if there's solid ceiling above
                if (ceilState.m_60795_() && aboveState.m_280296_() 
                        && !aboveState.m_60713_(Blocks.f_50752_)) {
                    // Check if position is dark enough (preference for dark spots)
                    int light = level.m_46803_(ceilingPos);
                    // This accepts light up to 7, two levels above MAX_LIGHT_LEVEL.
                    if (light <= MAX_LIGHT_LEVEL + 2) { // Slightly more lenient for ceiling spawns
                        return ceilingPos;
                    }
                }
            }
        }
        return null;
    }

    private static BlockPos findCornerPosition(ServerLevel level, Player player) {
        // Try to find a spot with walls on at least two sides
        double angle = Math.random() * Math.PI * 2.0;
        double dist = MIN_DIST + Math.random() * 12.0;
        double x = player.m_20185_() + Math.cos(angle) * dist;
        double z = player.m_20189_() + Math.sin(angle) * dist;
        
        // The walls are counted at the found ground level, not at the start height, so they sit
        // beside the spot where the mob would stand.
        BlockPos groundPos = findSuitableGroundPosition(level, BlockPos.m_274561_(x, player.m_20186_(), z));
        if (groundPos == null) return null;
        
        // Count solid blocks on the four sides
        int wallCount = 0;
        int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        // Unloaded neighbours count as no wall. Any two of the four sides are enough, so walls
        // only to the east and west, as in a straight corridor, also pass.
        for (int[] dir : directions) {
            BlockPos wallPos = groundPos.m_7918_(dir[0], 0, dir[1]);
            if (level.m_46749_(wallPos)) {
                BlockState wallState = level.m_8055_(wallPos);
                if (wallState.m_280296_()) {
                    wallCount++;
                }
            }
        }
        
        // If at least 2 walls nearby, it's a corner
        if (wallCount >= 2 && isPositionValid(level, groundPos, player)) {
            return groundPos;
        }
        
        return null;
    }

    private static BlockPos findPositionBehindDoor(ServerLevel level, Player player) {
        // Search nearby for doors and try to find position behind them
        BlockPos playerPos = player.m_20183_();
        
        // Scans square shells of radius 3 to 10, nearest first, over 5 layers. The continue in
        // the z loop skips interior cells already covered by smaller radii. Spots within the chase
        // trigger distance of the player are skipped.
        for (int radius = 3; radius <= 10; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int y = -2; y <= 2; y++) {
                    for (int z = -radius; z <= radius; z++) {
                        if (Math.abs(x) != radius && Math.abs(z) != radius) continue;
                        BlockPos checkPos = playerPos.m_7918_(x, y, z);
                        if (!level.m_46749_(checkPos)) continue;
                        
                        BlockState state = level.m_8055_(checkPos);
                        if (state.m_60734_() instanceof DoorBlock) {
                            // Found a door, try to find position on the other side
                            Vec3 doorPos = new Vec3(checkPos.m_123341_() + 0.5, checkPos.m_123342_(), checkPos.m_123343_() + 0.5);
                            // The direction from the player to the door centre is normalised in
                            // 3D, but only its x and z parts move the spot, 1.5 blocks past the
                            // centre along the player's line. A steep vertical difference
                            // therefore shortens the horizontal push.
                            Vec3 playerToDoor = doorPos.m_82546_(player.m_20182_()).m_82541_();
                            
                            // Try positioning behind the door (opposite side from player)
                            double behindDist = 1.5;
                            BlockPos behindDoor = BlockPos.m_274561_(
                                doorPos.f_82479_ + playerToDoor.f_82479_ * behindDist,
                                checkPos.m_123342_(),
                                doorPos.f_82481_ + playerToDoor.f_82481_ * behindDist
                            );
                            
                            // Check if position is air with ground or a trapdoor below
                            if (isPositionValidForSpawn(level, behindDoor)
                                    && Math.sqrt(behindDoor.m_203193_(player.m_20182_())) > CHASE_TRIGGER_DIST) {
                                return behindDoor;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private static BlockPos findPositionBehindGlass(ServerLevel level, Player player) {
        // Search nearby for glass blocks and try to find position behind them
        Vec3 lookVec = player.m_20252_(1.0F).m_82541_();
        BlockPos playerPos = player.m_20183_();
        
        // Check in front of player for glass
        for (int dist = 3; dist <= 15; dist++) {
            // The sampling uses the raw x and z of the 3D look vector at the player's block y, so
            // a pitched view steps less far. Looking 60 degrees up halves the horizontal part, and
            // dist 15 then reaches only about 7.5 blocks.
            BlockPos checkPos = BlockPos.m_274561_(
                playerPos.m_123341_() + lookVec.f_82479_ * dist,
                playerPos.m_123342_(),
                playerPos.m_123343_() + lookVec.f_82481_ * dist
            );
            
            if (!level.m_46749_(checkPos)) continue;
            BlockState state = level.m_8055_(checkPos);
            
            // Check if it's glass
            if (isGlassBlock(state)) {
                // Try to find position behind the glass
                for (int behind = 1; behind <= 3; behind++) {
                    BlockPos behindGlass = BlockPos.m_274561_(
                        checkPos.m_123341_() + lookVec.f_82479_ * behind,
                        checkPos.m_123342_(),
                        checkPos.m_123343_() + lookVec.f_82481_ * behind
                    );
                    if (isPositionValidForSpawn(level, behindGlass)
                            && Math.sqrt(behindGlass.m_203193_(player.m_20182_())) > CHASE_TRIGGER_DIST) {
                        return behindGlass;
                    }
                }
            }
        }
        return null;
    }

    private static BlockPos findPositionBehindFoliage(ServerLevel level, Player player) {
        // Search nearby for leaves, grass, or foliage and spawn near them
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = Math.random() * Math.PI * 2.0;
            double dist = MIN_DIST + Math.random() * 15.0;
            double x = player.m_20185_() + Math.cos(angle) * dist;
            double z = player.m_20189_() + Math.sin(angle) * dist;
            
            BlockPos checkPos = BlockPos.m_274561_(x, player.m_20186_(), z);
            if (!level.m_46749_(checkPos)) continue;
            
            // Check the column up to two blocks above for foliage
            for (int y = 0; y <= 2; y++) {
                BlockPos foliagePos = checkPos.m_7918_(0, y, 0);
                BlockState foliageState = level.m_8055_(foliagePos);
                if (isFoliageBlock(foliageState)) {
                    BlockPos spawnPos = findSuitableGroundPosition(level, checkPos);
                    if (spawnPos != null && isPositionValid(level, spawnPos, player)) {
                        return spawnPos;
                    }
                    // After the first foliage block in a column, the try ends whether or not a
                    // ground spot was found, and the loop moves to a new random column.
                    break;
                }
            }
        }
        return null;
    }

    private static BlockPos findPositionOnTrapdoor(ServerLevel level, Player player) {
        // Search nearby for trapdoors and spawn on them
        BlockPos playerPos = player.m_20183_();
        
        // The radius starts at (int)(16 / sqrt 2) = 11 because every cell of a smaller shell, even
        // offset (10, 2, 10), lies about 14.3 blocks away, under MIN_DIST. Shells 11 to 45 over 5
        // layers cover about 39,200 positions in the worst case, each with two or three block
        // reads.
        for (int radius = (int) (MIN_DIST / Math.sqrt(2)); radius <= (int) MAX_DIST; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int y = -2; y <= 2; y++) {
                    for (int z = -radius; z <= radius; z++) {
                        if (Math.abs(x) != radius && Math.abs(z) != radius) continue;
                        BlockPos checkPos = playerPos.m_7918_(x, y, z);
                        if (!level.m_46749_(checkPos)) continue;
                        
                        BlockState state = level.m_8055_(checkPos.m_7495_());
                        BlockState aboveState = level.m_8055_(checkPos);
                        
                        // Check if there's a trapdoor below
                        if (state.m_60734_() instanceof TrapDoorBlock) {
                            // Check if spawn position is above trapdoor and valid
                            if (aboveState.m_60795_() && level.m_8055_(checkPos.m_7494_()).m_60795_()) {
                                // Check distance from player
                                double distFromPlayer = Math.sqrt(checkPos.m_203193_(player.m_20182_()));
                                if (distFromPlayer >= MIN_DIST && distFromPlayer <= MAX_DIST) {
                                    return checkPos;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private static boolean isGlassBlock(BlockState state) {
        // The result is true if the state is in the tag BlockTags.f_13049_ or its block equals any
        // listed entry. The list is a plain OR, so adding or removing entries changes nothing
        // else.
        return state.m_204336_(BlockTags.f_13049_) 
            || state.m_60734_() == Blocks.f_50058_
            || state.m_60734_() == Blocks.f_152498_
            || state.m_60734_() == Blocks.f_50147_
            || state.m_60734_() == Blocks.f_50148_
            || state.m_60734_() == Blocks.f_50202_
            || state.m_60734_() == Blocks.f_50203_
            || state.m_60734_() == Blocks.f_50204_
            || state.m_60734_() == Blocks.f_50205_
            || state.m_60734_() == Blocks.f_50206_
            || state.m_60734_() == Blocks.f_50207_
            || state.m_60734_() == Blocks.f_50208_
            || state.m_60734_() == Blocks.f_50209_
            || state.m_60734_() == Blocks.f_50210_
            || state.m_60734_() == Blocks.f_50211_
            || state.m_60734_() == Blocks.f_50212_
            || state.m_60734_() == Blocks.f_50213_
            || state.m_60734_() == Blocks.f_50214_
            || state.m_60734_() == Blocks.f_50215_
            || state.m_60734_() == Blocks.f_50185_
            || state.m_60734_() == Blocks.f_50303_
            || state.m_60734_() == Blocks.f_50304_
            || state.m_60734_() == Blocks.f_50305_
            || state.m_60734_() == Blocks.f_50306_
            || state.m_60734_() == Blocks.f_50307_
            || state.m_60734_() == Blocks.f_50361_
            || state.m_60734_() == Blocks.f_50362_
            || state.m_60734_() == Blocks.f_50363_
            || state.m_60734_() == Blocks.f_50364_
            || state.m_60734_() == Blocks.f_50365_
            || state.m_60734_() == Blocks.f_50366_
            || state.m_60734_() == Blocks.f_50367_
            || state.m_60734_() == Blocks.f_50368_
            || state.m_60734_() == Blocks.f_50369_
            || state.m_60734_() == Blocks.f_50370_
            || state.m_60734_() == Blocks.f_50371_;
    }

    private static boolean isFoliageBlock(BlockState state) {
        // Any subclass of FenceBlock or FenceGateBlock counts as well, so foliage spawns can
        // happen next to fences and gates.
        return state.m_204336_(BlockTags.f_13035_)
            || state.m_204336_(BlockTags.f_13041_)
            || state.m_60734_() == Blocks.f_50359_
            || state.m_60734_() == Blocks.f_50360_
            || state.m_60734_() == Blocks.f_50038_
            || state.m_60734_() == Blocks.f_50191_
            || state.m_60734_() == Blocks.f_50702_
            || state.m_60734_() == Blocks.f_50704_
            || state.m_60734_() == Blocks.f_152538_
            || state.m_60734_() == Blocks.f_152539_
            || state.m_60734_() instanceof FenceBlock
            || state.m_60734_() instanceof FenceGateBlock;
    }

    private static boolean isPositionValidForSpawn(ServerLevel level, BlockPos pos) {
        // The spot must be loaded air with a loaded, non-air block below. Headroom and distance
        // are not checked, which is why the door and glass callers add their own 14-block test.
        if (!level.m_46749_(pos)) return false;
        
        BlockState blockAt = level.m_8055_(pos);
        if (!blockAt.m_60795_()) return false;

        BlockPos feetPos = pos.m_7495_();
        if (!level.m_46749_(feetPos)) return false;
        
        BlockState blockBelow = level.m_8055_(feetPos);
        // Allow trapdoors as valid ground
        if (!blockBelow.m_60795_() || blockBelow.m_60734_() instanceof TrapDoorBlock) return true;

        return false;
    }

    private static BlockPos findSuitableGroundPosition(ServerLevel level, BlockPos start) {
        BlockPos.MutableBlockPos cursor = start.m_122032_();
        // The scan runs from 3 above to 5 below the start, top first, so the highest qualifying
        // cell wins. For example, with a start at y 70, a leaf canopy at 72 and ground at 66, it
        // returns y 73 above the canopy, not y 67.
        for (int dy = 3; dy >= -5; dy--) {
            cursor.m_122178_(start.m_123341_(), start.m_123342_() + dy, start.m_123343_());
            if (!level.m_46749_(cursor)) continue;
            BlockState atCursor = level.m_8055_(cursor);
            BlockState below = level.m_8055_(cursor.m_7495_());
            // Both conditions on the block below are tested, air and m_280296_. The block below is
            // not loaded-checked; only the cursor cell is.
            if (!atCursor.m_60795_() || below.m_60795_() || !below.m_280296_()) continue;
            return cursor.m_7949_();
        }
        return null;
    }

    private static boolean isPositionValid(ServerLevel level, BlockPos pos, Player player) {
        if (!level.m_46749_(pos)) return false;
        BlockState feet = level.m_8055_(pos);
        if (!feet.m_60795_()) return false;
        BlockPos head = pos.m_7494_();
        // An unloaded head block counts as free, so only a loaded, non-air block above fails the
        // test.
        if (level.m_46749_(head)) {
            BlockState headState = level.m_8055_(head);
            if (!headState.m_60795_()) return false;
        }
        // Despite the variable's name, the square root makes this a plain distance, compared
        // directly against 16 and 45.
        double distSq = Math.sqrt(pos.m_203193_(player.m_20182_()));
        if (distSq < MIN_DIST || distSq > MAX_DIST) return false;
        return true;
    }

    private static void makeEntityLookAtPlayer(Mob mob, Player player) {
        double deltaX = player.m_20185_() - mob.m_20185_();
        double deltaZ = player.m_20189_() - mob.m_20189_();
        // The yaw is atan2(dz, dx) in degrees minus 90. A player due +z of the mob gives 90 - 90 =
        // 0, and one due +x gives 0 - 90 = -90. The same value goes into all three yaw fields so
        // body and head agree.
        float yaw = (float)(Math.atan2(deltaZ, deltaX) * 180.0 / Math.PI) - 90.0F;
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;
        double deltaY = player.m_20188_() - mob.m_20188_();
        double horizontalDist = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // Negative when the player's eyes are above the mob's, e.g. 3 above at horizontal distance
        // 4 gives about -36.9 degrees.
        float pitch = (float)-(Math.atan2(deltaY, horizontalDist) * 180.0 / Math.PI);
        mob.m_146926_(pitch);
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        // The handler runs for every living entity on every tick, so the cheap Mob and type checks
        // come before any NBT read.
        if (!(ent instanceof Mob mob)) return;

        EntityType<?> type = mob.m_6095_();
        if (!type.equals(FromTheCavesModEntities.WATCHEYES.get())
                && !type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get())
                && !type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get())) return;

        if (mob.m_9236_().f_46443_) return;
        ServerLevel level = (ServerLevel) mob.m_9236_();
        CompoundTag mnbt = mob.getPersistentData();

        // Skip house corner and other specific mobs
        if (mnbt.m_128471_("hcs_houseCorner")) return;
        if (mnbt.m_128471_("jumpscare_mob")) return;
        if (mnbt.m_128471_("netherjumpscare_mob")) return;
        if (mnbt.m_128471_("phase1watcher_mob")) return;
        if (mnbt.m_128471_("nethershadowwatcher_mob")) return;
        if (mnbt.m_128471_("phase1doorwatcher_mob")) return;
        if (mnbt.m_128471_("netherdoorwatcher_mob")) return;
        if (mnbt.m_128471_("isOutsideWatcher")) return;
        if (mnbt.m_128471_("stoneWatcher")) return;
        if (mnbt.m_128471_("treeWatcher")) return;
        if (mnbt.m_128471_("isBehindMob")) return;
        if (mnbt.m_128471_("FromWindowsEvent")) return;

        long now = level.m_46467_();
        // Only players within WATCH_DISTANCE are found. When none are, the mob is discarded on
        // this tick, even in the middle of a flee.
        Player player = level.m_45930_(mob, WATCH_DISTANCE);
        if (player == null) { mob.m_146870_(); return; }

        double distToPlayer = mob.m_20270_(player);
        boolean running = mnbt.m_128471_(KEY_RUNNING);
        boolean frozen = mnbt.m_128471_(KEY_FROZEN);
        boolean onTrapdoor = mnbt.m_128471_(KEY_ON_TRAPDOOR);

        // ---- Frozen behaviour (mob stands still and stares) ----
        if (frozen) {
            handleFrozenBehavior(mob, mnbt, level, player, now);
            return;
        }

        // ---- Watching ----
        if (!running) {
            handleWatchingBehavior(mob, mnbt, level, player, now, distToPlayer, onTrapdoor);
            return;
        }

        // ---- Fleeing / hiding ----
        if (onTrapdoor) {
            handleTrapdoorFlee(mob, mnbt, level, player, now);
        } else {
            handleFleeingBehavior(mob, mnbt, level, player, now);
        }
    }

    private static void handleWatchingBehavior(Mob mob, CompoundTag mnbt, ServerLevel level,
                                                Player player, long now, double distToPlayer, boolean onTrapdoor) {
        // The mob turns toward the player every tick, and its horizontal velocity is zeroed so it
        // stays put. A trapdoor mob also loses vertical velocity and gravity, so it holds its
        // height above the trapdoor.
        makeEntityLookAtPlayer(mob, player);
        if (!onTrapdoor) {
            mob.m_20334_(0.0, mob.m_20184_().f_82480_, 0.0);
        } else {
            // On trapdoor: stand still, disable gravity
            mob.m_20334_(0.0, 0.0, 0.0);
            mob.m_20242_(true);
        }

        // Coming within 14 blocks starts a run no matter where the player is looking, and this
        // check comes before the look timer.
        if (distToPlayer <= CHASE_TRIGGER_DIST) {
            startRunning(mob, mnbt, now);
            return;
        }

        // Player look check — must be looking AND have LOS
        boolean visible = player.m_142582_(mob);
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(), mob.m_20189_() - player.m_20189_());
        // A zero-length offset clears the look timer and returns before the fade roll.
        if (toMob.m_82553_() == 0) { mnbt.m_128473_(KEY_LOOK_START); return; }
        toMob = toMob.m_82541_();
        double dot = look.f_82479_ * toMob.f_82479_ + look.f_82480_ * toMob.f_82480_ + look.f_82481_ * toMob.f_82481_;
        boolean lookingAt = dot > 0.92 && visible;

        if (lookingAt) {
            // The first tick of looking only stores a timestamp. Any tick without looking removes
            // it, so the 120 ticks must be unbroken: a start at 1000 fires at 1120 or later.
            if (!mnbt.m_128441_(KEY_LOOK_START)) {
                mnbt.m_128356_(KEY_LOOK_START, now);
            } else {
                long start = mnbt.m_128454_(KEY_LOOK_START);
                if ((now - start) >= LOOK_TRIGGER_TICKS) {
                    // 15% chance to freeze and stare, otherwise run
                    double roll = Math.random();
                    // A frozen mob gets KEY_FADE_START set to now, and handleFrozenBehavior
                    // measures its 60-tick stare from there.
                    if (roll < 0.15d) {
                        mnbt.m_128379_(KEY_FROZEN, true);
                        mnbt.m_128356_(KEY_FADE_START, now);
                    } else {
                        startRunning(mob, mnbt, now);
                    }
                    return;
                }
            }
        } else {
            mnbt.m_128473_(KEY_LOOK_START);
        }

        // After 30 seconds, small chance to vanish while the player has no LOS
        long spawned = mnbt.m_128454_(KEY_SPAWN_TIME);
        // Once 600 ticks have passed since spawn, each tick with no sight of the mob has a 2
        // percent chance to discard it, about 50 unseen ticks on average. Ticks where the look
        // timer is still counting also reach this roll.
        if ((now - spawned) > 600L) {
            // Fade out quietly — no event, just discard
            double fadeRoll = Math.random();
            if (fadeRoll < 0.02d && !visible) {
                mob.m_146870_();
                return;
            }
        }
    }

    private static void handleFrozenBehavior(Mob mob, CompoundTag mnbt, ServerLevel level,
                                              Player player, long now) {
        // Frozen mob stands completely still, staring, then fades
        mob.m_20334_(0.0, mob.m_20184_().f_82480_, 0.0);
        // Ending the stare takes two discard checks, and both simply discard, so their order does
        // not change the result. A stare lasts at most 60 ticks and ends sooner on the first tick
        // the player cannot see the mob.
        mob.m_21557_(true);

        // Fade out after 3 seconds (60 ticks) of frozen staring
        long fadeStart = mnbt.m_128454_(KEY_FADE_START);
        long fadeDuration = 60L;
        if ((now - fadeStart) >= fadeDuration) {
            mob.m_146870_();
            return;
        }

        // If the player loses LOS, vanish immediately
        boolean visible = player.m_142582_(mob);
        if (!visible) {
            mob.m_146870_();
            return;
        }
    }

    private static void handleTrapdoorFlee(Mob mob, CompoundTag mnbt, ServerLevel level,
                                           Player player, long now) {
        // Move downward directly without horizontal movement
        mob.f_19794_ = true;
        mob.m_20242_(true);
        
        // The descent sets both velocity and position directly, 0.42 blocks per tick, with the
        // flags set above the line. Falling 8 blocks below the player takes 20 ticks, since 8 /
        // 0.42 is about 19.05.
        Vec3 movement = new Vec3(0, -0.42, 0);
        mob.m_20256_(movement);
        
        double newY = mob.m_20186_() + movement.f_82480_;
        mob.m_6021_(mob.m_20185_(), newY, mob.m_20189_());
        
        // Check line of sight and distance to the player
        boolean visible = player.m_142582_(mob);
        double distToPlayer = mob.m_20270_(player);
        
        // Four exits are checked in order: unseen and more than 12 blocks away, more than 8 below
        // the player, block y at or under 1, and 200 ticks since KEY_RUN_START. startRunning has
        // already stored the run start, so the else branch is the usual path.
        if (!visible && distToPlayer > 12.0) {
            // Player lost LOS and mob is far away, despawn immediately
            mob.m_146870_();
            return;
        }
        
        // If we've gone far below the player, despawn immediately
        if (mob.m_20186_() < player.m_20186_() - 8.0) {
            mob.m_146870_();
            return;
        }
        
        // Near the bottom of the world, despawn
        BlockPos mobBlockPos = mob.m_20183_();
        if (mobBlockPos.m_123342_() <= 1) {
            mob.m_146870_();
            return;
        }
        
        // Start run timer if not started
        if (!mnbt.m_128441_(KEY_RUN_START)) {
            mnbt.m_128356_(KEY_RUN_START, now);
        } else {
            long runStart = mnbt.m_128454_(KEY_RUN_START);
            if ((now - runStart) >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        }
    }

    private static void handleFleeingBehavior(Mob mob, CompoundTag mnbt, ServerLevel level,
                                               Player player, long now) {
        boolean burrowing = mnbt.m_128471_(KEY_BURROWING);
        boolean preferDescend = mnbt.m_128471_(KEY_PREFER_DESCEND);
        boolean despawnStarted = mnbt.m_128471_(KEY_DESPAWN_STARTED);

        // Burrowing bypasses everything below, including the despawn timers and hiding spots, from
        // the tick after it was set.
        if (burrowing) {
            handleBurrowing(mob, mnbt, level, player, now);
            return;
        }

        // If the player can't see us and we're far enough away, start the despawn timer
        boolean visible = player.m_142582_(mob);
        double distToPlayer = mob.m_20270_(player);
        
        if (!visible && distToPlayer > DESPAWN_BEHIND_COVER_DIST) {
            // Player lost LOS and mob is far away — start hidden timer
            if (!mnbt.m_128441_(KEY_HIDDEN_START)) {
                mnbt.m_128356_(KEY_HIDDEN_START, now);
            } else {
                long hiddenTime = now - mnbt.m_128454_(KEY_HIDDEN_START);
                if (hiddenTime >= DESPAWN_HIDDEN_TICKS) {
                    // Start despawn countdown — mob gives up and vanishes
                    if (!despawnStarted) {
                        mnbt.m_128379_(KEY_DESPAWN_STARTED, true);
                        mnbt.m_128356_(KEY_DESPAWN_DELAY, now);
                    } else {
                        long despawnTime = now - mnbt.m_128454_(KEY_DESPAWN_DELAY);
                        if (despawnTime >= DESPAWN_DELAY_TICKS) {
                            // Vanish — player never sees this again
                            mob.m_146870_();
                            return;
                        }
                    }
                }
            }
        } else {
            // Player has LOS again or is too close, cancel despawn
            mnbt.m_128473_(KEY_HIDDEN_START);
            mnbt.m_128379_(KEY_DESPAWN_STARTED, false);
        }

        // Find hiding spot
        int hideCheck = mnbt.m_128451_(KEY_HIDE_CHECK);
        hideCheck++;
        mnbt.m_128405_(KEY_HIDE_CHECK, hideCheck);

        Vec3 fleeDir = null;

        // The spot search runs on every 8th fleeing tick only. The found spot is kept and steers
        // the mob on every tick until the next search.
        if (hideCheck >= HIDE_CHECK_INTERVAL) {
            mnbt.m_128405_(KEY_HIDE_CHECK, 0);
            BlockPos found = findBestHidingSpot(mob, player, level, preferDescend);
            if (found != null) {
                mnbt.m_128356_(KEY_HIDE_SPOT, found.m_121878_());
            } else {
                mnbt.m_128473_(KEY_HIDE_SPOT);
            }
        }
        if (mnbt.m_128441_(KEY_HIDE_SPOT)) {
            BlockPos hidingSpot = BlockPos.m_122022_(mnbt.m_128454_(KEY_HIDE_SPOT));
            Vec3 toHide = new Vec3(hidingSpot.m_123341_() + 0.5 - mob.m_20185_(), hidingSpot.m_123342_() - mob.m_20186_(), hidingSpot.m_123343_() + 0.5 - mob.m_20189_());
            // The direction to the spot includes its vertical part, but only x and z are used for
            // the move. A spot at offset (3, 4, 0) normalises to (0.6, 0.8, 0) and gives a
            // horizontal step of only 0.36.
            if (toHide.m_82556_() > 1e-6) fleeDir = toHide.m_82541_();
        }

        if (fleeDir == null) {
            // Away from player
            Vec3 away = new Vec3(mob.m_20185_() - player.m_20185_(), 0.0, mob.m_20189_() - player.m_20189_());
            // When the mob stands on the player's x and z, "away" is undefined, so the reversed
            // horizontal look is used. Looking straight up or down would leave this near zero as
            // well.
            if (away.m_82556_() < 1e-6) {
                Vec3 look = player.m_20252_(1.0F).m_82541_();
                away = new Vec3(-look.f_82479_, 0.0, -look.f_82481_);
            }
            fleeDir = new Vec3(away.f_82479_, 0.0, away.f_82481_).m_82541_();
        }

        // Try to burrow down if conditions are right
        if (preferDescend && distToPlayer < 20.0 && Math.random() < 0.15) {
            // Only burrow into a solid block that isn't bedrock
            BlockPos below = mob.m_20183_().m_7495_();
            if (level.m_46749_(below)) {
                BlockState belowState = level.m_8055_(below);
                if (!belowState.m_60795_() && belowState.m_60734_() != Blocks.f_50752_) {
                    mnbt.m_128379_(KEY_BURROWING, true);
                    return;
                }
            }
        }

        // Normal horizontal movement
        mob.m_21557_(true);
        mob.m_20242_(false);
        mob.f_19794_ = true;
        double speed = NOCLIP_SPEED;
        
        // Check if mob is on a surface
        BlockPos belowPos = mob.m_20183_().m_7495_();
        boolean onSurface = true;
        // An unloaded block below counts as a surface, so the mob moves flat instead of falling
        // into unloaded terrain.
        if (level.m_46749_(belowPos)) {
            BlockState belowState = level.m_8055_(belowPos);
            onSurface = !belowState.m_60795_();
        }
        
        // Only apply gravity if mob is not on a surface
        double velocityY = mob.m_20184_().f_82480_;
        if (!onSurface) {
            // The velocity stored last tick is read back, so falling adds up: -4.71 on the first
            // unsupported tick, -9.42 on the second. Each value is added straight to the position.
            velocityY = velocityY - GRAVITY * 0.5;
        } else {
            // No vertical speed on a surface, so the mob neither floats nor sinks
            velocityY = 0.0;
        }
        
        Vec3 move = new Vec3(fleeDir.f_82479_ * speed, velocityY, fleeDir.f_82481_ * speed);
        mob.m_20256_(move);
        
        // Update mob position with movement
        double newX = mob.m_20185_() + move.f_82479_;
        double newY = mob.m_20186_() + move.f_82480_;
        double newZ = mob.m_20189_() + move.f_82481_;
        mob.m_6021_(newX, newY, newZ);

        // The 200-tick limit is checked after the move. If KEY_RUN_START is missing, this tick
        // stores it and the timer starts over.
        if (mnbt.m_128441_(KEY_RUN_START)) {
            long runStart = mnbt.m_128454_(KEY_RUN_START);
            if ((now - runStart) >= RUN_DURATION_TICKS) { mob.m_146870_(); return; }
        } else {
            mnbt.m_128356_(KEY_RUN_START, now);
        }
    }

    private static void handleBurrowing(Mob mob, CompoundTag mnbt, ServerLevel level,
                                         Player player, long now) {
        mob.f_19794_ = true;
        // The mob sinks 0.35 blocks per tick through the ground, with the flag set above. No
        // horizontal movement happens while burrowing.
        Vec3 downMove = new Vec3(0, -BURROW_SPEED, 0);
        mob.m_20256_(downMove);
        
        double newY = mob.m_20186_() + downMove.f_82480_;
        mob.m_6021_(mob.m_20185_(), newY, mob.m_20189_());

        // When player has no LOS and mob is more than 12 blocks away, discard
        boolean visible = player.m_142582_(mob);
        double distToPlayer = mob.m_20270_(player);
        
        // The exits mirror handleTrapdoorFlee but use a depth of 10 below the player instead of 8.
        // KEY_RUN_START is usually still set from startRunning, so a burrow begun late in a run
        // has only the rest of the 200 ticks.
        if (!visible && distToPlayer > 12.0) {
            mob.m_146870_();
            return;
        }
        
        // Check if mob has gone deep enough underground
        if (mob.m_20186_() < player.m_20186_() - 10.0) {
            mob.m_146870_();
            return;
        }

        // Near the bottom of the world, discard
        BlockPos mobBlockPos = mob.m_20183_();
        if (mobBlockPos.m_123342_() <= 1) {
            mob.m_146870_();
            return;
        }
        
        // Check run time
        if (!mnbt.m_128441_(KEY_RUN_START)) {
            mnbt.m_128356_(KEY_RUN_START, now);
        } else {
            long runStart = mnbt.m_128454_(KEY_RUN_START);
            if ((now - runStart) >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        }
    }

    private static BlockPos findBestHidingSpot(Mob mob, Player player, ServerLevel level, boolean preferDescend) {
        BlockPos mobPos = mob.m_20183_();
        BlockPos bestSpot = null;
        double bestValue = -1000.0;
        
        // The box spans 21 x 6 x 21 = 2646 cells around the mob, and each air cell over a non-air
        // block costs one ray clip in evaluateHidingSpot. Because the comparison is strictly
        // greater, ties keep the first cell scanned: lowest dx, then dy, then dz.
        for (int dx = -10; dx <= HIDE_SEARCH_RADIUS; dx++) {
            for (int dy = -3; dy <= 2; dy++) {
                for (int dz = -10; dz <= HIDE_SEARCH_RADIUS; dz++) {
                    BlockPos pos = mobPos.m_7918_(dx, dy, dz);
                    if (!level.m_46749_(pos)) continue;
                    
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60795_()) continue;
                    
                    BlockPos below = pos.m_7495_();
                    if (!level.m_46749_(below)) continue;
                    
                    BlockState belowState = level.m_8055_(below);
                    if (belowState.m_60795_()) continue;
                    
                    double value = evaluateHidingSpot(pos, mob.m_20182_(), player, level, preferDescend);
                    if (value > bestValue) {
                        bestValue = value;
                        bestSpot = pos;
                    }
                }
            }
        }
        
        // The start value of -1000 only seeds the comparison. A spot comes back only when its
        // score is above zero.
        return bestValue > 0.0 ? bestSpot : null;
    }

    private static double evaluateHidingSpot(BlockPos spot, Vec3 mobPos, Player player, ServerLevel level, boolean preferDescend) {
        Vec3 spotVec = new Vec3(spot.m_123341_() + 0.5, spot.m_123342_() + 0.5, spot.m_123343_() + 0.5);
        Vec3 playerVec = player.m_20182_();
        double distToPlayer = spotVec.m_82554_(playerVec);
        // Distance from the player counts 1 point per 12 blocks, up to 6 at 72 blocks or more.
        double score = Math.min(distToPlayer / 12.0, 6.0);
        
        // Penalize spots too far from mover
        double distToMob = spotVec.m_82554_(mobPos);
        // Spots more than 7.5 blocks from the mob lose 4 points.
        if (distToMob > HIDE_SEARCH_RADIUS * 0.75) score -= 4.0;
        
        // Check if block between player and spot
        Vec3 playerEye = new Vec3(playerVec.f_82479_, player.m_20188_(), playerVec.f_82481_);
        ClipContext context = new ClipContext(playerEye, spotVec, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
        HitResult result = level.m_45547_(context);
        double coverImportance = 0.0;
        // A block anywhere on the ray from the player's eye height to the spot centre adds 12
        // points, more than any other single term, so covered spots almost always win.
        if (result.m_6662_() == HitResult.Type.BLOCK) {
            coverImportance = 12.0;
        }
        
        // Prefer spots darker
        int light = level.m_46803_(spot);
        double lightPreference = 0.0;
        if (light <= MAX_LIGHT_LEVEL) {
            lightPreference = 3.0;
        }
        
        // Prefer positions lower than mover
        double heightImportance = 0.0;
        if (preferDescend) {
            // The mob's feet are compared with the spot centre, which sits 0.5 above the block. A
            // spot on the mob's own level gives -0.5 and no bonus, while two blocks lower gives
            // 1.5 x 2.5 = 3.75. As a full example, a spot 24 blocks from the player, covered,
            // light 8 and two blocks lower scores 2 + 12 + 3.75 = 17.75.
            double yDiff = mobPos.f_82480_ - spotVec.f_82480_;
            if (yDiff > 0) heightImportance = yDiff * 2.5;
        }
        
        return score + coverImportance + heightImportance + lightPreference;
    }

    private static void startRunning(Mob mob, CompoundTag mnbt, long now) {
        // This is called from handleWatchingBehavior when the player comes close or when a long
        // look does not end in freezing. Restarting KEY_RUN_START and the hide counter here starts
        // the 200-tick flee limit and the 8-tick search cycle from this tick.
        mnbt.m_128379_(KEY_RUNNING, true);
        mnbt.m_128356_(KEY_RUN_START, now);
        mnbt.m_128405_(KEY_HIDE_CHECK, 0);
        mob.m_21557_(true);
        mob.m_20242_(false);
        mnbt.m_128379_(KEY_DESPAWN_STARTED, false);
    }
}
