/*
 * Spawns a watcher mob near a player at night in phase 0, then runs that mob through watching,
 * freezing, fleeing and vanishing until it is removed. onPlayerTick is the spawn path: gate
 * checks, a tension-scaled probability roll, a coin flip between two entity types, a weighted
 * search over placement strategies, then spawning the mob facing the player and seeding its state.
 * onMobTick runs each tick for three watcher types and dispatches on state flags to the frozen,
 * watching, trapdoor-sinking or fleeing handlers; the fleeing handler may hand off to burrowing.
 * All per-mob state lives under the poyes_ keys in the mob's persistent data, which is the only
 * state the two handlers share. Missing keys read as false or 0, and the spawn path writes the
 * flags and spawn time right after spawning.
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class Phase0WatchersOutsideProcedure {

    /**
     * Lower and upper per-tick spawn chance passed to
     * ChunkTensionProcedure.rollDynamicProbability; the roll runs once per player per END tick, so
     * 0.00004 alone would average one success per 25000 ticks.
     */
    private static final double BASE_PROB = 0.00004;
    private static final double MAX_PROB = 0.00006;

    /**
     * Horizontal ring for random spawn points, and the range that isPositionValid and
     * findPositionOnTrapdoor accept, measured from the player to the block centre.
     */
    private static final double MIN_DIST = 16.0;
    private static final double MAX_DIST = 45.0;

    /**
     * Radius of the nearest-player lookup in onMobTick; a watcher with no player inside it is
     * removed on that tick.
     */
    private static final double WATCH_DISTANCE = 80.0;
    /**
     * Serves both as the distance at which a watching mob bolts and as the minimum distance for
     * door and glass spots, so those spots start beyond the bolt distance, measured from the block
     * centre.
     */
    private static final double CHASE_TRIGGER_DIST = 14.0;
    /**
     * Ticks of unbroken gaze before the mob reacts; at 20 ticks per second this is 6 seconds.
     */
    private static final int LOOK_TRIGGER_TICKS = 120;

    private static final double RUN_SPEED = 0.8;
    /**
     * Cap on any run, sink or burrow, counted from KEY_RUN_START; a fleeing mob at NOCLIP_SPEED
     * covers at most 120 blocks before removal.
     */
    private static final int RUN_DURATION_TICKS = 200;
    /**
     * Halved and subtracted from vertical speed on each airborne flee tick.
     */
    private static final double GRAVITY = 9.42;

    private static final double HIDE_SEARCH_RADIUS = 10.0;
    /**
     * Compared against an int counter, so a hiding-spot search runs on every 8th flee tick.
     */
    private static final double HIDE_CHECK_INTERVAL = 8.0;
    private static final double HIDE_MIN_COVER = 0.5;
    private static final double DESCEND_PREFER_CHANCE = 0.75;
    /**
     * Blocks per tick that a burrowing mob sinks.
     */
    private static final double BURROW_SPEED = 0.35;

    /**
     * Hidden despawn: once a fleeing mob is out of sight and beyond 30 blocks for 80 ticks, a
     * further 20-tick delay runs before removal, 100 ticks in total if it stays hidden.
     */
    private static final double DESPAWN_BEHIND_COVER_DIST = 30.0;
    private static final int DESPAWN_HIDDEN_TICKS = 80;
    private static final int DESPAWN_DELAY_TICKS = 20;

    /**
     * Per ring attempt, the chance that a spot brighter than MAX_LIGHT_LEVEL is skipped;
     * MAX_LIGHT_LEVEL also sets the dark bonus in evaluateHidingSpot.
     */
    private static final double DARK_SPOT_PREFERENCE = 0.7;
    private static final int MAX_LIGHT_LEVEL = 5;

    /**
     * Weights of the seven placement strategies; they sum to 0.9 and findOptimalSpawnPosition
     * scales its roll by that sum, so they act as relative odds.
     */
    private static final double BEHIND_PLAYER_CHANCE = 0.15;
    private static final double CEILING_SPAWN_CHANCE = 0.15;
    private static final double CORNER_SPAWN_CHANCE = 0.15;
    private static final double BEHIND_DOOR_CHANCE = 0.15;
    private static final double BEHIND_GLASS_CHANCE = 0.10;
    private static final double BEHIND_FOLIAGE_CHANCE = 0.10;
    private static final double ON_TRAPDOOR_CHANCE = 0.10;
    /**
     * Random ring attempts before the last-resort point.
     */
    private static final int MAX_SPAWN_ATTEMPTS = 15;

    /**
     * Horizontal blocks moved per flee tick along a unit direction.
     */
    private static final double NOCLIP_SPEED = 0.6;

    /**
     * Keys in the mob's Forge persistent data, which is saved with the entity, so flags and timers
     * carry across unloads; timers hold game-time ticks.
     */
    private static final String KEY_SPAWN_TIME = "poyes_spawnTime";
    private static final String KEY_LOOK_START = "poyes_lookStart";
    private static final String KEY_RUNNING = "poyes_running";
    private static final String KEY_RUN_START = "poyes_runStart";
    private static final String KEY_HIDE_CHECK = "poyes_hideCheck";
    private static final String KEY_HIDE_SPOT = "poyes_hideSpot";
    private static final String KEY_BURROWING = "poyes_burrowing";
    private static final String KEY_HIDDEN_START = "poyes_hiddenStart";
    private static final String KEY_PREFER_DESCEND = "poyes_preferDescend";
    private static final String KEY_FROZEN = "poyes_frozen";
    private static final String KEY_FADE_START = "poyes_fadeStart";
    private static final String KEY_SPAWN_TYPE = "poyes_spawnType";
    private static final String KEY_DESPAWN_DELAY = "poyes_despawnDelay";
    private static final String KEY_DESPAWN_STARTED = "poyes_despawnStarted";
    private static final String KEY_ON_TRAPDOOR = "poyes_onTrapdoor";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Runs once per player tick, after the player's own update.
        if (ev.phase != TickEvent.Phase.END) return;

        Player player = ev.player;
        // Spawning is server-only; the cast on the next line relies on this check.
        if (player.m_9236_().m_5776_()) return;
        ServerLevel level = (ServerLevel) player.m_9236_();

        // Players below Y 50 never get watchers from here.
        if (player.m_20186_() < 50) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 0) return;

        // Time of day within the 24000-tick cycle; only 13000 to 23000 inclusive passes.
        long time = level.m_46468_() % 24000;
        if (time < 13000 || time > 23000) return;

        // Tension-scaled chance between BASE_PROB and MAX_PROB; most ticks end here.
        boolean prob = ChunkTensionProcedure.rollDynamicProbability(
                level, player, BASE_PROB, MAX_PROB, "Phase0WatchersOutside");
        if (!prob) return;

        EntityType<?> chosenEntity = chooseRandomEntity();

        // The fallback in findOptimalSpawnPosition may still find no ground, so this method can
        // yield null.
        BlockPos spawnPos = findOptimalSpawnPosition(level, player, chosenEntity);
        if (spawnPos == null) return;

        // Spawns as a summoned mob; a failed spawn returns null and skips the setup. The cast
        // assumes both chosen types are Mob subclasses.
        Mob mob = (Mob) chosenEntity.m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
        if (mob == null) return;

        // Turns gravity, AI and collision on and marks the mob persistent, so natural despawning
        // does not remove it; removal is left to onMobTick.
        mob.m_20242_(false);
        mob.m_21557_(false);
        mob.m_21530_();
        mob.f_19794_ = false;

        // Faces the player at once, so the mob is already staring on its first tick.
        makeEntityLookAtPlayer(mob, player);

        // Seeds the state onMobTick reads: spawn time for the vanish timer, watching rather than
        // running, no gaze or run timer, a fresh hide counter, and no freeze or despawn in
        // progress.
        CompoundTag data = mob.getPersistentData();
        data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
        data.m_128379_(KEY_RUNNING, false);
        data.m_128473_(KEY_LOOK_START);
        data.m_128473_(KEY_RUN_START);
        data.m_128405_(KEY_HIDE_CHECK, 0);
        data.m_128379_(KEY_BURROWING, false);
        // Three in four mobs may burrow while fleeing and score lower hiding spots higher.
        data.m_128379_(KEY_PREFER_DESCEND, Math.random() < DESCEND_PREFER_CHANCE);
        data.m_128379_(KEY_FROZEN, false);
        data.m_128379_(KEY_DESPAWN_STARTED, false);

        // A trapdoor right below the spawn block puts the mob in trapdoor mode: it hovers while
        // watching and sinks straight down when it runs. The check applies to whatever strategy
        // chose the spot.
        BlockState stateBelow = level.m_8055_(spawnPos.m_7495_());
        if (stateBelow.m_60734_() instanceof TrapDoorBlock) {
            data.m_128379_(KEY_ON_TRAPDOOR, true);
        } else {
            data.m_128379_(KEY_ON_TRAPDOOR, false);
        }
    }

    /**
     * Picks one of two types with equal odds.
     */
    private static EntityType<?> chooseRandomEntity() {
        double roll = Math.random();
        if (roll < 0.5) {
            return (EntityType<?>) FromTheCavesModEntities.WATCHEYES.get();
        } else {
            return (EntityType<?>) FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
        }
    }

    /**
     * Tries one weighted placement strategy, then random ring points, then an unchecked ring
     * point. Each check is roll < accumulated, so once a strategy's band is reached, every later
     * strategy is also tried when the earlier one returns null. Example: roll 0.35 passes the
     * behind and ceiling bands (0.15, 0.30) and tries corner (0.45); if that fails it tries door,
     * glass, foliage and trapdoor in turn before the ring loop.
     */
    private static BlockPos findOptimalSpawnPosition(ServerLevel level, Player player, EntityType<?> entityType) {
        double totalChance = BEHIND_PLAYER_CHANCE + CEILING_SPAWN_CHANCE + CORNER_SPAWN_CHANCE +
                BEHIND_DOOR_CHANCE + BEHIND_GLASS_CHANCE + BEHIND_FOLIAGE_CHANCE + ON_TRAPDOOR_CHANCE;
        double roll = Math.random() * totalChance;
        double accumulated = 0.0;

        accumulated += BEHIND_PLAYER_CHANCE;
        if (roll < accumulated) {
            BlockPos behind = findPositionBehindPlayer(level, player);
            if (behind != null) return behind;
        }

        accumulated += CEILING_SPAWN_CHANCE;
        if (roll < accumulated) {
            BlockPos ceiling = findCeilingPosition(level, player);
            if (ceiling != null) return ceiling;
        }

        accumulated += CORNER_SPAWN_CHANCE;
        if (roll < accumulated) {
            BlockPos corner = findCornerPosition(level, player);
            if (corner != null) return corner;
        }

        accumulated += BEHIND_DOOR_CHANCE;
        if (roll < accumulated) {
            BlockPos door = findPositionBehindDoor(level, player);
            if (door != null) return door;
        }

        accumulated += BEHIND_GLASS_CHANCE;
        if (roll < accumulated) {
            BlockPos glass = findPositionBehindGlass(level, player);
            if (glass != null) return glass;
        }

        accumulated += BEHIND_FOLIAGE_CHANCE;
        if (roll < accumulated) {
            BlockPos foliage = findPositionBehindFoliage(level, player);
            if (foliage != null) return foliage;
        }

        accumulated += ON_TRAPDOOR_CHANCE;
        if (roll < accumulated) {
            BlockPos trapdoor = findPositionOnTrapdoor(level, player);
            if (trapdoor != null) return trapdoor;
        }

        // Random points 16 to 45 blocks out, snapped to ground near the player's Y.
        for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
            double angle = Math.random() * Math.PI * 2.0;
            double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);

            double sx = player.m_20185_() + Math.cos(angle) * dist;
            double sz = player.m_20189_() + Math.sin(angle) * dist;

            BlockPos testPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
            if (testPos == null) continue;

            // With 70% odds per attempt a bright spot is skipped, but only in the first 12
            // attempts; the last 3 accept any light level that passes isPositionValid.
            boolean preferDark = Math.random() < DARK_SPOT_PREFERENCE;
            int lightLevel = level.m_46803_(testPos);

            if (preferDark && lightLevel > MAX_LIGHT_LEVEL && attempt < MAX_SPAWN_ATTEMPTS - 3) continue;

            if (isPositionValid(level, testPos, player)) return testPos;
        }

        // Last resort. It snaps a ring point at the player's Y to nearby ground, with no distance
        // check, and returns null if no ground is found.
        double angle = Math.random() * Math.PI * 2.0;
        double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
        return findSuitableGroundPosition(level, BlockPos.m_274561_(
                player.m_20185_() + Math.cos(angle) * dist,
                player.m_20186_(),
                player.m_20189_() + Math.sin(angle) * dist));
    }

    /**
     * Aims straight opposite the player's horizontal facing, 16 to 26 blocks out. Returns null
     * unless both the ground snap and isPositionValid succeed.
     */
    private static BlockPos findPositionBehindPlayer(ServerLevel level, Player player) {
        Vec3 lookDir = player.m_20252_(1.0f).m_82541_();
        Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_).m_82541_();

        double dist = MIN_DIST + Math.random() * 10.0;
        double sx = player.m_20185_() + behindDir.f_82479_ * dist;
        double sz = player.m_20189_() + behindDir.f_82481_ * dist;

        BlockPos groundPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
        if (groundPos != null && isPositionValid(level, groundPos, player)) return groundPos;
        return null;
    }

    /**
     * Looks for a dark ceiling perch at a random point 16 to 31 blocks out. It scans upward from 3
     * to 12 blocks above the player's Y, capped below the build limit, for an air cell that has a
     * solid block above it, that block not being the one excluded block, and a light level of at
     * most 7. The lowest match wins, and no distance check against the player follows.
     */
    private static BlockPos findCeilingPosition(ServerLevel level, Player player) {
        double angle = Math.random() * Math.PI * 2.0;
        double dist = MIN_DIST + Math.random() * 15.0;
        double sx = player.m_20185_() + Math.cos(angle) * dist;
        double sz = player.m_20189_() + Math.sin(angle) * dist;

        for (int y = (int) player.m_20186_() + 3; y <= Math.min(player.m_20186_() + 12, level.m_151558_() - 1); y++) {
            BlockPos testPos = BlockPos.m_274561_(sx, y, sz);
            BlockPos above = testPos.m_7494_();

            if (!level.m_46749_(testPos) || !level.m_46749_(above)) continue;

            BlockState stateAt = level.m_8055_(testPos);
            BlockState stateAbove = level.m_8055_(above);

            if (stateAt.m_60795_() && stateAbove.m_280296_() && !stateAbove.m_60713_(Blocks.f_50752_)) {
                int lightLevel = level.m_46803_(testPos);
                if (lightLevel <= 7) return testPos;
            }
        }
        return null;
    }

    /**
     * Finds a spot 16 to 28 blocks out with solid blocks on at least 2 of its 4 sides; opposite
     * sides count too, so a one-wide gap qualifies as well as a true corner.
     */
    private static BlockPos findCornerPosition(ServerLevel level, Player player) {
        double angle = Math.random() * Math.PI * 2.0;
        double dist = MIN_DIST + Math.random() * 12.0;
        double sx = player.m_20185_() + Math.cos(angle) * dist;
        double sz = player.m_20189_() + Math.sin(angle) * dist;

        BlockPos basePos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
        if (basePos == null) return null;

        int wallsNearby = 0;
        int[][] directions = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

        for (int[] dir : directions) {
            BlockPos wallCheck = basePos.m_7918_(dir[0], 0, dir[1]);
            if (level.m_46749_(wallCheck) && level.m_8055_(wallCheck).m_280296_()) wallsNearby++;
        }

        if (wallsNearby >= 2 && isPositionValid(level, basePos, player)) return basePos;
        return null;
    }

    private static BlockPos findPositionBehindDoor(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();

        // Walks square rings of radius 3 to 10 around the player, 5 layers tall, nearest ring
        // first; the skip below keeps only each ring's outline, so no cell is visited twice.
        for (int radius = 3; radius <= 10; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;

                        BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);
                        if (!level.m_46749_(checkPos)) continue;

                        BlockState state = level.m_8055_(checkPos);
                        if (state.m_60734_() instanceof DoorBlock) {
                            // Projects 1.5 blocks past the door centre along the player-to-door
                            // line, at the door's Y. The 14-block minimum then keeps only far
                            // doors: a door 10 blocks out straight along an axis gives a spot
                            // about 11.5 away and is rejected, while one near a ring corner at
                            // radius 10 reaches about 15.6.
                            Vec3 doorVec = new Vec3(checkPos.m_123341_() + 0.5, checkPos.m_123342_(), checkPos.m_123343_() + 0.5);
                            Vec3 playerVec = player.m_20182_();
                            Vec3 toDoor = doorVec.m_82546_(playerVec).m_82541_();

                            double distance = 1.5;
                            BlockPos behindDoor = BlockPos.m_274561_(
                                    doorVec.f_82479_ + toDoor.f_82479_ * distance,
                                    checkPos.m_123342_(),
                                    doorVec.f_82481_ + toDoor.f_82481_ * distance);

                            if (isPositionValidForSpawn(level, behindDoor)
                                    && Math.sqrt(behindDoor.m_203193_(player.m_20182_())) > CHASE_TRIGGER_DIST) return behindDoor;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static BlockPos findPositionBehindGlass(ServerLevel level, Player player) {
        // Steps 3 to 15 blocks along the look direction at the player's feet level. The 3D look
        // vector is used, so looking up or down shortens each horizontal step. Each glass block
        // offers the cells 1 to 3 beyond it, and if all three fail the scan goes on. Because the
        // spot must be over 14 blocks away, only glass roughly 12 or more blocks ahead can
        // succeed.
        Vec3 lookDir = player.m_20252_(1.0f).m_82541_();
        BlockPos playerPos = player.m_20183_();

        for (int dist = 3; dist <= 15; dist++) {
            BlockPos checkPos = BlockPos.m_274561_(
                    playerPos.m_123341_() + lookDir.f_82479_ * dist,
                    playerPos.m_123342_(),
                    playerPos.m_123343_() + lookDir.f_82481_ * dist);

            if (!level.m_46749_(checkPos)) continue;

            BlockState state = level.m_8055_(checkPos);
            if (isGlassBlock(state)) {
                for (int behind = 1; behind <= 3; behind++) {
                    BlockPos spawnPos = BlockPos.m_274561_(
                            checkPos.m_123341_() + lookDir.f_82479_ * behind,
                            checkPos.m_123342_(),
                            checkPos.m_123343_() + lookDir.f_82481_ * behind);

                    if (isPositionValidForSpawn(level, spawnPos)
                            && Math.sqrt(spawnPos.m_203193_(player.m_20182_())) > CHASE_TRIGGER_DIST) return spawnPos;
                }
            }
        }
        return null;
    }

    /**
     * Up to 20 random points 16 to 31 blocks out at the player's Y; a point qualifies when foliage
     * occupies it or one of the 2 cells above it, and it is then snapped to ground and
     * range-checked.
     */
    private static BlockPos findPositionBehindFoliage(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();

        for (int attempts = 0; attempts < 20; attempts++) {
            double angle = Math.random() * Math.PI * 2.0;
            double dist = MIN_DIST + Math.random() * 15.0;
            double sx = player.m_20185_() + Math.cos(angle) * dist;
            double sz = player.m_20189_() + Math.sin(angle) * dist;

            BlockPos checkPos = BlockPos.m_274561_(sx, player.m_20186_(), sz);
            if (!level.m_46749_(checkPos)) continue;

            boolean hasFoliage = false;
            for (int dy = 0; dy <= 2; dy++) {
                BlockPos foliageCheck = checkPos.m_7918_(0, dy, 0);
                BlockState state = level.m_8055_(foliageCheck);

                if (isFoliageBlock(state)) {
                    hasFoliage = true;
                    break;
                }
            }

            if (hasFoliage) {
                BlockPos groundPos = findSuitableGroundPosition(level, checkPos);
                if (groundPos != null && isPositionValid(level, groundPos, player)) return groundPos;
            }
        }
        return null;
    }

    private static BlockPos findPositionOnTrapdoor(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();

        // Scans rings from MIN_DIST / sqrt(2) to MAX_DIST, 5 layers tall, for an air cell with a
        // trapdoor directly below it and air above it, within the 16 to 45 block range.
        for (int radius = (int) (MIN_DIST / Math.sqrt(2)); radius <= (int) MAX_DIST; radius++) {
            // The worst case touches about 39200 cells (8r per layer for radii 11 to 45, 5
            // layers), each with up to three block reads, and an area without trapdoors is scanned
            // in full whenever this strategy is reached.
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;

                        BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);
                        if (!level.m_46749_(checkPos)) continue;

                        BlockState stateBelow = level.m_8055_(checkPos.m_7495_());
                        BlockState stateAt = level.m_8055_(checkPos);

                        if (stateBelow.m_60734_() instanceof TrapDoorBlock && stateAt.m_60795_()) {
                            BlockPos above = checkPos.m_7494_();
                            if (level.m_8055_(above).m_60795_()) {
                                double distance = Math.sqrt(checkPos.m_203193_(player.m_20182_()));
                                // The ring radius is a square bound, so this Euclidean check drops
                                // corner cells beyond 45 and cells nearer than 16.
                                if (distance >= MIN_DIST && distance <= MAX_DIST) return checkPos;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True for blocks in the one tag or identical to any listed block; matching is by block, so
     * every state of a listed block counts.
     */
    private static boolean isGlassBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13049_) ||
                state.m_60734_() == Blocks.f_50058_ ||
                state.m_60734_() == Blocks.f_152498_ ||
                state.m_60734_() == Blocks.f_50147_ ||
                state.m_60734_() == Blocks.f_50148_ ||
                state.m_60734_() == Blocks.f_50202_ ||
                state.m_60734_() == Blocks.f_50203_ ||
                state.m_60734_() == Blocks.f_50204_ ||
                state.m_60734_() == Blocks.f_50205_ ||
                state.m_60734_() == Blocks.f_50206_ ||
                state.m_60734_() == Blocks.f_50207_ ||
                state.m_60734_() == Blocks.f_50208_ ||
                state.m_60734_() == Blocks.f_50209_ ||
                state.m_60734_() == Blocks.f_50210_ ||
                state.m_60734_() == Blocks.f_50211_ ||
                state.m_60734_() == Blocks.f_50212_ ||
                state.m_60734_() == Blocks.f_50213_ ||
                state.m_60734_() == Blocks.f_50214_ ||
                state.m_60734_() == Blocks.f_50215_ ||
                state.m_60734_() == Blocks.f_50185_ ||
                state.m_60734_() == Blocks.f_50303_ ||
                state.m_60734_() == Blocks.f_50304_ ||
                state.m_60734_() == Blocks.f_50305_ ||
                state.m_60734_() == Blocks.f_50306_ ||
                state.m_60734_() == Blocks.f_50307_ ||
                state.m_60734_() == Blocks.f_50361_ ||
                state.m_60734_() == Blocks.f_50362_ ||
                state.m_60734_() == Blocks.f_50363_ ||
                state.m_60734_() == Blocks.f_50364_ ||
                state.m_60734_() == Blocks.f_50365_ ||
                state.m_60734_() == Blocks.f_50366_ ||
                state.m_60734_() == Blocks.f_50367_ ||
                state.m_60734_() == Blocks.f_50368_ ||
                state.m_60734_() == Blocks.f_50369_ ||
                state.m_60734_() == Blocks.f_50370_ ||
                state.m_60734_() == Blocks.f_50371_;
    }

    /**
     * Foliage covers two block tags, a list of single blocks, and every fence and fence gate.
     */
    private static boolean isFoliageBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13035_) ||
                state.m_204336_(BlockTags.f_13041_) ||
                state.m_60734_() == Blocks.f_50359_ ||
                state.m_60734_() == Blocks.f_50360_ ||
                state.m_60734_() == Blocks.f_50038_ ||
                state.m_60734_() == Blocks.f_50191_ ||
                state.m_60734_() == Blocks.f_50702_ ||
                state.m_60734_() == Blocks.f_50704_ ||
                state.m_60734_() == Blocks.f_152538_ ||
                state.m_60734_() == Blocks.f_152539_ ||
                state.m_60734_() instanceof FenceBlock ||
                state.m_60734_() instanceof FenceGateBlock;
    }

    /**
     * Checks only that the cell is loaded air over a loaded non-air block, with no headroom or
     * distance test; the door and glass callers add their own distance check.
     */
    private static boolean isPositionValidForSpawn(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos)) return false;

        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_()) return false;

        BlockPos below = pos.m_7495_();
        if (!level.m_46749_(below)) return false;

        BlockState belowState = level.m_8055_(below);
        if (belowState.m_60795_() && !(belowState.m_60734_() instanceof TrapDoorBlock)) return false;

        return true;
    }

    /**
     * Scans top-down from 3 above to 5 below the start and returns the first air cell whose block
     * below is solid. Because it scans from the top, it takes the highest surface in that window:
     * with the start at Y 64 and a roof top at 66, it returns 67 instead of the floor under the
     * roof.
     */
    private static BlockPos findSuitableGroundPosition(ServerLevel level, BlockPos start) {
        BlockPos.MutableBlockPos mutable = start.m_122032_();

        for (int dy = 3; dy >= -5; dy--) {
            mutable.m_122178_(start.m_123341_(), start.m_123342_() + dy, start.m_123343_());
            if (!level.m_46749_(mutable)) continue;

            BlockState stateAt = level.m_8055_(mutable);
            BlockState stateBelow = level.m_8055_(mutable.m_7495_());

            if (stateAt.m_60795_() && !stateBelow.m_60795_() && stateBelow.m_280296_()) {
                // Returns an immutable copy, because the mutable position is overwritten on each
                // pass.
                return mutable.m_7949_();
            }
        }
        return null;
    }

    /**
     * Requires loaded air at the spot, air above it when that block is loaded, and a block-centre
     * distance of 16 to 45 from the player.
     */
    private static boolean isPositionValid(ServerLevel level, BlockPos pos, Player player) {
        if (!level.m_46749_(pos)) return false;

        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_()) return false;

        BlockPos above = pos.m_7494_();
        if (level.m_46749_(above) && !level.m_8055_(above).m_60795_()) return false;

        double dist = Math.sqrt(pos.m_203193_(player.m_20182_()));
        if (dist < MIN_DIST || dist > MAX_DIST) return false;

        return true;
    }

    /**
     * Sets body, head and view yaw from the horizontal offset, and pitch from the eye-height
     * difference. Minecraft yaw 0 faces +Z, hence the −90: a player 5 blocks due +Z gives atan2(5,
     * 0) = 90°, so yaw 0. A player whose eyes are 2 blocks higher and 2 blocks away gives pitch
     * −45, which looks up.
     */
    private static void makeEntityLookAtPlayer(Mob mob, Player player) {
        double dx = player.m_20185_() - mob.m_20185_();
        double dz = player.m_20189_() - mob.m_20189_();
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;

        double dy = player.m_20188_() - mob.m_20188_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        float pitch = (float) -(Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);
        mob.m_146926_(pitch);
    }

    /**
     * Called for every living entity each tick, it keeps only the three watcher types on the
     * server. A mob carrying any of the listed flags belongs to another event and is left alone
     * here. onPlayerTick spawns only two of the three types.
     */
    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        if (!(ent instanceof Mob mob)) return;

        EntityType<?> type = mob.m_6095_();
        boolean isPhase0Entity = type.equals(FromTheCavesModEntities.WATCHEYES.get()) ||
                type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get()) ||
                type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get());

        if (!isPhase0Entity) return;
        if (mob.m_9236_().f_46443_) return;

        ServerLevel level = (ServerLevel) mob.m_9236_();
        CompoundTag data = mob.getPersistentData();

        if (data.m_128471_("hcs_houseCorner")) return;
        if (data.m_128471_("jumpscare_mob")) return;
        if (data.m_128471_("netherjumpscare_mob")) return;
        if (data.m_128471_("phase1watcher_mob")) return;
        if (data.m_128471_("nethershadowwatcher_mob")) return;
        if (data.m_128471_("phase1doorwatcher_mob")) return;
        if (data.m_128471_("netherdoorwatcher_mob")) return;
        if (data.m_128471_("isOutsideWatcher")) return;
        if (data.m_128471_("stoneWatcher")) return;
        if (data.m_128471_("treeWatcher")) return;
        if (data.m_128471_("isBehindMob")) return;
        if (data.m_128471_("FromWindowsEvent")) return;

        long now = level.m_46467_();
        // Nearest player within 80 blocks; if there is none, the mob is removed.
        Player player = level.m_45930_(mob, WATCH_DISTANCE);

        if (player == null) {
            mob.m_146870_();
            return;
        }

        // Missing keys read as false, so a mob of these types without poyes_ data starts out
        // watching. Its spawn time reads as 0, so in any world older than 600 ticks it is old
        // enough for the vanish roll at once.
        double dist = mob.m_20270_(player);
        boolean running = data.m_128471_(KEY_RUNNING);
        boolean frozen = data.m_128471_(KEY_FROZEN);
        boolean onTrapdoor = data.m_128471_(KEY_ON_TRAPDOOR);

        // Frozen takes priority over every other state; running then splits on trapdoor mode,
        // which is fixed at spawn.
        if (frozen) {
            handleFrozenBehavior(mob, data, level, player, now);
            return;
        }

        if (!running) {
            handleWatchingBehavior(mob, data, level, player, now, dist, onTrapdoor);
        } else {
            if (onTrapdoor) {
                handleTrapdoorFlee(mob, data, level, player, now);
            } else {
                handleFleeingBehavior(mob, data, level, player, now);
            }
        }
    }

    /**
     * Keeps the mob facing the player and still, tracks the gaze timer, and decides whether it
     * bolts, freezes or vanishes.
     */
    private static void handleWatchingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, 
                                                long now, double dist, boolean onTrapdoor) {
        makeEntityLookAtPlayer(mob, player);

        // Horizontal motion is zeroed but falling continues; on a trapdoor all motion stops and
        // gravity is turned off, so the mob hangs in place.
        if (!onTrapdoor) {
            mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
        } else {
            mob.m_20334_(0, 0, 0);
            mob.m_20242_(true);
        }

        // Coming within 14 blocks starts a run at once, before any gaze check.
        if (dist <= CHASE_TRIGGER_DIST) {
            startRunning(mob, data, now);
            return;
        }

        boolean hasLOS = player.m_142582_(mob);
        Vec3 playerLook = player.m_20252_(1.0f).m_82541_();
        Vec3 toMob = new Vec3(
                mob.m_20185_() - player.m_20185_(),
                mob.m_20186_() - player.m_20186_(),
                mob.m_20189_() - player.m_20189_());

        // Guards the normalization below against a zero vector when the mob sits exactly at the
        // player's position.
        if (toMob.m_82553_() == 0) {
            data.m_128473_(KEY_LOOK_START);
            return;
        }

        Vec3 toMobNorm = toMob.m_82541_();
        double dot = playerLook.f_82479_ * toMobNorm.f_82479_ +
                playerLook.f_82480_ * toMobNorm.f_82480_ +
                playerLook.f_82481_ * toMobNorm.f_82481_;
        // A dot product above 0.92 puts the mob within about 23° of the view direction, and line
        // of sight is also required.
        boolean inSightCone = dot > 0.92 && hasLOS;

        if (inSightCone) {
            // The look timer starts on the first tick in the cone and must run 120 unbroken ticks.
            // Any tick outside the cone clears it in the else branch below.
            if (!data.m_128441_(KEY_LOOK_START)) {
                data.m_128356_(KEY_LOOK_START, now);
            } else {
                long started = data.m_128454_(KEY_LOOK_START);
                if (now - started >= LOOK_TRIGGER_TICKS) {
                    // After 120 ticks of gaze, 15% of mobs freeze and then fade and the rest run;
                    // both paths return before the vanish roll.
                    double freezeRoll = Math.random();
                    if (freezeRoll < 0.15) {
                        data.m_128379_(KEY_FROZEN, true);
                        data.m_128356_(KEY_FADE_START, now);
                    } else {
                        startRunning(mob, data, now);
                    }
                    return;
                }
            }
        } else {
            data.m_128473_(KEY_LOOK_START);
        }

        // After 600 ticks (30 seconds) alive, a mob out of line of sight has a 2% chance per tick
        // to vanish, about 50 ticks on average while unseen.
        long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
        if (now - spawnTime > 600L) {
            double vanishRoll = Math.random();
            if (vanishRoll < 0.02 && !hasLOS) {
                mob.m_146870_();
                return;
            }
        }
    }

    /**
     * A frozen mob holds still with AI off. It is removed 60 ticks after the freeze began, or at
     * once on the first tick the player loses sight of it.
     */
    private static void handleFrozenBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
        mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
        mob.m_21557_(true);

        long fadeStart = data.m_128454_(KEY_FADE_START);
        long fadeDuration = 60L;

        if (now - fadeStart >= fadeDuration) {
            mob.m_146870_();
            return;
        }

        boolean hasLOS = player.m_142582_(mob);
        if (!hasLOS) {
            mob.m_146870_();
            return;
        }
    }

    /**
     * Sinks 0.42 blocks per tick with collision and gravity off, moving by a direct position set,
     * so it passes through the trapdoor and the ground. It is removed when unseen beyond 12
     * blocks, when 8 blocks below the player's Y (about 20 ticks from the player's level), at
     * block Y 1 or lower, or 200 ticks after the run began.
     */
    private static void handleTrapdoorFlee(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
        mob.f_19794_ = true;
        mob.m_20242_(true);

        Vec3 motion = new Vec3(0, -0.42, 0);
        mob.m_20256_(motion);

        double newY = mob.m_20186_() + motion.f_82480_;
        mob.m_6021_(mob.m_20185_(), newY, mob.m_20189_());

        boolean hasLOS = player.m_142582_(mob);
        double dist = mob.m_20270_(player);

        if (!hasLOS && dist > 12.0) {
            mob.m_146870_();
            return;
        }

        if (mob.m_20186_() < player.m_20186_() - 8 || mob.m_20183_().m_123342_() <= 1) {
            mob.m_146870_();
            return;
        }

        // startRunning sets KEY_RUN_START, so the 200 ticks count from the bolt; the put here only
        // covers a missing key.
        if (!data.m_128441_(KEY_RUN_START)) {
            data.m_128356_(KEY_RUN_START, now);
        } else {
            if (now - data.m_128454_(KEY_RUN_START) >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        }
    }

    /**
     * Each tick runs the hidden-despawn timer, a hiding-spot refresh, a chance to switch to
     * burrowing, one noclip step toward the spot or away from the player, and then the run cap.
     */
    private static void handleFleeingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
        boolean burrowing = data.m_128471_(KEY_BURROWING);
        boolean preferDescend = data.m_128471_(KEY_PREFER_DESCEND);
        boolean despawnStarted = data.m_128471_(KEY_DESPAWN_STARTED);

        if (burrowing) {
            handleBurrowing(mob, data, level, player, now);
            return;
        }

        boolean hasLOS = player.m_142582_(mob);
        double dist = mob.m_20270_(player);

        // Both hidden timers reset on any tick the player can see the mob or it is within 30
        // blocks. Example: hidden from tick 1000, the despawn starts at 1080 and the mob is
        // removed at 1100.
        if (!hasLOS && dist > DESPAWN_BEHIND_COVER_DIST) {
            if (!data.m_128441_(KEY_HIDDEN_START)) {
                data.m_128356_(KEY_HIDDEN_START, now);
            } else {
                long hiddenTime = now - data.m_128454_(KEY_HIDDEN_START);
                if (hiddenTime >= DESPAWN_HIDDEN_TICKS) {
                    if (!despawnStarted) {
                        data.m_128379_(KEY_DESPAWN_STARTED, true);
                        data.m_128356_(KEY_DESPAWN_DELAY, now);
                    } else {
                        long despawnTime = now - data.m_128454_(KEY_DESPAWN_DELAY);
                        if (despawnTime >= DESPAWN_DELAY_TICKS) {
                            mob.m_146870_();
                            return;
                        }
                    }
                }
            }
        } else {
            data.m_128473_(KEY_HIDDEN_START);
            data.m_128379_(KEY_DESPAWN_STARTED, false);
        }

        // Every 8th flee tick searches for a hiding spot, which is kept for the ticks in between.
        // A failed search falls back to fleeing straight away from the player.
        int hideCheck = data.m_128451_(KEY_HIDE_CHECK);
        hideCheck++;
        data.m_128405_(KEY_HIDE_CHECK, hideCheck);

        Vec3 targetDir = null;

        if (hideCheck >= HIDE_CHECK_INTERVAL) {
            data.m_128405_(KEY_HIDE_CHECK, 0);
            BlockPos found = findBestHidingSpot(mob, player, level, preferDescend);
            if (found != null) {
                data.m_128356_(KEY_HIDE_SPOT, found.m_121878_());
            } else {
                data.m_128473_(KEY_HIDE_SPOT);
            }
        }
        // The spot is stored as a packed long and reused between searches; the mob aims at the
        // block centre horizontally and at its floor level vertically.
        BlockPos hideSpot = data.m_128441_(KEY_HIDE_SPOT) ? BlockPos.m_122022_(data.m_128454_(KEY_HIDE_SPOT)) : null;
        if (hideSpot != null) {
            Vec3 toHide = new Vec3(
                    hideSpot.m_123341_() + 0.5 - mob.m_20185_(),
                    hideSpot.m_123342_() - mob.m_20186_(),
                    hideSpot.m_123343_() + 0.5 - mob.m_20189_());
            // When the mob is already at the spot, the near-zero vector is not normalized and the
            // mob flees from the player instead.
            if (toHide.m_82556_() > 1.0E-6) {
                targetDir = toHide.m_82541_();
            }
        }

        if (targetDir == null) {
            Vec3 fleeDir = new Vec3(mob.m_20185_() - player.m_20185_(), 0, mob.m_20189_() - player.m_20189_());
            // With the mob directly above or below the player there is no horizontal escape
            // vector, so it runs against the player's look direction.
            if (fleeDir.m_82556_() < 1.0E-6) {
                Vec3 look = player.m_20252_(1.0f).m_82541_();
                fleeDir = new Vec3(-look.f_82479_, 0, -look.f_82481_);
            }
            targetDir = new Vec3(fleeDir.f_82479_, 0, fleeDir.f_82481_).m_82541_();
        }

        // Within 20 blocks, a descend-preferring mob has a 15% chance per tick to start burrowing
        // if the block below is neither air nor the excluded block. That tick ends without
        // movement, and handleBurrowing takes over on the next tick.
        if (preferDescend && dist < 20 && Math.random() < 0.15) {
            BlockPos below = mob.m_20183_().m_7495_();
            if (level.m_46749_(below)) {
                BlockState bs = level.m_8055_(below);
                if (!bs.m_60795_() && !(bs.m_60734_() == Blocks.f_50752_)) {
                    data.m_128379_(KEY_BURROWING, true);
                    return;
                }
            }
        }

        // With AI and collision off, movement comes only from the position set below, which can
        // pass through blocks.
        mob.m_21557_(true);
        mob.m_20242_(false);
        mob.f_19794_ = true;

        double speedFactor = NOCLIP_SPEED;
        BlockPos belowPos = mob.m_20183_().m_7495_();
        // When the block below is unloaded the mob counts as grounded, so it does not fall.
        boolean onGround = true;
        if (level.m_46749_(belowPos)) {
            BlockState belowState = level.m_8055_(belowPos);
            onGround = !belowState.m_60795_();
        }

        double currentVelY = mob.m_20184_().f_82480_;
        // Vertical speed is set to 0 over a block. In air it drops by 4.71 per tick
        // and accumulates, for example 0, −4.71, −9.42.
        double newVelY = onGround ? 0.0 : currentVelY - (GRAVITY * 0.5);

        // Horizontal speed is 0.6 times the horizontal part of the direction, so a hiding spot
        // well above or below slows the mob: direction (0.6, −0.8, 0) gives 0.36 blocks per tick.
        // The vertical part comes only from newVelY.
        Vec3 motion = new Vec3(targetDir.f_82479_ * speedFactor, newVelY, targetDir.f_82481_ * speedFactor);
        mob.m_20256_(motion);

        double newX = mob.m_20185_() + motion.f_82479_;
        double newY = mob.m_20186_() + motion.f_82480_;
        double newZ = mob.m_20189_() + motion.f_82481_;
        mob.m_6021_(newX, newY, newZ);

        // The 200-tick cap from the bolt also applies while the mob heads for hiding spots.
        if (data.m_128441_(KEY_RUN_START)) {
            long runStart = data.m_128454_(KEY_RUN_START);
            if (now - runStart >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        } else {
            data.m_128356_(KEY_RUN_START, now);
        }
    }

    /**
     * Sinks 0.35 blocks per tick through the ground with collision off. It is removed when unseen
     * beyond 12 blocks, when 10 blocks below the player's Y (about 29 ticks from the player's
     * level), at block Y 1 or lower, or 200 ticks after the bolt.
     */
    private static void handleBurrowing(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
        mob.f_19794_ = true;

        Vec3 motion = new Vec3(0, -BURROW_SPEED, 0);
        mob.m_20256_(motion);

        double newY = mob.m_20186_() + motion.f_82480_;
        mob.m_6021_(mob.m_20185_(), newY, mob.m_20189_());

        boolean hasLOS = player.m_142582_(mob);
        double dist = mob.m_20270_(player);

        if (!hasLOS && dist > 12.0) {
            mob.m_146870_();
            return;
        }

        if (mob.m_20186_() < player.m_20186_() - 10 || mob.m_20183_().m_123342_() <= 1) {
            mob.m_146870_();
            return;
        }

        if (!data.m_128441_(KEY_RUN_START)) {
            data.m_128356_(KEY_RUN_START, now);
        } else {
            if (now - data.m_128454_(KEY_RUN_START) >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        }
    }

    /**
     * Scores every loaded air cell over a non-air block in a 21×6×21 box around the mob, up to
     * 2646 cells with one ray cast per candidate. A tie keeps the first cell in scan order, and
     * the best cell is returned only if its score is above 0.
     */
    private static BlockPos findBestHidingSpot(Mob mob, Player player, ServerLevel level, boolean preferDescend) {
        BlockPos mobPos = mob.m_20183_();
        BlockPos bestSpot = null;
        double bestScore = -1000.0;

        for (int dx = -10; dx <= HIDE_SEARCH_RADIUS; dx++) {
            for (int dy = -3; dy <= 2; dy++) {
                for (int dz = -10; dz <= HIDE_SEARCH_RADIUS; dz++) {
                    BlockPos testPos = mobPos.m_7918_(dx, dy, dz);
                    if (!level.m_46749_(testPos)) continue;

                    BlockState state = level.m_8055_(testPos);
                    if (!state.m_60795_()) continue;

                    BlockPos below = testPos.m_7495_();
                    if (!level.m_46749_(below)) continue;

                    BlockState belowState = level.m_8055_(below);
                    if (belowState.m_60795_()) continue;

                    double score = evaluateHidingSpot(testPos, mob.m_20182_(), player, level, preferDescend);
                    if (score > bestScore) {
                        bestScore = score;
                        bestSpot = testPos;
                    }
                }
            }
        }

        return bestScore > 0 ? bestSpot : null;
    }

    /**
     * Adds up four parts. Distance from the player gives 1 per 12 blocks, capped at 6, minus 4
     * when the spot is over 7.5 blocks from the mob. Blocked sight gives 12, light of at most 5
     * gives 3, and descend-preferring mobs gain 2.5 per block the spot lies below them. Example:
     * 24 blocks from the player, 5 from the mob, hidden, light 3 and 2 blocks lower gives 2 + 12 +
     * 3 + 5 = 22. An exposed bright spot 24 away and 9 from the mob gives 2 − 4 = −2 and is never
     * chosen.
     */
    private static double evaluateHidingSpot(BlockPos spot, Vec3 mobPos, Player player, ServerLevel level, boolean preferDescend) {
        Vec3 spotVec = new Vec3(spot.m_123341_() + 0.5, spot.m_123342_() + 0.5, spot.m_123343_() + 0.5);
        Vec3 playerPos = player.m_20182_();

        double distToPlayer = spotVec.m_82554_(playerPos);
        double distScore = Math.min(distToPlayer / 12.0, 6.0);

        double distFromMob = spotVec.m_82554_(mobPos);
        if (distFromMob > 7.5) distScore -= 4.0;

        // The ray starts at the player's eye height and stops at block collision shapes while
        // ignoring fluids, so water does not count as cover.
        Vec3 playerEye = new Vec3(playerPos.f_82479_, player.m_20188_(), playerPos.f_82481_);
        net.minecraft.world.level.ClipContext ctx = 
                new net.minecraft.world.level.ClipContext(playerEye, spotVec,
                        net.minecraft.world.level.ClipContext.Block.COLLIDER,
                        net.minecraft.world.level.ClipContext.Fluid.NONE, 
                        player);
        net.minecraft.world.phys.HitResult hit = level.m_45547_(ctx);

        double coverScore = 0.0;
        if (hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
            coverScore = 12.0;
        }

        int lightLevel = level.m_46803_(spot);
        double lightScore = lightLevel <= MAX_LIGHT_LEVEL ? 3.0 : 0.0;

        double heightScore = 0.0;
        if (preferDescend) {
            double yDiff = mobPos.f_82480_ - spotVec.f_82480_;
            if (yDiff > 0) heightScore = yDiff * 2.5;
        }

        return distScore + coverScore + heightScore + lightScore;
    }

    /**
     * Switches the mob to running. It sets the run start that every flee cap reads, resets the
     * hide counter so the first search comes 8 ticks later, turns AI off and gravity on, and
     * clears any pending despawn. KEY_HIDDEN_START is left unchanged.
     */
    private static void startRunning(Mob mob, CompoundTag data, long now) {
        data.m_128379_(KEY_RUNNING, true);
        data.m_128356_(KEY_RUN_START, now);
        data.m_128405_(KEY_HIDE_CHECK, 0);
        mob.m_21557_(true);
        mob.m_20242_(false);
        data.m_128379_(KEY_DESPAWN_STARTED, false);
    }
}
