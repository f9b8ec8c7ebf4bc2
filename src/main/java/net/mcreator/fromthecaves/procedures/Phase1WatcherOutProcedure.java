package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/*
 * - During phases 1 and 2 at night, with tension-scaled probability (5e-05 to 9e-05 per tick),
 *   spawns a random stalker entity chosen from:
 *   - FROMTHECAVESSHADOWLARGE.get() (Shadow Being Lg, phase 2 only)
 *   - WATCHEYES.get() (WatchEyes)
 *   - FROMTHECAVESSHADOWSPIDER.get() (Shadow Spider)
 *
 * Notes:
 * - uses PersistentData (no new fields).
 * - spawns near player using ChunkTensionProcedure for probability scaling.
 * - behaviors are shared across entity types (AI works for all).
 */

@Mod.EventBusSubscriber
public class Phase1WatcherOutProcedure {

    // base spawn scheduling (scaled by ChunkTension)
    private static final double BASE_PROB = 0.00005;
    /**
     * If the roll succeeds with a chance between these two per player tick, the 10001 accepted
     * night ticks give about 0.5 to 0.9 spawns per player per night.
     */
    private static final double MAX_PROB = 0.00009;
    private static final double MIN_DIST = 10.0;
    private static final double MAX_DIST = 50.0;


    // detection
    private static final double DETECTION_RANGE = 70.0;

    // stalking
    private static final double APPROACH_TRIGGER_DIST = 8.0;
    private static final int STARE_DURATION_TICKS = 20;   // 1s
    private static final double STALK_SPEED = 0.25;

    // retreat
    private static final double RETREAT_SPEED = 0.55;
    private static final int RETREAT_DURATION_TICKS = 160; // 8s

    // special abilities
    private static final double TELEPORT_CHANCE = 0.12;
    private static final int TELEPORT_COOLDOWN = 120; // 6s at 20tps;

    // spawn types chances
    private static final double BEHIND_WALL_CHANCE = 0.20;
    private static final double IN_SHADOWS_CHANCE = 0.25;
    private static final double UPSIDE_DOWN_CHANCE = 0.15;
    private static final double IN_WATER_CHANCE = 0.10;
    private static final double NEAR_STAIRS_CHANCE = 0.12;
    private static final double CORNER_LURK_CHANCE = 0.18;

    // spawn attempts
    private static final int MAX_SPAWN_ATTEMPTS = 20;

    // light tolerance
    private static final int MAX_LIGHT_LEVEL = 4;

    // phase out mechanic
    private static final double PHASE_OUT_DISTANCE = 40.0;
    private static final int PHASE_OUT_TICKS = 60;

    // persistent keys
    private static final String KEY_SPAWN_TIME = "stalker_spawnTime";
    private static final String KEY_STARE_START = "stalker_stareStart";
    private static final String KEY_STALKING = "stalker_stalking";
    private static final String KEY_RETREATING = "stalker_retreating";
    private static final String KEY_RETREAT_START = "stalker_retreatStart";
    private static final String KEY_LAST_TELEPORT = "stalker_lastTeleport";
    private static final String KEY_PHASE_OUT_START = "stalker_phaseOutStart";
    private static final String KEY_PHASING = "stalker_phasing";
    private static final String KEY_SPAWN_TYPE = "stalker_spawnType";
    private static final String KEY_TARGET_POS = "stalker_targetPos";
    private static final String KEY_INVERTED = "stalker_inverted";

    // spawn type used by the last findOptimalStalkerSpawn call
    private static String lastSpawnType = "normal";

    // ----------------------------------------------------------------------------------
    // SPAWN LOGIC - chooses between 3 entity types
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Handling only the END phase keeps the spawn roll to once per player tick.
        if (ev.phase != TickEvent.Phase.END)
            return;
        Player player = ev.player;
        if (player.m_9236_().m_5776_())
            return;
        ServerLevel serverLevel = (ServerLevel) player.m_9236_();

        // only spawn when player high enough
        if (player.m_20186_() < 50.0)
            return;

        // phases 1 and 2 only
        int phase = net.mcreator.fromthecaves.procedures.PhaseManagerProcedure.getCurrentPhase(serverLevel);
        if (phase != 1 && phase != 2)
    return;

        // The time is reduced to the 24000-tick day, and 13000 to 23000 inclusive passes. Example:
        // 37000 becomes 13000 and is accepted.
        long time = serverLevel.m_46468_() % 24000L;
        if (time < 13000L || time > 23000L)
            return;

        // tension-based probability
        String reason = "Phase1WatcherOut";
        if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, BASE_PROB, MAX_PROB, reason)) {
            return;
        }

       
        // Choose entity type based on phase
        EntityType<?> chosenEntity = chooseRandomStalkerEntity(phase);

        // find optimal spawn position for the chosen entity
        BlockPos spawnPos = findOptimalStalkerSpawn(serverLevel, player, chosenEntity);
        // findOptimalStalkerSpawn gives null when its last fallback finds no ground either.
        if (spawnPos == null)
    return;

        // spawn via EntityType helper (handles position set)
        Mob stalker = (Mob) chosenEntity.m_262496_(serverLevel, spawnPos, MobSpawnType.MOB_SUMMONED);
        if (stalker == null)
            return;
        stalker.m_20242_(false);
        stalker.m_21557_(false); // AI on
        stalker.m_21530_(); // persistence required
        stalker.f_19794_ = false; // normal physics
        makeEntityLookAtPlayer(stalker, player);

        CompoundTag data = stalker.getPersistentData();
        data.m_128379_("phase1watcher_mob", true);
        // The spawn time starts the 800-tick window for the unseen despawn, and onMobTick ignores
        // mobs without it.
        data.m_128356_(KEY_SPAWN_TIME, serverLevel.m_46467_());
        data.m_128379_(KEY_STALKING, false);
        data.m_128379_(KEY_RETREATING, false);
        data.m_128379_(KEY_PHASING, false);
        data.m_128473_(KEY_STARE_START);
        data.m_128473_(KEY_RETREAT_START);
        // A value of 0 lets the first teleport happen as soon as game time is past the 120-tick
        // cooldown.
        data.m_128356_(KEY_LAST_TELEPORT, 0L);

        // The type recorded by findOptimalStalkerSpawn, so the stored spawn type and the inverted
        // flag match how the mob was placed.
        String spawnType = lastSpawnType;
        data.m_128359_(KEY_SPAWN_TYPE, spawnType);
        if (spawnType.equals("upside_down"))
            data.m_128379_(KEY_INVERTED, true);
        else
            data.m_128379_(KEY_INVERTED, false);
    }

    // Choose random entity type based on phase
    private static EntityType<?> chooseRandomStalkerEntity(int phase) {
        // Phase 2 gives 40% WatchEyes, 35% large shadow and 25% spider. Phase 1 gives 40%
        // WatchEyes and 60% spider.
        double roll = Math.random();
        if (phase == 2) {
            // more variety in phase 2
            if (roll < 0.40)
                return (EntityType<?>) net.mcreator.fromthecaves.init.FromTheCavesModEntities.WATCHEYES.get();
            if (roll < 0.75)
                return (EntityType<?>) net.mcreator.fromthecaves.init.FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get();
            return (EntityType<?>) net.mcreator.fromthecaves.init.FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
        } else {
            // phase 1: mostly light/small with some variance
            if (roll < 0.40)
                return (EntityType<?>) net.mcreator.fromthecaves.init.FromTheCavesModEntities.WATCHEYES.get();
            return (EntityType<?>) net.mcreator.fromthecaves.init.FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
        }
    }

    // Determine which spawn type to use
    private static String determineSpawnType() {
        // The six weights sum to 1.00, and accumulated repeats the same additions in the same
        // order. That keeps roll below the final total, so "normal" is practically unreachable.
        // Example: roll 0.50 passes 0.20 and 0.45, then lands under 0.60 and gives "upside_down".
        double totalChance = BEHIND_WALL_CHANCE + IN_SHADOWS_CHANCE + UPSIDE_DOWN_CHANCE +
                IN_WATER_CHANCE + NEAR_STAIRS_CHANCE + CORNER_LURK_CHANCE;
        double roll = Math.random() * totalChance;

        double accumulated = 0;
        accumulated += BEHIND_WALL_CHANCE;
        if (roll < accumulated)
            return "behind_wall";
        accumulated += IN_SHADOWS_CHANCE;
        if (roll < accumulated)
            return "shadows";
        accumulated += UPSIDE_DOWN_CHANCE;
        if (roll < accumulated)
            return "upside_down";
        accumulated += IN_WATER_CHANCE;
        if (roll < accumulated)
            return "water";
        accumulated += NEAR_STAIRS_CHANCE;
        if (roll < accumulated)
            return "stairs";
        accumulated += CORNER_LURK_CHANCE;
        if (roll < accumulated)
            return "corner";

        return "normal";
    }

    // Find optimal spawn position - works for any entity type
    private static BlockPos findOptimalStalkerSpawn(ServerLevel level, Player player, EntityType<?> entityType) {
        // This roll only picks which special finder is tried. A finder that returns null falls
        // through to the ground search below, never to another special type.
        String spawnType = determineSpawnType();
        lastSpawnType = spawnType;

        // Try special locations first
        BlockPos specialPos = null;

        if (spawnType.equals("behind_wall")) {
            specialPos = findPositionBehindWall(level, player);
            if (specialPos != null)
    return specialPos;
        }

        if (spawnType.equals("shadows")) {
            specialPos = findDarkSpot(level, player);
            if (specialPos != null)
    return specialPos;
        }

        if (spawnType.equals("upside_down")) {
            specialPos = findCeilingPosition(level, player);
            if (specialPos != null)
    return specialPos;
        }

        if (spawnType.equals("water")) {
            specialPos = findPositionInWater(level, player);
            if (specialPos != null)
    return specialPos;
        }

        if (spawnType.equals("stairs")) {
            specialPos = findPositionNearStairs(level, player);
            if (specialPos != null)
    return specialPos;
        }

        if (spawnType.equals("corner")) {
            specialPos = findCornerLurkPosition(level, player);
            if (specialPos != null)
    return specialPos;
        }

        // Fallback to standard ground spawn
        lastSpawnType = "normal";
        for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
            double angle = Math.random() * Math.PI * 2.0;
            double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
            double sx = player.m_20185_() + Math.cos(angle) * dist;
            double sz = player.m_20189_() + Math.sin(angle) * dist;

            BlockPos testPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
            if (testPos != null) {
                int lightLevel = level.m_46803_(testPos);
                // Attempts 15 to 19, the last five of 20, skip the light limit but still need
                // ground and must pass isPositionValid.
                if (lightLevel <= MAX_LIGHT_LEVEL || attempt >= MAX_SPAWN_ATTEMPTS - 5) { // fallback allows lighter
                    if (isPositionValid(level, testPos, player))
    return testPos;
                }
            }
        }

        // last fallback, on nearby ground
        double angle = Math.random() * Math.PI * 2.0;
        double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
        return findSuitableGroundPosition(level, BlockPos.m_274561_(
                player.m_20185_() + Math.cos(angle) * dist,
                player.m_20186_(),
                player.m_20189_() + Math.sin(angle) * dist));
    }

    // Find position right behind a wall relative to player
    private static BlockPos findPositionBehindWall(ServerLevel level, Player player) {
        // try to find walls around the player
        Vec3 lookDir = player.m_20252_(1.0f).m_82541_(); // player look direction

        // check various distances
        for (int dist = 8; dist <= 25; dist++) {
            // Steps use only the x and z parts of the normalized 3D look vector, so pitch shortens
            // the reach. Looking 60° up leaves a horizontal part of 0.5, so dist 8 to 25 covers
            // about 4 to 12.5 blocks.
            BlockPos checkPos = BlockPos.m_274561_(
                    player.m_20185_() + lookDir.f_82479_ * dist,
                    player.m_20186_(),
                    player.m_20189_() + lookDir.f_82481_ * dist);

            if (level.m_46749_(checkPos)) {
                BlockState state = level.m_8055_(checkPos);

                // if we found a block (potential wall), spawn behind it
                if (state.m_280296_() && !state.m_60713_(Blocks.f_50752_)) { // solid, not bedrock
                    // lookDir is already unit length, so this is the same direction. "Behind"
                    // means further along the player's gaze, 1 to 4 blocks past the first solid
                    // non-bedrock block found.
                    Vec3 awayDir = lookDir.m_82541_(); // direction away from player

                    // try positions behind the wall
                    for (int behind = 1; behind <= 4; behind++) {
                        BlockPos spawnPos = BlockPos.m_274561_(
                                checkPos.m_123341_() + awayDir.f_82479_ * behind,
                                checkPos.m_123342_(),
                                checkPos.m_123343_() + awayDir.f_82481_ * behind);

                        BlockPos groundPos = findSuitableGroundPosition(level, spawnPos);
                        if (groundPos != null && isPositionValid(level, groundPos, player)) {
                            int lightLevel = level.m_46803_(groundPos);
                            if (lightLevel <= 7)
    return groundPos; // darker behind wall
                        }
                    }
                }
            }
        }
        return null;
    }

    // Find a dark spot in the world
    private static BlockPos findDarkSpot(ServerLevel level, Player player) {
        // look for naturally dark areas
        for (int attempt = 0; attempt < 25; attempt++) {
            double angle = Math.random() * Math.PI * 2.0;
            double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
            double sx = player.m_20185_() + Math.cos(angle) * dist;
            double sz = player.m_20189_() + Math.sin(angle) * dist;

            BlockPos testPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
            if (testPos != null) {
                int lightLevel = level.m_46803_(testPos);
                // dark spots are light level 0-4
                if (lightLevel <= MAX_LIGHT_LEVEL && isPositionValid(level, testPos, player)) {
                    return testPos;
                }
            }
        }
        return null;
    }

    // Find position on ceiling
    private static BlockPos findCeilingPosition(ServerLevel level, Player player) {
        double angle = Math.random() * Math.PI * 2.0;
        double dist = MIN_DIST + Math.random() * 20.0; // slightly closer for ceiling spawns
        double sx = player.m_20185_() + Math.cos(angle) * dist;
        double sz = player.m_20189_() + Math.sin(angle) * dist;

        // start from player height and go up
        for (int y = (int) player.m_20186_() + 3; y <= Math.min(player.m_20186_() + 15, level.m_151558_() - 1); y++) {
            BlockPos testPos = BlockPos.m_274561_(sx, y, sz);
            BlockPos above = testPos.m_7494_();

            if (level.m_46749_(testPos) && level.m_46749_(above)) {
                BlockState stateAt = level.m_8055_(testPos);
                BlockState stateAbove = level.m_8055_(above);

                // we want air here and a solid block above
                if (stateAt.m_60795_() && stateAbove.m_280296_() && !stateAbove.m_60713_(Blocks.f_50752_)) {
                    int lightLevel = level.m_46803_(testPos);
                    if (lightLevel <= 8) { // reasonably dark
                        return testPos;
                    }
                }
            }
        }
        return null;
    }

    // Find position in water
    private static BlockPos findPositionInWater(ServerLevel level, Player player) {
        // look for water blocks near player
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = Math.random() * Math.PI * 2.0;
            double dist = MIN_DIST + Math.random() * 15.0; // keep it closer for water
            double sx = player.m_20185_() + Math.cos(angle) * dist;
            double sz = player.m_20189_() + Math.sin(angle) * dist;

            // check at multiple depths around player's Y level
            for (int dy = -3; dy <= 2; dy++) {
                BlockPos testPos = BlockPos.m_274561_(sx, player.m_20186_() + dy, sz);

                if (level.m_46749_(testPos)) {
                    BlockState state = level.m_8055_(testPos);

                    // check if it's water
                    if (state.m_60713_(Blocks.f_49990_)) { // water block
                        // make sure there's stable ground below
                        BlockPos below = testPos.m_7495_();
                        if (level.m_46749_(below) && !level.m_8055_(below).m_60795_()) {
                            // check distance requirement
                            double distance = Math.sqrt(testPos.m_203193_(player.m_20182_()));
                            if (distance >= MIN_DIST && distance <= MAX_DIST) {
                                return testPos;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    // Find position near stairs
    private static BlockPos findPositionNearStairs(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();

        // search in expanding rings
        for (int radius = 5; radius <= 18; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -3; dy <= 3; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // only check the edges of current radius
                        if (Math.abs(dx) != radius && Math.abs(dz) != radius)
                            continue;

                        BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);

                        if (level.m_46749_(checkPos)) {
                            BlockState state = level.m_8055_(checkPos);

                            // check if it's stairs
                            if (state.m_60734_() instanceof StairBlock) {
                                // found stairs - spawn just above them
                                for (int offset = 1; offset <= 3; offset++) {
                                    BlockPos spawnPos = checkPos.m_7918_(0, offset, 0);
                                    // isPositionValidForSpawn checks neither distance nor
                                    // headroom, so a result can sit as little as 5 blocks from the
                                    // player horizontally, inside MIN_DIST.
                                    if (isPositionValidForSpawn(level, spawnPos)) {
                                        int lightLevel = level.m_46803_(spawnPos);
                                        if (lightLevel <= 6)
    return spawnPos;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    // Find corner lurking position
    private static BlockPos findCornerLurkPosition(ServerLevel level, Player player) {
        // A single attempt with no retry. A miss returns null and the caller falls back to the
        // ground search.
        double angle = Math.random() * Math.PI * 2.0;
        double dist = MIN_DIST + Math.random() * 18.0;
        double sx = player.m_20185_() + Math.cos(angle) * dist;
        double sz = player.m_20189_() + Math.sin(angle) * dist;

        BlockPos basePos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
        if (basePos == null)
    return null;

        // check if we're in a corner (multiple walls nearby)
        int wallsNearby = 0;
        // Counts solid neighbours on the four sides at the same height. Two opposite walls, as in
        // a one-wide corridor, also reach the threshold of 2.
        int[][] directions = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

        for (int[] dir : directions) {
            BlockPos wallCheck = basePos.m_7918_(dir[0], 0, dir[1]);
            if (level.m_46749_(wallCheck) && level.m_8055_(wallCheck).m_280296_()) {
                wallsNearby++;
            }
        }

        if (wallsNearby >= 2 && isPositionValid(level, basePos, player)) {
            int lightLevel = level.m_46803_(basePos);
            if (lightLevel <= 5)
    return basePos;
        }

        return null;
    }

    // Helper: check if position is valid for spawning
    private static boolean isPositionValidForSpawn(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos))
            return false;

        BlockState state = level.m_8055_(pos);

        // must be air or water
        if (!state.m_60795_() && !state.m_60713_(Blocks.f_49990_))
    return false;

        return true;
    }

    // Helper: ground position finder
    private static BlockPos findSuitableGroundPosition(ServerLevel level, BlockPos start) {
        BlockPos.MutableBlockPos mutable = start.m_122032_();

        // Scans from 3 above down to 5 below start, so the highest air block standing on a solid
        // block wins. Only the candidate itself is checked for being loaded before the block below
        // it is read.
        for (int dy = 3; dy >= -5; dy--) {
            mutable.m_122178_(start.m_123341_(), start.m_123342_() + dy, start.m_123343_());

            if (level.m_46749_(mutable)) {
                BlockState stateAt = level.m_8055_(mutable);
                BlockState stateBelow = level.m_8055_(mutable.m_7495_());

                if (stateAt.m_60795_() && !stateBelow.m_60795_() && stateBelow.m_280296_()) {
                    return mutable.m_7949_();
                }
            }
        }
        return null;
    }

    // Helper: validity check
    private static boolean isPositionValid(ServerLevel level, BlockPos pos, Player player) {
        if (!level.m_46749_(pos))
            return false;

        BlockState state = level.m_8055_(pos);

        if (!state.m_60795_() && !state.m_60713_(Blocks.f_49990_)) {
            return false;
        }

        BlockPos above = pos.m_7494_();
        if (level.m_46749_(above) && !level.m_8055_(above).m_60795_()) {
            return false;
        }

        double dist = Math.sqrt(pos.m_203193_(player.m_20182_()));
        // Both bounds are inclusive: exactly 10 or exactly 50 passes.
        if (dist < MIN_DIST || dist > MAX_DIST) {
            return false;
        }

        return true;
    }

    // Makes the entity rotate instantly to look at the player
    private static void makeEntityLookAtPlayer(Mob mob, Player player) {
        double dx = player.m_20185_() - mob.m_20185_();
        double dz = player.m_20189_() - mob.m_20189_();
        // Example: with the player 5 blocks along +z (dx 0, dz 5), atan2 gives 90°, so yaw is 0.
        // With the player along +x, yaw is -90.
        float yaw = (float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90;

        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;

        double dy = player.m_20188_() - mob.m_20188_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        float pitch = (float) -(Math.atan2(dy, horizontalDist) * 180 / Math.PI);
        mob.m_146926_(pitch);
    }

    // ----------------------------------------------------------------------------------
    // Behavior code - works for all entity types
    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        if (!(ent instanceof Mob mob))
            return;
    EntityType<?> type = mob.m_6095_();
    
        if (!(type.equals(net.mcreator.fromthecaves.init.FromTheCavesModEntities.WATCHEYES.get())
            || type.equals(net.mcreator.fromthecaves.init.FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get())
            || type.equals(net.mcreator.fromthecaves.init.FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get()))) return;

        if (mob.m_9236_().f_46443_)
            return;
        ServerLevel level = (ServerLevel) mob.m_9236_();

        CompoundTag data = mob.getPersistentData();
        // Only mobs spawned by onPlayerTick carry this flag, so other instances of these three
        // types keep their own AI.
        if (!data.m_128471_("phase1watcher_mob"))
            return;

        // ignore if mob is part of house corner system or jumpscare
        if (data.m_128471_("hcs_houseCorner"))
            return;
        if (data.m_128471_("jumpscare_mob"))
            return;

        // Mobs without a spawn time are skipped entirely, since the unseen-despawn timer reads it.
        if (!data.m_128441_(KEY_SPAWN_TIME))
            return;
        long now = level.m_46467_();

        // locate nearest player within detection range
        Player player = level.m_45930_(mob, DETECTION_RANGE);
        if (player == null) {
            // despawn if no player nearby
            mob.m_146870_();
            return;
        }

        double dist = mob.m_20270_(player);
        boolean stalking = data.m_128471_(KEY_STALKING);
        boolean retreating = data.m_128471_(KEY_RETREATING);
        boolean phasing = data.m_128471_(KEY_PHASING);
        boolean inverted = data.m_128471_(KEY_INVERTED);

        // handle phasing out first (can override other behaviors)
        if (phasing) {
            handlePhasingOut(mob, data, level, player, now);
            return;
        }

        // This runs after the phasing check and before the stare/stalk split. A mob flagged as
        // both phasing and retreating only phases out, and only one handler runs per tick.
        if (retreating) {
            handleRetreatBehavior(mob, data, level, player, now);
            return;
        }

        // behavior - mostly staring but capable of moving if needed
        if (!stalking) {
            handleStaringBehavior(mob, data, level, player, now, dist, inverted);
        } else {
            // already in stalking mode (moving toward player)
            handleStalkingBehavior(mob, data, level, player, now, dist);
        }
    }

    // Normal staring behavior (can transition to moving)
    private static void handleStaringBehavior(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now, double dist, boolean inverted) {
        makeEntityLookAtPlayer(mob, player);

        // keep inverted if needed
        if (inverted) {
            mob.m_20242_(true);
        }

        // no movement
        mob.m_20334_(0, mob.m_20184_().f_82480_, 0);

        // trigger approach
        if (dist <= APPROACH_TRIGGER_DIST) {
            // Coming within 8 blocks starts stalking at once, without the one-second gaze
            // requirement.
            startStalking(mob, data, now);
            return;
        }

        // check if player is looking at us
        boolean hasLOS = player.m_142582_(mob);
        Vec3 playerLook = player.m_20252_(1.0f).m_82541_();
        Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(),
                mob.m_20189_() - player.m_20189_());

        // handle potential division by zero
        double toMobLength = toMob.m_82553_();
        if (toMobLength == 0) {
            data.m_128473_(KEY_STARE_START);
            return;
        }
        Vec3 toMobNorm = toMob.m_82541_();
        double dot = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_
                + playerLook.f_82481_ * toMobNorm.f_82481_;

        boolean inSightCone = (dot > 0.88 && hasLOS); // ~28 degrees

        if (inSightCone) {
            if (!data.m_128441_(KEY_STARE_START)) {
                data.m_128356_(KEY_STARE_START, now);
            } else {
                long started = data.m_128454_(KEY_STARE_START);
                // The gaze must be continuous: leaving the cone clears the start tick. 20 ticks is
                // one second at 20 ticks per second.
                if (now - started >= STARE_DURATION_TICKS) {
                    startStalking(mob, data, now);
                    return;
                }
            }
        } else {
            data.m_128473_(KEY_STARE_START);

            // very rare random approach even if not looked at
            if (Math.random() < 0.01) { // 1% per tick when not being watched
                // At 1% per tick the expected wait is about 100 ticks, and the chance within one
                // second is about 18%. No return follows, so the despawn roll and special
                // abilities still run this tick.
                startStalking(mob, data, now);
            }
        }

        // occasionally disappear when unseen long after spawning
        long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
        // After 800 ticks, each tick without line of sight has a 1.5% chance, about 67 further
        // ticks on average.
        if (now - spawnTime > 800 && Math.random() < 0.015 && !hasLOS) { // 40 seconds
            mob.m_146870_();
            return;
        }

        // handle special abilities while staring
        trySpecialAbilities(mob, data, level, player, now, hasLOS);
    }

    // Stalking behavior - actively moving toward player
    private static void handleStalkingBehavior(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now, double dist) {
        // check if player looking at us (triggers retreat)
        boolean hasLOS = player.m_142582_(mob);
        // Line of sight within 25 blocks switches to retreat before any movement this tick.
        if (hasLOS && dist < 25) {
            startRetreating(mob, data, now);
            return;
        }

        // move toward player
        Vec3 toPlayer = new Vec3(player.m_20185_() - mob.m_20185_(), 0, player.m_20189_() - mob.m_20189_());
        if (toPlayer.m_82556_() < 1e-6)
            return;
        Vec3 moveDir = toPlayer.m_82541_();

        // disable AI and physics, movement is applied manually
        mob.m_21557_(true);
        mob.f_19794_ = true;

        // 0.25 blocks per tick is 5 blocks per second. Nothing here adds vertical motion, so the
        // 0.8 factor only decays it each tick.
        Vec3 motion = new Vec3(
                moveDir.f_82479_ * STALK_SPEED,
                mob.m_20184_().f_82480_ * 0.8, // some vertical movement
                moveDir.f_82481_ * STALK_SPEED);

        mob.m_20256_(motion);
        double newX = mob.m_20185_() + motion.f_82479_;
        double newY = mob.m_20186_() + motion.f_82480_;
        double newZ = mob.m_20189_() + motion.f_82481_;
        mob.m_6021_(newX, newY, newZ);
        makeEntityLookAtPlayer(mob, player);

        // check if should start phasing out
        if (dist <= 8.0 && !hasLOS) {
            data.m_128379_(KEY_PHASING, true);
            data.m_128356_(KEY_PHASE_OUT_START, now);
            return;
        }

        // try special abilities while stalking
        trySpecialAbilities(mob, data, level, player, now, hasLOS);
    }

    // Retreat behavior
    private static void handleRetreatBehavior(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now) {
        Vec3 fleeDir = new Vec3(mob.m_20185_() - player.m_20185_(), 0.0, mob.m_20189_() - player.m_20189_());
        if (fleeDir.m_82556_() < 1e-6) {
            Vec3 look = player.m_20252_(1.0f).m_82541_();
            fleeDir = new Vec3(-look.f_82479_, 0.0, -look.f_82481_);
        }
        Vec3 moveDir = new Vec3(fleeDir.f_82479_, 0.0, fleeDir.f_82481_).m_82541_();

        // disable AI and physics, movement is applied manually
        mob.m_21557_(true);
        mob.f_19794_ = true;

        // 0.55 blocks per tick, or up to 88 blocks over the 160-tick retreat.
        Vec3 motion = new Vec3(
                moveDir.f_82479_ * RETREAT_SPEED,
                mob.m_20184_().f_82480_ * 0.8,
                moveDir.f_82481_ * RETREAT_SPEED);
        mob.m_20256_(motion);
        double newX = mob.m_20185_() + motion.f_82479_;
        double newY = mob.m_20186_() + motion.f_82480_;
        double newZ = mob.m_20189_() + motion.f_82481_;
        mob.m_6021_(newX, newY, newZ);

        // The retreat time limit is checked before the phase-out test. A retreat that never gets
        // more than 40 blocks away unseen still ends in removal, without smoke.
        long retreatStart = data.m_128454_(KEY_RETREAT_START);
        if (now - retreatStart >= RETREAT_DURATION_TICKS) {
            mob.m_146870_();
            return;
        }

        // check if should phase out (far enough and no LOS)
        boolean hasLOS = player.m_142582_(mob);
        double dist = mob.m_20270_(player);
        // The distance must be strictly more than 40. From 25 blocks, moving straight away from a
        // still player takes about 28 ticks at 0.55 per tick.
        if (!hasLOS && dist > PHASE_OUT_DISTANCE) {
            data.m_128379_(KEY_PHASING, true);
            data.m_128356_(KEY_PHASE_OUT_START, now);
            return;
        }
    }

    // Phasing out - dissolving into smoke when far and unseen
    private static void handlePhasingOut(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now) {
        // stop all movement
        mob.m_20334_(0, 0, 0);

        // disable AI during phase out
        mob.m_21557_(true);

        long phaseStart = data.m_128454_(KEY_PHASE_OUT_START);
        long elapsed = now - phaseStart;

        // create smoke particles around the mob
        if (elapsed % 5 == 0) { // every 5 ticks
            level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_() + 1,
                    mob.m_20189_(), 3, 0.3, 0.5, 0.3, 0.01);
        }

        // after PHASE_OUT_TICKS, fully despawn
        if (elapsed >= PHASE_OUT_TICKS) {
            mob.m_146870_();
            return;
        }

        // check if player spotted during phase out
        boolean hasLOS = player.m_142582_(mob);
        // Any line of sight ends the phase-out at once, whatever the distance.
        if (hasLOS) {
            // despawn immediately if spotted
            mob.m_146870_();
            return;
        }
    }

    // Try special abilities like teleporting behind player
    private static void trySpecialAbilities(Mob mob, CompoundTag data, ServerLevel level,
            Player player, long now, boolean hasLOS) {
        long lastTeleport = data.m_128454_(KEY_LAST_TELEPORT);

        // chance to teleport behind player if not seen
        if (now - lastTeleport >= TELEPORT_COOLDOWN && !hasLOS && Math.random() < TELEPORT_CHANCE) {
            attemptTeleportBehindPlayer(mob, player, level);
            data.m_128356_(KEY_LAST_TELEPORT, now);
        }
    }

    // Attempt to teleport to a location behind the player
    private static void attemptTeleportBehindPlayer(Mob mob, Player player, ServerLevel level) {
        Vec3 lookDir = player.m_20252_(1.0f).m_82541_();
        // Only the horizontal part of the look is reversed, and 8 to 16 is the reach along that
        // flat direction.
        Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_).m_82541_();

        // try a position 8-16 blocks behind player
        double dist = 8.0 + Math.random() * 8.0;
        double tx = player.m_20185_() + behindDir.f_82479_ * dist;
        double tz = player.m_20189_() + behindDir.f_82481_ * dist;

        BlockPos targetPos = findSuitableGroundPosition(level, BlockPos.m_274561_(tx, player.m_20186_(), tz));
        if (targetPos != null) {
            int lightLevel = level.m_46803_(targetPos);
            if (lightLevel <= MAX_LIGHT_LEVEL + 3) { // slightly more lenient for teleporting
                // create particle effect
                level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_() + 1,
                        mob.m_20189_(), 8, 0.3, 0.5, 0.3, 0.03);

                // The +0.5 offsets centre the mob on the block. Y is the air block found above the
                // ground.
                mob.m_6021_(targetPos.m_123341_() + 0.5, targetPos.m_123342_(),
                        targetPos.m_123343_() + 0.5);

                makeEntityLookAtPlayer(mob, player);

                level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_() + 1,
                        mob.m_20189_(), 8, 0.3, 0.5, 0.3, 0.03);
            }
        }
    }

    // Start stalking mode
    private static void startStalking(Mob mob, CompoundTag data, long now) {
        // Unlike startRetreating, physics stays on here until the first stalking tick turns it
        // off.
        data.m_128379_(KEY_STALKING, true);
        data.m_128379_(KEY_RETREATING, false);
        data.m_128473_(KEY_STARE_START);

        // disable AI when starting to stalk
        mob.m_21557_(true);
    }

    // Start retreating
    private static void startRetreating(Mob mob, CompoundTag data, long now) {
        data.m_128379_(KEY_RETREATING, true);
        data.m_128379_(KEY_STALKING, false);
        data.m_128356_(KEY_RETREAT_START, now);

        // disable AI when retreating
        mob.m_21557_(true);
        mob.f_19794_ = true; // no physics
    }
}
