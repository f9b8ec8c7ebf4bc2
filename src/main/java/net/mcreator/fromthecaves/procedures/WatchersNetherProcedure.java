package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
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
 * Watchers in Nether (Phase 2) - SIMPLIFIED
 *
 * Behavior:
 * - While watching: stay still
 * - 15% chance to freeze and fade out when player looks for 10 seconds
 * - When too close: run for 10 seconds
 * - While running: try to hide behind objects for cover, find shadowy spots,
 *   descend down when possible
 * - While fleeing: NOCLIP (ignore collision)
 * - Despawn when far and hidden (not visible for 4+ seconds)
 */
@Mod.EventBusSubscriber
public class WatchersNetherProcedure {

    // Base spawn probability (0.01% per tick for Phase 2)
    private static final double BASE_PROB = 0.0001;
    private static final double MAX_PROB = 0.0006;

    // Spawn distance range
    private static final double MIN_DIST = 16.0;
    private static final double MAX_DIST = 45.0;

    // Watching behavior
    private static final double WATCH_DISTANCE = 80.0;
    private static final double CHASE_TRIGGER_DIST = 5.0;
    /**
     * 200 ticks is 10 seconds at 20 ticks per second, and the stare must be continuous.
     */
    private static final int LOOK_TRIGGER_TICKS = 200;

    // Running behavior
    private static final double RUN_SPEED = 0.65;

    /**
     * The same 200-tick limit applies in all three running handlers, counted from startRunning.
     */
    private static final int RUN_DURATION_TICKS = 200;

    // Gravity
    private static final double GRAVITY = 9.12;

    private static final double HIDE_SEARCH_RADIUS = 10.0;
    private static final double HIDE_CHECK_INTERVAL = 8.0; // Check for hiding spot every 8 ticks
    private static final double HIDE_MIN_COVER = 0.5;
    private static final double DESCEND_PREFER_CHANCE = 0.75;
    private static final double BURROW_SPEED = 0.35;

    // Despawn
    private static final double DESPAWN_BEHIND_COVER_DIST = 30.0;
    private static final int DESPAWN_HIDDEN_TICKS = 80; // 4 seconds
    private static final int DESPAWN_DELAY_TICKS = 20;

    // Dark spot preference
    private static final double DARK_SPOT_PREFERENCE = 0.7;
    private static final int MAX_LIGHT_LEVEL = 18;

    // Spawn strategy chances
    private static final double BEHIND_PLAYER_CHANCE = 0.15;
    private static final double CEILING_SPAWN_CHANCE = 0.15;
    private static final double CORNER_SPAWN_CHANCE = 0.15;
    private static final double BEHIND_DOOR_CHANCE = 0.15;
    private static final double BEHIND_GLASS_CHANCE = 0.1;
    private static final double BEHIND_FOLIAGE_CHANCE = 0.1;
    private static final double ON_TRAPDOOR_CHANCE = 0.10;
    private static final int MAX_SPAWN_ATTEMPTS = 15;

    // Fleeing speed while ignoring collision
    private static final double NOCLIP_SPEED = 0.6;

    // NBT keys
    private static final String KEY_SPAWN_TIME = "pwatcher_spawnTime";
    /**
     * Every key shares the pwatcher_ prefix because the persistent tag is also read by the other
     * systems listed in onMobTick's skip check.
     */
    private static final String KEY_LOOK_START = "pwatcher_lookStart";
    private static final String KEY_RUNNING = "pwatcher_running";
    private static final String KEY_RUN_START = "pwatcher_runStart";
    private static final String KEY_HIDE_CHECK = "pwatcher_hideCheck";
    private static final String KEY_BURROWING = "pwatcher_burrowing";
    private static final String KEY_HIDDEN_START = "pwatcher_hiddenStart";
    private static final String KEY_PREFER_DESCEND = "pwatcher_preferDescend";
    private static final String KEY_FROZEN = "pwatcher_frozen";
    private static final String KEY_FADE_START = "pwatcher_fadeStart";
    private static final String KEY_SPAWN_TYPE = "pwatcher_spawnType";
    private static final String KEY_DESPAWN_DELAY = "pwatcher_despawnDelay";
    private static final String KEY_DESPAWN_STARTED = "pwatcher_despawnStarted";
    private static final String KEY_ON_TRAPDOOR = "pwatcher_onTrapdoor";
    private static final String KEY_HIDE_SPOT = "pwatcher_hideSpot";
    // =========================
    // Spawn System
    // =========================
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Only the END phase is handled, so each player tick rolls once rather than twice.
        if (ev.phase != TickEvent.Phase.END)
            return;

        Player player = ev.player;
        // Client-side ticks return here, and the ServerLevel cast below depends on that.
        if (player.m_9236_().m_5776_())
            return;
        ServerLevel level = (ServerLevel) player.m_9236_();

        // Only spawn in Nether
        if (level.m_46472_() != Level.f_46429_)
            return;

        // Only spawn in Phase 2
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 2)
            return;

        // Dynamic spawn chance roll
        if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "WatchersNether")) {
            return;
        }

        // Semi-random entity selection
        EntityType<?> chosenEntity = chooseRandomWatcherEntity();

        // Find optimal spawn position with multiple strategies
        BlockPos spawnPos = findOptimalSpawnPosition(level, player, chosenEntity);
        if (spawnPos == null)
            return;

        // Spawn the entity
        Mob mob = (Mob) chosenEntity.m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
        if (mob == null)
            return;

        // Initial state: gravity and AI on, persistent, normal collision
        mob.m_20242_(false);
        mob.m_21557_(false);
        // Persistence stops normal despawning from removing the watcher, which leaves removal to
        // the rules in onMobTick.
        mob.m_21530_();
        mob.f_19794_ = false;

        // Make entity look at player
        makeEntityLookAtPlayer(mob, player);

        // Initialize state
        var data = mob.getPersistentData();
        data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
        data.m_128379_(KEY_RUNNING, false);
        // Clearing this key means a new watcher always needs a fresh, unbroken stare before it
        // reacts.
        data.m_128473_(KEY_LOOK_START);
        data.m_128473_(KEY_RUN_START);
        data.m_128405_(KEY_HIDE_CHECK, 0);
        data.m_128379_(KEY_BURROWING, false);
        // This is fixed for the mob's lifetime: about 75% of watchers favour lower hiding spots
        // and may burrow while fleeing.
        data.m_128379_(KEY_PREFER_DESCEND, Math.random() < DESCEND_PREFER_CHANCE);
        data.m_128379_(KEY_FROZEN, false);
        data.m_128379_(KEY_DESPAWN_STARTED, false);

        // Check if spawned on trapdoor
        BlockState stateBelow = level.m_8055_(spawnPos.m_7495_());
        // This is read from the block under the final spawn spot. Any strategy that lands on a
        // trapdoor, not only findPositionOnTrapdoor, makes this watcher hover while watching and
        // sink when it runs.
        if (stateBelow.m_60734_() instanceof TrapDoorBlock) {
            data.m_128379_(KEY_ON_TRAPDOOR, true);
        } else {
            data.m_128379_(KEY_ON_TRAPDOOR, false);
        }
    }

    // ============ Spawn Helpers ============

    /**
     * Semi-random entity selection from Nether watcher forms
     */
    private static EntityType<?> chooseRandomWatcherEntity() {
        // Weighted random selection: POSSESSED is most common, specials are rarer
        double roll = Math.random();

        // This gives WATCHER_P 15% of the time and POSSESSED_WATCHER 85%. The other watcher types
        // handled in onMobTick are never spawned here.
        if (roll < 0.15) {
            // 15% chance for Watcher P
            return FromTheCavesModEntities.WATCHER_P.get();
        }
        // 85% chance for Possessed Watcher
        return FromTheCavesModEntities.POSSESSED_WATCHER.get();
    }

    /**
     * Find optimal spawn position using multiple strategies:
     * - Behind player
     * - Above player (ceiling)
     * - In corner
     * - Behind door
     * - Behind glass
     * - Behind foliage
     * - On trapdoor
     * - Regular random position
     */
    private static BlockPos findOptimalSpawnPosition(ServerLevel level, Player player, EntityType<?> entityType) {
        // Random chance to use special spawn strategy
        double totalChance = BEHIND_PLAYER_CHANCE + CEILING_SPAWN_CHANCE + CORNER_SPAWN_CHANCE + BEHIND_DOOR_CHANCE + BEHIND_GLASS_CHANCE + BEHIND_FOLIAGE_CHANCE + ON_TRAPDOOR_CHANCE;

        // The roll is always below totalChance (0.15 × 4 + 0.10 × 3 = 0.9), so it always lands in
        // some strategy's bucket. Each bucket's real share is its weight over 0.9: 0.15 / 0.9 ≈
        // 16.7% and 0.10 / 0.9 ≈ 11.1%. Because accumulated only grows, a strategy that returns
        // null falls through to every later strategy. The random loop below runs only when the
        // chosen strategy and all the ones after it fail.
        double spawnTypeRoll = Math.random() * totalChance;
        double accumulated = 0;

        // BEHIND PLAYER (15% chance)
        accumulated += BEHIND_PLAYER_CHANCE;
        if (spawnTypeRoll < accumulated) {
            BlockPos behind = findPositionBehindPlayer(level, player);
            if (behind != null)
                return behind;
        }

        // ABOVE PLAYER / CEILING (15% chance)
        accumulated += CEILING_SPAWN_CHANCE;
        if (spawnTypeRoll < accumulated) {
            BlockPos ceiling = findCeilingPosition(level, player);
            if (ceiling != null)
                return ceiling;
        }

        // CORNER (15% chance)
        accumulated += CORNER_SPAWN_CHANCE;
        if (spawnTypeRoll < accumulated) {
            BlockPos corner = findCornerPosition(level, player);
            if (corner != null)
                return corner;
        }

        // BEHIND DOOR (15% chance)
        accumulated += BEHIND_DOOR_CHANCE;
        if (spawnTypeRoll < accumulated) {
            BlockPos door = findPositionBehindDoor(level, player);
            if (door != null)
                return door;
        }

        // BEHIND GLASS (10% chance)
        accumulated += BEHIND_GLASS_CHANCE;
        if (spawnTypeRoll < accumulated) {
            BlockPos glass = findPositionBehindGlass(level, player);
            if (glass != null)
                return glass;
        }

        // BEHIND FOLIAGE (10% chance)
        accumulated += BEHIND_FOLIAGE_CHANCE;
        if (spawnTypeRoll < accumulated) {
            BlockPos foliage = findPositionBehindFoliage(level, player);
            if (foliage != null)
                return foliage;
        }

        // ON TRAPDOOR (10% chance)
        accumulated += ON_TRAPDOOR_CHANCE;
        if (spawnTypeRoll < accumulated) {
            BlockPos trapdoor = findPositionOnTrapdoor(level, player);
            if (trapdoor != null)
                return trapdoor;
        }

        // NORMAL SPAWN (dark spot preference)
        for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
            double angle = Math.random() * Math.PI * 2;
            // The distance is uniform in 16–45 blocks from the player horizontally. The ground
            // search may then shift the Y by +3 to −5.
            double dist = MIN_DIST + (Math.random() * (MAX_DIST - MIN_DIST));

            double sx = player.m_20185_() + Math.cos(angle) * dist;
            double sz = player.m_20189_() + Math.sin(angle) * dist;

            BlockPos testPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
            if (testPos == null)
                continue;

            // Prefer dark spots (70% of the time)
            boolean preferDark = Math.random() < DARK_SPOT_PREFERENCE;
            int lightLevel = level.m_46803_(testPos);

            // Only the first 12 of the 15 attempts may skip a spot for brightness. The last three
            // accept whatever light level they find.
            if (preferDark && lightLevel > MAX_LIGHT_LEVEL && attempt < MAX_SPAWN_ATTEMPTS - 3) {
                continue; // Try again for dark spot
            }

            // Check if position is valid
            if (isPositionValid(level, testPos, player)) {
                return testPos;
            }
        }

        // Fallback: random position snapped to nearby ground
        double angle = Math.random() * Math.PI * 2;
        double dist = MIN_DIST + (Math.random() * (MAX_DIST - MIN_DIST));
        // When every attempt fails, this returns a point near the player's height on ground, with
        // no distance check, or null if there is no ground.
        return findSuitableGroundPosition(level, BlockPos.m_274561_(player.m_20185_() + Math.cos(angle) * dist,
                player.m_20186_(),
                player.m_20189_() + Math.sin(angle) * dist));
    }

    /**
     * Find ground position 16-26 blocks behind player's look direction
     */
    private static BlockPos findPositionBehindPlayer(ServerLevel level, Player player) {
        Vec3 lookDir = player.m_20252_(1.0F).m_82541_();
        Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_).m_82541_();

        // The spot is 16–26 blocks away, directly opposite the player's horizontal look direction.
        double dist = MIN_DIST + (Math.random() * 10);
        double sx = player.m_20185_() + behindDir.f_82479_ * dist;
        double sz = player.m_20189_() + behindDir.f_82481_ * dist;

        BlockPos groundPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
        if (groundPos != null && isPositionValid(level, groundPos, player)) {
            return groundPos;
        }
        return null;
    }

    /**
     * Find ceiling position above player
     */
    private static BlockPos findCeilingPosition(ServerLevel level, Player player) {
        double angle = Math.random() * Math.PI * 2;
        double dist = MIN_DIST + (Math.random() * 15);

        double sx = player.m_20185_() + Math.cos(angle) * dist;
        double sz = player.m_20189_() + Math.sin(angle) * dist;

        // Go up from player height to find ceiling
        for (int y = (int) player.m_20186_() + 3; y <= Math.min(player.m_20186_() + 12.0, level.m_151558_() - 1); y++) {
            BlockPos checkPos = BlockPos.m_274561_(sx, y, sz);
            BlockPos above = checkPos.m_7494_();

            if (!level.m_46749_(checkPos) || !level.m_46749_(above))
                continue;

            BlockState state = level.m_8055_(checkPos);
            BlockState stateAbove = level.m_8055_(above);

            // Check: current is air, above is solid (ceiling), and not bedrock
            if (state.m_60795_() && stateAbove.m_280296_()
                    && !stateAbove.m_60713_(Blocks.f_50752_)) {

                int lightLevel = level.m_46803_(checkPos);
                if (lightLevel <= 20) { // Very forgiving for ceiling spots
                    return checkPos;
                }
            }
        }
        return null;
    }

    /**
     * Find corner position (spawn between 2+ walls)
     */
    private static BlockPos findCornerPosition(ServerLevel level, Player player) {
        double angle = Math.random() * Math.PI * 2;
        double dist = MIN_DIST + (Math.random() * 12);

        double sx = player.m_20185_() + Math.cos(angle) * dist;
        double sz = player.m_20189_() + Math.sin(angle) * dist;

        BlockPos pos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
        if (pos == null)
            return null;

        // Count adjacent walls
        int walls = 0;
        int[][] directions = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
        for (int[] dir : directions) {
            BlockPos wallCheck = pos.m_7918_(dir[0], 0, dir[1]);
            if (level.m_46749_(wallCheck) && level.m_8055_(wallCheck).m_280296_())
                walls++;
        }

        // Need at least 2 walls for a corner
        if (walls >= 2 && isPositionValid(level, pos, player)) {
            return pos;
        }
        return null;
    }

    /**
     * Find position 1.5 blocks behind a nearby door, on the side away from the
     * player
     */
    private static BlockPos findPositionBehindDoor(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();

        // Search for nearby doors
        for (int searchRadius = 3; searchRadius <= 10; searchRadius++) {
            for (int x = -searchRadius; x <= searchRadius; x++) {
                for (int y = -2; y <= 2; y++) {
                    for (int z = -searchRadius; z <= searchRadius; z++) {
                        // Only cells on the square ring of the current radius are tested. Nearer
                        // rings are fully scanned before farther ones, so the first usable door
                        // found is among the nearest.
                        if (Math.abs(x) != searchRadius && Math.abs(z) != searchRadius)
                            continue; // Only check perimeter

                        BlockPos checkPos = playerPos.m_7918_(x, y, z);
                        if (!level.m_46749_(checkPos))
                            continue;

                        BlockState state = level.m_8055_(checkPos);
                        if (state.m_60734_() instanceof DoorBlock) {
                            // Found a door, spawn opposite side from player
                            Vec3 doorCenter = new Vec3(checkPos.m_123341_() + 0.5, checkPos.m_123342_(), checkPos.m_123343_() + 0.5);
                            Vec3 toPlayer = player.m_20182_();
                            // This direction includes the height difference, so for a door above
                            // or below the player the horizontal step behind it is shorter than
                            // 1.5 blocks.
                            Vec3 directionToDoor = doorCenter.m_82546_(toPlayer).m_82541_();

                            // 1.5 blocks behind door
                            double behindDist = 1.5;
                            BlockPos behindDoor = BlockPos.m_274561_(
                                    doorCenter.f_82479_ + directionToDoor.f_82479_ * behindDist,
                                    checkPos.m_123342_(),
                                    doorCenter.f_82481_ + directionToDoor.f_82481_ * behindDist);

                            // This needs air with a non-air block (or a trapdoor) below, beyond
                            // CHASE_TRIGGER_DIST; no headroom check applies here.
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

    /**
     * Find position up to 3 blocks behind glass in the player's look direction
     */
    private static BlockPos findPositionBehindGlass(ServerLevel level, Player player) {
        Vec3 lookDir = player.m_20252_(1.0F).m_82541_();
        BlockPos playerPos = player.m_20183_();

        // Check in direction player is looking
        for (int dist = 3; dist <= 15; dist++) {
            // The steps use the look vector's horizontal parts but keep the player's Y, so a steep
            // up or down look shortens each horizontal step.
            BlockPos checkPos = BlockPos.m_274561_(
                    playerPos.m_123341_() + lookDir.f_82479_ * dist,
                    playerPos.m_123342_(),
                    playerPos.m_123343_() + lookDir.f_82481_ * dist);

            if (!level.m_46749_(checkPos))
                continue;

            BlockState state = level.m_8055_(checkPos);
            if (isGlassBlock(state)) {
                // Found glass, spawn behind it
                for (int behindDist = 1; behindDist <= 3; behindDist++) {
                    BlockPos spawnPos = BlockPos.m_274561_(
                            checkPos.m_123341_() + lookDir.f_82479_ * behindDist,
                            checkPos.m_123342_(),
                            checkPos.m_123343_() + lookDir.f_82481_ * behindDist);

                    if (isPositionValidForSpawn(level, spawnPos)
                            && Math.sqrt(spawnPos.m_203193_(player.m_20182_())) > CHASE_TRIGGER_DIST) {
                        return spawnPos;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Find position behind foliage or fences
     */
    private static BlockPos findPositionBehindFoliage(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();

        // Search nearby area for foliage
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = Math.random() * Math.PI * 2;
            double dist = MIN_DIST + (Math.random() * 15);

            double sx = player.m_20185_() + Math.cos(angle) * dist;
            double sz = player.m_20189_() + Math.sin(angle) * dist;

            BlockPos checkPos = BlockPos.m_274561_(sx, player.m_20186_(), sz);
            if (!level.m_46749_(checkPos))
                continue;

            // Check if there's foliage at this location
            boolean hasFoliage = false;
            // Foliage may be at the sampled height or up to two blocks above it. The ground search
            // then starts from the sampled position, not from the foliage.
            for (int y = 0; y <= 2; y++) {
                BlockPos foliageCheck = checkPos.m_7918_(0, y, 0);
                BlockState state = level.m_8055_(foliageCheck);

                if (isFoliageBlock(state)) {
                    hasFoliage = true;
                    break;
                }
            }

            if (hasFoliage) {
                // Find ground position near foliage
                BlockPos groundPos = findSuitableGroundPosition(level, checkPos);
                if (groundPos != null && isPositionValid(level, groundPos, player)) {
                    return groundPos;
                }
            }
        }
        return null;
    }

    /**
     * Find position on top of a trapdoor
     */
    private static BlockPos findPositionOnTrapdoor(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();

        // Search nearby area for trapdoors
        for (int searchRadius = (int) (MIN_DIST / Math.sqrt(2)); searchRadius <= (int) MAX_DIST; searchRadius++) {
            for (int x = -searchRadius; x <= searchRadius; x++) {
                for (int y = -2; y <= 2; y++) {
                    for (int z = -searchRadius; z <= searchRadius; z++) {
                        if (Math.abs(x) != searchRadius && Math.abs(z) != searchRadius)
                            continue;

                        BlockPos checkPos = playerPos.m_7918_(x, y, z);
                        if (!level.m_46749_(checkPos))
                            continue;

                        BlockState stateBelow = level.m_8055_(checkPos.m_7495_());
                        BlockState state = level.m_8055_(checkPos);

                        // Check if there's a trapdoor below and space to spawn above it
                        if (stateBelow.m_60734_() instanceof TrapDoorBlock) {
                            // Check if we can spawn on the trapdoor
                            if (state.m_60795_() && level.m_8055_(checkPos.m_7494_()).m_60795_()) {
                                // Make sure it's within spawn distance range of player
                                double dist = Math.sqrt(checkPos.m_203193_(player.m_20182_()));
                                if (dist >= MIN_DIST && dist <= MAX_DIST) {
                                    return checkPos; // Prefer on top of trapdoor
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    // ============ Position Validation Helpers ============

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
                (state.m_60734_() instanceof FenceBlock) ||
                (state.m_60734_() instanceof FenceGateBlock);
    }

    private static boolean isPositionValidForSpawn(ServerLevel level, BlockPos pos) {
        if (!level.m_46749_(pos))
            return false;

        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_())
            return false;

        // Check there's ground (or a trapdoor) below
        BlockPos below = pos.m_7495_();
        if (!level.m_46749_(below))
            return false;

        BlockState belowState = level.m_8055_(below);
        return !belowState.m_60795_() || belowState.m_60734_() instanceof TrapDoorBlock;
    }

    private static BlockPos findSuitableGroundPosition(ServerLevel level, BlockPos start) {
        BlockPos.MutableBlockPos mutable = start.m_122032_();

        // Search downward for suitable ground
        for (int yOffset = 3; yOffset >= -5; yOffset--) {
            // This scans nine levels, from 3 above the start down to 5 below, and stops at the
            // highest air block resting on a solid one.
            mutable.m_122178_(start.m_123341_(), start.m_123342_() + yOffset, start.m_123343_());

            if (!level.m_46749_(mutable))
                continue;

            BlockState state = level.m_8055_(mutable);
            BlockState below = level.m_8055_(mutable.m_7495_());

            // Need air above and solid below
            if (state.m_60795_() && !below.m_60795_() && below.m_280296_()) {
                // A copy is returned because the mutable position is reused on each step.
                return mutable.m_7949_();
            }
        }
        return null;
    }

    private static boolean isPositionValid(ServerLevel level, BlockPos pos, Player player) {
        if (!level.m_46749_(pos))
            return false;

        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_())
            return false;

        // Make sure there is space above (2 block tall entity)
        BlockPos above = pos.m_7494_();
        // Headroom is tested only when the block above is loaded. Ground below is not checked
        // here.
        if (level.m_46749_(above)) {
            BlockState aboveState = level.m_8055_(above);
            if (!aboveState.m_60795_())
                return false;
        }

        // Check distance
        double dist = Math.sqrt(pos.m_203193_(player.m_20182_()));
        if (dist < MIN_DIST || dist > MAX_DIST)
            return false;

        return true;
    }

    private static void makeEntityLookAtPlayer(Mob mob, Player player) {
        double dx = player.m_20185_() - mob.m_20185_();
        double dz = player.m_20189_() - mob.m_20189_();
        // Yaw 0 faces +Z, hence the −90° offset. A player due +Z (dx 0, dz 1) gives atan2 = 90°
        // and a yaw of 0.
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;

        // Also look at player's eye level
        double dy = player.m_20188_() - mob.m_20188_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        float pitch = (float) -(Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);
        mob.m_146926_(pitch);
    }

    // =========================
    // Entity Tick Handler
    // =========================
    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        if (!(ev.getEntity() instanceof Mob mob))
            return;

        EntityType<?> type = mob.m_6095_();
        boolean isWatcher = type.equals(FromTheCavesModEntities.WATCHER_P.get()) ||
                type.equals(FromTheCavesModEntities.POSSESSED_WATCHER.get()) ||
                type.equals(FromTheCavesModEntities.WATCHER_S.get()) ||
                type.equals(FromTheCavesModEntities.WATCHER_CKN.get()) ||
                type.equals(FromTheCavesModEntities.WATCHER_W.get());

        if (!isWatcher)
            return;
        if (mob.m_9236_().f_46443_)
            return;

        ServerLevel level = (ServerLevel) mob.m_9236_();
        if (level.m_46472_() != Level.f_46429_)
            return;

        // Skip if this mob is being used by another system
        var mobData = mob.getPersistentData();
        // The data variable below is this same tag. Watchers marked by any of these other systems
        // are left entirely to those systems.
        if (mobData.m_128471_("hcs_houseCorner") ||
                mobData.m_128471_("jumpscare_mob") ||
                mobData.m_128471_("netherjumpscare_mob") ||
                mobData.m_128471_("phase1watcher_mob") ||
                mobData.m_128471_("nethershadowwatcher_mob") ||
                mobData.m_128471_("phase1doorwatcher_mob") ||
                mobData.m_128471_("netherdoorwatcher_mob") ||
                mobData.m_128471_("isOutsideWatcher") ||
                mobData.m_128471_("stoneWatcher") ||
                mobData.m_128471_("treeWatcher") ||
                mobData.m_128471_("isBehindMob") ||
                mobData.m_128471_("FromWindowsEvent")) {
            return;
        }

        var data = mob.getPersistentData();
        long now = level.m_46467_();

        // This finds the nearest player within 80 blocks. With none in range, the watcher is
        // removed at once, whatever state it is in.
        Player player = level.m_45930_(mob, WATCH_DISTANCE);
        if (player == null) {
            mob.m_146870_();
            return;
        }

        double dist = mob.m_20270_(player);
        boolean running = data.m_128471_(KEY_RUNNING);
        boolean frozen = data.m_128471_(KEY_FROZEN);
        boolean onTrapdoor = data.m_128471_(KEY_ON_TRAPDOOR);

        // === FROZEN STATE (waiting for fade out) ===
        if (frozen) {
            handleFrozenBehavior(mob, data, level, player, now);
            return;
        }

        // === WATCHING MODE ===
        if (!running) {
            handleWatchingBehavior(mob, data, level, player, now, dist, onTrapdoor);
            return;
        }

        // === RUNNING MODE ===
        // Special behavior for trapdoor-sitting watchers
        if (onTrapdoor) {
            handleTrapdoorFlee(mob, data, level, player, now);
            return;
        }

        handleFleeingBehavior(mob, data, level, player, now);
    }

    /**
     * WATCHING: Stay still, look at player
     * - Exception: Watchers on trapdoors hover in place without gravity
     */
    private static void handleWatchingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now,
            double dist, boolean onTrapdoor) {
        // Make entity look at player
        makeEntityLookAtPlayer(mob, player);

        // Special: Watchers on trapdoors hover in place
        if (onTrapdoor) {
            // Stop all movement and disable gravity
            mob.m_20242_(true);
            mob.m_20334_(0.0, 0.0, 0.0);
        } else {
            // Normal watchers: complete stillness
            mob.m_20334_(0.0, mob.m_20184_().f_82480_, 0.0);
        }

        // Check for triggers to run
        if (dist <= CHASE_TRIGGER_DIST) {
            // Too close - run immediately
            startRunning(mob, data, now);
            return;
        }

        // Check if player is looking at entity
        boolean hasLOS = player.m_142582_(mob);
        Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
        Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(), mob.m_20189_() - player.m_20189_());

        // Safety check: avoid NaN from normalize() on zero vector
        if (toMob.m_82553_() == 0.0) {
            data.m_128473_(KEY_LOOK_START);
            return;
        }

        Vec3 toMobNorm = toMob.m_82541_();

        double dot = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_ + playerLook.f_82481_ * toMobNorm.f_82481_;
        // 0.92 is the cosine of about 23°. The player must aim within roughly 23° of the line from
        // their feet to the mob's feet, and must also have line of sight.
        boolean inSightCone = dot > 0.92 && hasLOS;

        if (inSightCone) {
            // The timer starts on the first tick inside the cone and must stay unbroken, because
            // any tick outside the cone removes it below. 200 ticks is therefore 10 continuous
            // seconds at 20 ticks per second.
            if (!data.m_128441_(KEY_LOOK_START)) {
                data.m_128356_(KEY_LOOK_START, now);
            } else {
                long started = data.m_128454_(KEY_LOOK_START);
                long lookDuration = now - started;

                if (lookDuration >= LOOK_TRIGGER_TICKS) {
                    // 15% chance to freeze and fade
                    if (Math.random() < 0.15) {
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

        // Very rare despawn (2% per tick after 30 sec) if player has no line of sight
        long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
        long age = now - spawnTime;
        // Watchers that onPlayerTick did not spawn have no spawn time. The missing key reads as 0,
        // so their age equals the game time and this gate is already open for them.
        if (age > 600) { // 30 seconds
            double vanishChance = Math.random();
            // The roll happens every tick once the age passes 600 ticks. At 2% per tick while
            // unseen, the expected wait is about 50 ticks.
            if (vanishChance < 0.02 && !hasLOS) {
                mob.m_146870_();
                return;
            }
        }
    }

    /**
     * FROZEN: Entity stops moving, vanishes after 3 seconds or as soon as the
     * player loses sight of it
     */
    private static void handleFrozenBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
        // Keep entity still and disable its AI
        mob.m_20334_(0.0, mob.m_20184_().f_82480_, 0.0);
        // AI stays disabled while frozen. The watcher is removed after 60 ticks (3 s) or on the
        // first tick the player lacks line of sight, whichever comes first.
        mob.m_21557_(true);

        long fadeStart = data.m_128454_(KEY_FADE_START);
        long fadeDuration = 60; // Fade out over 3 seconds

        // Check if fade completed
        if (now - fadeStart >= fadeDuration) {
            mob.m_146870_();
            return;
        }

        // Vanish as soon as the player has no line of sight
        boolean hasLOS = player.m_142582_(mob);
        if (!hasLOS) {
            mob.m_146870_();
            return;
        }
    }

    /**
     * TRAPDOOR FLEE: When running, watchers on a trapdoor sink straight down,
     * ignoring collision
     */
    private static void handleTrapdoorFlee(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
        // Allow noclip movement without gravity
        mob.f_19794_ = true;
        mob.m_20242_(true);

        // Force movement downwards
        Vec3 motion = new Vec3(0, -0.42, 0);

        mob.m_20256_(motion);

        // Apply motion
        double newY = mob.m_20186_() + motion.f_82480_;

        // Update position
        mob.m_6021_(mob.m_20185_(), newY, mob.m_20189_());

        // Check if player is still looking at them
        boolean hasLOS = player.m_142582_(mob);
        double dist = mob.m_20270_(player);

        // If player looks away and they're far enough, despawn
        if (!hasLOS && dist > 12.0) {
            mob.m_146870_();
            return;
        }

        // Despawn once 8 blocks below the player or near the world bottom
        if (mob.m_20186_() < player.m_20186_() - 8 || mob.m_20183_().m_123342_() <= 1) {
            mob.m_146870_();
            return;
        }

        // Track run duration
        if (!data.m_128441_(KEY_RUN_START)) {
            data.m_128356_(KEY_RUN_START, now);
        } else {
            long runStart = data.m_128454_(KEY_RUN_START);
            if (now - runStart >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        }
    }

    /**
     * FLEEING: Try to hide behind objects, find shadows, descend down
     * - Moves with noclip while fleeing
     * - Despawn if far and hidden more than 4 seconds
     */
    private static void handleFleeingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
        boolean burrowing = data.m_128471_(KEY_BURROWING);
        boolean preferDescend = data.m_128471_(KEY_PREFER_DESCEND);
        boolean despawnStarted = data.m_128471_(KEY_DESPAWN_STARTED);

        // Burrowing takes over once started
        if (burrowing) {
            handleBurrowing(mob, data, level, player, now);
            return;
        }

        // Check despawn conditions
        boolean hasLOS = player.m_142582_(mob);
        double dist = mob.m_20270_(player);
        boolean hidden = !hasLOS;

        // A watcher counts as hidden only when the player has no line of sight and it is more than
        // 30 blocks away. It needs 80 hidden ticks to start the delay and 20 more before it goes,
        // so at least 100 continuous hidden ticks (5 s). A single visible or close tick clears
        // both timers below.
        if (hidden && dist > DESPAWN_BEHIND_COVER_DIST) {
            if (!data.m_128441_(KEY_HIDDEN_START)) {
                data.m_128356_(KEY_HIDDEN_START, now);
            } else {
                long hiddenStart = data.m_128454_(KEY_HIDDEN_START);
                long hiddenDuration = now - hiddenStart;

                // If hidden for 4 seconds, start despawning
                if (hiddenDuration >= DESPAWN_HIDDEN_TICKS) {
                    if (!despawnStarted) {
                        data.m_128379_(KEY_DESPAWN_STARTED, true);
                        data.m_128356_(KEY_DESPAWN_DELAY, now);
                    } else {
                        long despawnDelay = now - data.m_128454_(KEY_DESPAWN_DELAY);
                        // Wait 1 second before actual despawn
                        if (despawnDelay >= DESPAWN_DELAY_TICKS) {
                            mob.m_146870_();
                            return;
                        }
                    }
                }
            }
        } else {
            // Reset hidden tracking if visible or close
            data.m_128473_(KEY_HIDDEN_START);
            data.m_128379_(KEY_DESPAWN_STARTED, false);
        }

        // Try to find hiding spot periodically
        int hideCheck = data.m_128451_(KEY_HIDE_CHECK);
        hideCheck++;
        data.m_128405_(KEY_HIDE_CHECK, hideCheck);

        Vec3 targetDir = null;

        // Every HIDE_CHECK_INTERVAL ticks, try to find best hiding spot
        if (hideCheck >= HIDE_CHECK_INTERVAL) {
            data.m_128405_(KEY_HIDE_CHECK, 0);

            BlockPos found = findBestHidingSpot(mob, player, level, preferDescend);
            if (found != null) {
                data.m_128356_(KEY_HIDE_SPOT, found.m_121878_());
            } else {
                data.m_128473_(KEY_HIDE_SPOT);
            }
        }

        BlockPos bestHideSpot = data.m_128441_(KEY_HIDE_SPOT) ? BlockPos.m_122022_(data.m_128454_(KEY_HIDE_SPOT)) : null;
        if (bestHideSpot != null) {
            // Calculate direction towards hide spot
            Vec3 toHide = new Vec3(
                    bestHideSpot.m_123341_() + 0.5 - mob.m_20185_(),
                    bestHideSpot.m_123342_() - mob.m_20186_(),
                    bestHideSpot.m_123343_() + 0.5 - mob.m_20189_());
            if (toHide.m_82556_() > 1.0E-6) {
                targetDir = toHide.m_82541_();
            }
        }

        // Fallback: run away from player
        if (targetDir == null) {
            Vec3 fleeDir = new Vec3(mob.m_20185_() - player.m_20185_(), 0, mob.m_20189_() - player.m_20189_());
            if (fleeDir.m_82556_() < 1.0E-6) {
                Vec3 look = player.m_20252_(1.0F).m_82541_();
                fleeDir = new Vec3(-look.f_82479_, 0, -look.f_82481_);
            }
            targetDir = new Vec3(fleeDir.f_82479_, 0, fleeDir.f_82481_).m_82541_();
        }

        // Chance to burrow if preferring descend
        if (preferDescend && dist < 20.0 && Math.random() < 0.15) {
            BlockPos below = mob.m_20183_().m_7495_();
            if (level.m_46749_(below)) {
                BlockState bs = level.m_8055_(below);
                if (!bs.m_60795_() && bs.m_60734_() != Blocks.f_50752_) {
                    // The burrowing flag is never cleared. From the next tick on,
                    // handleFleeingBehavior hands over to handleBurrowing for the rest of the
                    // mob's life.
                    data.m_128379_(KEY_BURROWING, true);
                    return;
                }
            }
        }

        // Move towards target direction
        mob.m_21557_(true);
        mob.m_20242_(false);
        // Collision is off and the position is set directly below each tick, so the mob passes
        // through blocks. Horizontal speed is 0.6 blocks per tick, or 12 blocks per second.
        mob.f_19794_ = true;

        double speedFactor = NOCLIP_SPEED;

        // Apply gravity
        BlockPos belowPos = mob.m_20183_().m_7495_();
        boolean onGround = true;
        if (level.m_46749_(belowPos)) {
            BlockState belowState = level.m_8055_(belowPos);
            onGround = !belowState.m_60795_();
        }

        double currentVelY = mob.m_20184_().f_82480_;
        // The mob counts as grounded when the block under its feet is not air; vertical motion is
        // then set to 0. While airborne, each tick subtracts GRAVITY × 0.5 = 4.56 from vertical
        // motion, and the position moves by that amount on the same tick.
        double newVelY = onGround ? 0 : currentVelY - (GRAVITY * 0.5);

        Vec3 motion = new Vec3(targetDir.f_82479_ * speedFactor, newVelY, targetDir.f_82481_ * speedFactor);
        mob.m_20256_(motion);

        // Update position
        double newX = mob.m_20185_() + motion.f_82479_;
        double newY = mob.m_20186_() + motion.f_82480_;
        double newZ = mob.m_20189_() + motion.f_82481_;
        mob.m_6021_(newX, newY, newZ);

        // Track run duration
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
     * Burrowing/Descending behavior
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

        // Stop burrowing if too deep
        if (mob.m_20186_() < player.m_20186_() - 10.0 || mob.m_20183_().m_123342_() <= 1) {
            mob.m_146870_();
            return;
        }

        // Track run duration
        if (!data.m_128441_(KEY_RUN_START)) {
            data.m_128356_(KEY_RUN_START, now);
        } else {
            long runStart = data.m_128454_(KEY_RUN_START);
            if (now - runStart >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        }
    }

    /**
     * Find best hiding spot behind objects, in shadows, or underground
     */
    private static BlockPos findBestHidingSpot(Mob mob, Player player, ServerLevel level, boolean preferDescend) {
        BlockPos mobPos = mob.m_20183_();
        BlockPos bestSpot = null;
        double bestScore = -1000.0;

        // Search the area around the mob
        for (int dx = (int) -HIDE_SEARCH_RADIUS; dx <= HIDE_SEARCH_RADIUS; dx++) {
            // This scans 21 × 6 × 21 = 2,646 positions, from 3 below to 2 above the mob. Every air
            // cell over a non-air block also costs one block raycast in evaluateHidingSpot, and
            // the whole scan repeats every HIDE_CHECK_INTERVAL ticks for each fleeing watcher.
            for (int dy = -3; dy <= 2; dy++) {
                for (int dz = (int) -HIDE_SEARCH_RADIUS; dz <= HIDE_SEARCH_RADIUS; dz++) {
                    BlockPos testPos = mobPos.m_7918_(dx, dy, dz);
                    if (!level.m_46749_(testPos))
                        continue;

                    BlockState state = level.m_8055_(testPos);
                    // Must be air and have solid ground
                    if (!state.m_60795_())
                        continue;

                    BlockPos below = testPos.m_7495_();
                    if (!level.m_46749_(below))
                        continue;

                    BlockState belowState = level.m_8055_(below);
                    if (belowState.m_60795_())
                        continue;

                    double score = evaluateHidingSpot(testPos, mob.m_20182_(), player, level, preferDescend);
                    if (score > bestScore) {
                        bestScore = score;
                        bestSpot = testPos;
                    }
                }
            }
        }

        // A best score of zero or less gives null, and the caller then flees straight away from
        // the player. Starting at -1000 lets any scored candidate replace the initial null before
        // this test.
        return bestScore > 0.0 ? bestSpot : null;
    }

    /**
     * Evaluate hiding spot quality:
     * - Height difference (prefer descending)
     * - Cover from player (behind blocks)
     * - Darkness level
     * - Distance from player (farther is better)
     */
    private static double evaluateHidingSpot(BlockPos spot, Vec3 mobPos, Player player, ServerLevel level,
            boolean preferDescend) {
        Vec3 spotVec = new Vec3(spot.m_123341_() + 0.5, spot.m_123342_() + 0.5, spot.m_123343_() + 0.5);
        Vec3 playerPos = player.m_20182_();

        // Distance from player (prefer far away)
        double distToPlayer = spotVec.m_82554_(playerPos);
        double distScore = Math.min(distToPlayer / 12.0, 6.0);

        // Distance from mob (prefer close to reduce travel time)
        double distFromMob = spotVec.m_82554_(mobPos);
        if (distFromMob > HIDE_SEARCH_RADIUS * 0.75) {
            // Spots more than 7.5 blocks (0.75 × 10) from the mob lose 4. That can drop an
            // uncovered spot to zero or below, and findBestHidingSpot then rejects it.
            distScore -= 4.0;
        }

        // Line of sight check (prefer blocked from player)
        Vec3 playerEye = new Vec3(playerPos.f_82479_, player.m_20188_(), playerPos.f_82481_);
        // The ray runs from the player's eye height, at the player's x/z, to the spot's centre.
        // Any colliding block in between counts as cover.
        ClipContext ctx = new ClipContext(playerEye, spotVec,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
        HitResult hit = level.m_45547_(ctx);

        double coverScore = 0.0;
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            coverScore = 12.0; // Good cover from player
        }

        // Darkness score (prefer dark spots)
        int lightLevel = level.m_46803_(spot);
        double lightScore = lightLevel <= MAX_LIGHT_LEVEL ? 3.0 : 0.0;

        // Height score (prefer going down)
        double heightScore = 0.0;
        if (preferDescend) {
            double yDiff = mobPos.f_82480_ - spotVec.f_82480_; // Positive if spot is below
            if (yDiff > 0) {
                heightScore = yDiff * 2.5; // Strong preference for descending
            }
        }

        // Cover (12) outweighs every other term. Distance adds at most 6 (24 blocks away gives 2),
        // darkness adds 3, and descending adds 2.5 per block. For example, with the mob at y 64.0,
        // a spot at y 61 is centred at 61.5, so yDiff is 2.5 and the height term is 6.25.
        return distScore + coverScore + heightScore + lightScore;
    }

    private static void startRunning(Mob mob, CompoundTag data, long now) {
        data.m_128379_(KEY_RUNNING, true);
        data.m_128356_(KEY_RUN_START, now);
        // Resetting the counter delays the first hiding-spot search until 8 ticks after running
        // begins.
        data.m_128405_(KEY_HIDE_CHECK, 0);
        mob.m_21557_(true);
        mob.m_20242_(false);
        // Clearing this flag restarts the 80 + 20 tick hidden countdown from scratch.
        data.m_128379_(KEY_DESPAWN_STARTED, false);
    }
}
