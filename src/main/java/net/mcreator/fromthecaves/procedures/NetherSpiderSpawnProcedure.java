/*
 * Spawns FROMTHECAVESSHADOWSPIDEREntity near players on the server, once per player tick at END. A
 * spawn first has to pass the global toggle, the dimension check, phase 4 and a dynamic
 * probability roll. It then samples up to 15 positions 15 to 30 blocks away, keeps those passing
 * the loaded, air, ground and stone checks, and picks the one whose distance is nearest 22.5
 * blocks. The spider is created at that block's center, tagged "nether_spider" in persistent data,
 * added to the level and logged. If its block then has a collision shape, a ring search moves it
 * to an open block with ground below that is still 15 to 30 blocks from the player.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWSPIDEREntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spawns MCShadowSpider in the Nether during Phase 4.
 * Samples random positions around the player for spawn locations
 * with adequate air space and stone blocks nearby.
 * Spawns 15-30 blocks from player.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class NetherSpiderSpawnProcedure {

    /**
     * Both bounds go only to ChunkTensionProcedure.rollDynamicProbability, which decides how a
     * chance between them is chosen.
     */
    private static final double BASE_PROB = 0.0001;
    private static final double MAX_PROB = 0.0006;
    /**
     * MIN_SPAWN_DIST alone sets the sampled distance (15 plus up to another 15). Together with
     * MAX_SPAWN_DIST it sets the scoring target of 22.5 and the teleport range of 225 to 900
     * squared blocks.
     */
    private static final int MIN_SPAWN_DIST = 15;
    private static final int MAX_SPAWN_DIST = 30;
    /**
     * A candidate needs at least this many matching stone blocks inside its search box.
     */
    private static final int MIN_STONE_COUNT = 5;
    /**
     * At most this many random candidates are drawn per successful roll, and the search stops
     * sooner once three pass every check.
     */
    private static final int MAX_SPAWN_ATTEMPTS = 15;
    /**
     * With these bounds the stone box spans x and z from -3 to 3 and y from -1 to 3 around the
     * candidate: 7 by 5 by 7, or 245 positions.
     */
    private static final int STONE_SEARCH_RADIUS = 3;
    private static final int VERTICAL_SEARCH_MIN = -1;
    private static final int VERTICAL_SEARCH_MAX = 3;
    /**
     * The unstuck search grows square rings out to radius 30 and checks each ring column from 2
     * below to 4 above the spider's block.
     */
    private static final int TELEPORT_MAX_RADIUS = 30;
    private static final int TELEPORT_VERTICAL_MIN = -2;
    private static final int TELEPORT_VERTICAL_MAX = 4;

    /**
     * One shared generator serves the angle, the distance, the spawn yaw and the teleport pick.
     */
    private static final Random RNG = new Random();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Tick events fire in both START and END phases, so filtering to END runs the spawn logic
        // once per player tick.
        if (ev.phase != TickEvent.Phase.END) {
            return;
        }

        // CHECK TOGGLE STATUS FIRST - before any other logic
        if (!FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled()) {
            return;
        }

        Player player = ev.player;
        Level level = player.m_9236_();

        // The pattern binding gives the ServerLevel that the phase lookup, entity creation and
        // logging need; any other level exits here.
        if (level.m_5776_() || !(level instanceof ServerLevel server)) {
            return;
        }

        if (server.m_46472_() != Level.f_46429_) {
            return;
        }

        // The roll comes before the position search, so the block scans below run only on ticks
        // whose roll succeeds.
        if (!shouldAttemptSpawn(server, player)) {
            return;
        }

        BlockPos spawnPos = findOptimalSpawnPosition(level, player);
        if (spawnPos == null) {
            return;
        }

        FROMTHECAVESSHADOWSPIDEREntity spider = createAndSpawnEntity(server, spawnPos);
        if (spider == null) {
            return;
        }

        // The stuck check runs after the spider has been added to the level, so any relocation
        // moves an entity that is already spawned.
        ensureEntityNotStuck(spider, player, server);
    }

    /**
     * Validates if all conditions are met for spawn attempt.
     * Must be in Nether, Phase 4, and pass dynamic probability check.
     */
    private static boolean shouldAttemptSpawn(ServerLevel server, Player player) {
        if (server.m_46472_() != Level.f_46429_) {
            return false;
        }

        // Spawning is limited to phase 4 as PhaseManagerProcedure reports it for this level.
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase != 4) {
            return false;
        }

        return ChunkTensionProcedure.rollDynamicProbability(
                server,
                player,
                BASE_PROB,
                MAX_PROB,
                "NetherSpiderSpawn"
        );
    }

    /**
     * Searches for optimal spawn position outward from player's location.
     * Requires minimum stone blocks nearby for isolation.
     * Samples multiple candidates and picks the best one.
     */
    private static BlockPos findOptimalSpawnPosition(Level level, Player player) {
        // Collects passing candidates; the && chain below runs the costlier checks, such as the
        // 245-position stone scan, only when the earlier ones pass.
        List<BlockPos> validPositions = new ArrayList<>();
        BlockPos playerPos = player.m_20183_();

        for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; ++attempt) {
            BlockPos candidate = generateSpawnPosition(level, player, playerPos);

            if (candidate == null) {
                continue;
            }

            if (isChunkLoaded(level, candidate) &&
                    hasAirSpace(level, candidate) &&
                    hasSolidGround(level, candidate) &&
                    hasSufficientStone(level, candidate)) {

                validPositions.add(candidate);

                // Three passing candidates are enough to choose from, so selectBestPosition scores
                // at most three.
                if (validPositions.size() >= 3) {
                    break;
                }
            }
        }

        // An empty list means no spawn this tick; otherwise selectBestPosition decides.
        return validPositions.isEmpty() ? null : selectBestPosition(validPositions, player);
    }

    /**
     * Generates a single spawn position candidate at configured distance from player.
     * Scans in 3 directions (up, level, down) at safe offset.
     */
    private static BlockPos generateSpawnPosition(Level level, Player player, BlockPos playerPos) {
        // The angle is uniform over a full turn and the distance is 15 plus up to 15, so the
        // column lies 15 to just under 30 blocks away horizontally; for example angle 0 and
        // distance 20 give dx 20 and dz 0.
        double angle = RNG.nextDouble() * Math.PI * 2.0;
        double distance = MIN_SPAWN_DIST + RNG.nextDouble() * MIN_SPAWN_DIST;

        double dx = Math.cos(angle) * distance;
        double dz = Math.sin(angle) * distance;

        int cx = Mth.m_14107_(player.m_20185_() + dx);
        int cz = Mth.m_14107_(player.m_20189_() + dz);

        int baseY = playerPos.m_123342_();

        // Scans heights outward from the player's Y: for each dy the signs 0, 1 and -1 test baseY,
        // baseY+dy and baseY-dy, reaching 16 blocks up and down, and the first height with air
        // space and ground wins.
        for (int dy = 0; dy <= 16; ++dy) {
            for (int sign : new int[]{0, 1, -1}) {
                int cy = baseY + dy * sign;

                // Skips heights less than 3 above the m_141937_ value or less than 4 below the
                // m_151558_ value.
                if (cy >= level.m_141937_() + 3 && cy <= level.m_151558_() - 4) {
                    BlockPos candidate = new BlockPos(cx, cy, cz);
                    if (hasAirSpace(level, candidate) && hasSolidGround(level, candidate)) {
                        return candidate;
                    }
                }
            }
        }

        // When no height in the column qualifies, the player's Y is returned unchecked, and
        // findOptimalSpawnPosition's own checks then reject it unless it happens to pass.
        return new BlockPos(cx, baseY, cz);
    }

    /**
     * Verifies the spawn position chunk is loaded.
     */
    private static boolean isChunkLoaded(Level level, BlockPos pos) {
        return level.m_46749_(pos);
    }

    /**
     * Checks if spawn position has adequate air space for entity (1x2 blocks).
     */
    private static boolean hasAirSpace(Level level, BlockPos pos) {
        // Both the candidate and the block above it are tested, so the spider needs two open
        // blocks stacked, and each is loaded-checked before m_46859_ reads it.
        if (!level.m_46749_(pos)) {
            return false;
        }

        if (!level.m_46859_(pos)) {
            return false;
        }

        BlockPos above = pos.m_7494_();
        if (!level.m_46749_(above)) {
            return false;
        }

        return level.m_46859_(above);
    }

    /**
     * Verifies solid ground exists below spawn position.
     */
    private static boolean hasSolidGround(Level level, BlockPos pos) {
        // Ground is judged on the block directly below: it must not satisfy m_60795_, must not be
        // one of the four excluded blocks, and must have a VoxelShape from m_60812_ for which
        // m_83281_ is false.
        BlockPos below = pos.m_7495_();

        if (!level.m_46749_(below)) {
            return false;
        }

        BlockState state = level.m_8055_(below);

        if (state.m_60795_()) {
            return false;
        }

        // These four block types are rejected outright, before the shape test is reached.
        if (state.m_60713_(Blocks.f_49991_) ||
                state.m_60713_(Blocks.f_50083_) ||
                state.m_60713_(Blocks.f_50084_) ||
                state.m_60713_(Blocks.f_50752_)) {
            return false;
        }

        VoxelShape shape = state.m_60812_(level, below);
        return !shape.m_83281_();
    }

    /**
     * Counts nearby stone blocks to verify spawn isolation.
     * Searches a box around the spawn for natural stone.
     */
    private static boolean hasSufficientStone(Level level, BlockPos center) {
        int stoneCount = 0;
        int totalChecked = 0;

        for (int x = -STONE_SEARCH_RADIUS; x <= STONE_SEARCH_RADIUS; ++x) {
            for (int y = VERTICAL_SEARCH_MIN; y <= VERTICAL_SEARCH_MAX; ++y) {
                for (int z = -STONE_SEARCH_RADIUS; z <= STONE_SEARCH_RADIUS; ++z) {

                    BlockPos checkPos = center.m_7918_(x, y, z);

                    // Unloaded positions are skipped and not counted, so a box at the edge of
                    // loaded chunks can still pass on its loaded part.
                    if (level.m_46749_(checkPos)) {
                        totalChecked++;
                        BlockState state = level.m_8055_(checkPos);

                        if (isNaturalStone(state)) {
                            stoneCount++;

                            // Returns on the fifth match, so a dense area ends the scan after a
                            // few positions instead of all 245.
                            if (stoneCount >= MIN_STONE_COUNT) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return stoneCount >= MIN_STONE_COUNT && totalChecked > 0;
    }

    /**
     * Identifies if block is one of the accepted natural stone variants.
     */
    private static boolean isNaturalStone(BlockState state) {
        // A block counts if it matches any of these sixteen types; adding a type here widens where
        // spawns are allowed.
        return state.m_60713_(Blocks.f_50134_) ||
                state.m_60713_(Blocks.f_50730_) ||
                state.m_60713_(Blocks.f_50137_) ||
                state.m_60713_(Blocks.f_152597_) ||
                state.m_60713_(Blocks.f_50138_) ||
                state.m_60713_(Blocks.f_50135_) ||
                state.m_60713_(Blocks.f_50136_) ||
                state.m_60713_(Blocks.f_50699_) ||
                state.m_60713_(Blocks.f_50690_) ||
                state.m_60713_(Blocks.f_50450_) ||
                state.m_60713_(Blocks.f_50141_) ||
                state.m_60713_(Blocks.f_50331_) ||
                state.m_60713_(Blocks.f_49998_) ||
                state.m_60713_(Blocks.f_50722_) ||
                state.m_60713_(Blocks.f_50453_) ||
                state.m_60713_(Blocks.f_49994_);
    }

    /**
     * Selects the best spawn position from valid candidates.
     * Chooses position closest to ideal distance.
     */
    private static BlockPos selectBestPosition(List<BlockPos> positions, Player player) {
        // A single candidate is returned without scoring.
        if (positions.size() == 1) {
            return positions.get(0);
        }

        BlockPos playerPos = player.m_20183_();
        BlockPos best = positions.get(0);
        double bestScore = evaluatePosition(best, playerPos);

        for (int i = 1; i < positions.size(); ++i) {
            BlockPos candidate = positions.get(i);
            double score = evaluatePosition(candidate, playerPos);

            // The strict comparison keeps the earlier candidate on a tie.
            if (score > bestScore) {
                best = candidate;
                bestScore = score;
            }
        }

        return best;
    }

    /**
     * Scores a spawn position by its distance from the player.
     * Prefers positions at 22.5 blocks average distance (midway between min/max).
     */
    private static double evaluatePosition(BlockPos pos, BlockPos playerPos) {
        // The square root is taken, so the value from m_123331_ is used here as a squared
        // distance.
        double distance = Math.sqrt(pos.m_123331_(playerPos));

        double targetDist = (MIN_SPAWN_DIST + MAX_SPAWN_DIST) / 2.0;
        // The score is 1 at 22.5 blocks and falls linearly with the gap: 15 or 30 blocks both
        // score 1 - 7.5/22.5 ≈ 0.67, and 0 blocks scores 0.
        return 1.0 - Math.abs(distance - targetDist) / targetDist;
    }

    /**
     * Creates and spawns the shadow spider entity at designated position.
     */
    private static FROMTHECAVESSHADOWSPIDEREntity createAndSpawnEntity(ServerLevel server, BlockPos pos) {
        // If m_20615_ yields null, nothing is spawned and the caller stops.
        FROMTHECAVESSHADOWSPIDEREntity spider =
                FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get().m_20615_(server);

        if (spider == null) {
            return null;
        }

        // Places the spider at the block's horizontal center with its feet at the block's bottom,
        // a random yaw from 0 to 360 degrees and pitch 0.
        spider.m_7678_(
                pos.m_123341_() + 0.5,
                pos.m_123342_(),
                pos.m_123343_() + 0.5,
                RNG.nextFloat() * 360.0F,
                0.0F
        );

        spider.m_21557_(false);
        spider.m_21530_();

        // The tag is written before m_7967_ adds the entity, so it is already set when the spider
        // enters the level.
        spider.getPersistentData().m_128379_("nether_spider", true);

        server.m_7967_(spider);
        // A log entry is written each time a spider is handed to the level.
        EventLogProcedure.logEvent(server, "NetherShadowSpider spawned");

        return spider;
    }

    /**
     * Verifies entity is not stuck inside solid block after spawn.
     * Moves to nearest safe position if collision detected.
     */
    private static void ensureEntityNotStuck(FROMTHECAVESSHADOWSPIDEREntity spider, Player player, ServerLevel server) {
        // Nothing moves when the spider's block is open.
        if (!isEntityStuckInBlock(spider, server)) {
            return;
        }

        // If no ring within 30 blocks has a valid spot, the spider stays where it spawned.
        BlockPos safePosition = findNearestSafePosition(spider, player, server);
        if (safePosition != null) {
            teleportToSafePosition(spider, safePosition);
        }
    }

    /**
     * Checks if entity's current position overlaps with solid block.
     */
    private static boolean isEntityStuckInBlock(FROMTHECAVESSHADOWSPIDEREntity spider, Level level) {
        // Only the single block containing the spider's position is tested, and an unloaded block
        // counts as not stuck.
        BlockPos pos = spider.m_20183_();

        if (!level.m_46749_(pos)) {
            return false;
        }

        VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
        return !shape.m_83281_();
    }

    /**
     * Searches for nearest safe position by expanding search radius from spider.
     * Positions must be air, have solid ground, and maintain distance from player.
     */
    private static BlockPos findNearestSafePosition(FROMTHECAVESSHADOWSPIDEREntity spider,
                                                     Player player,
                                                     ServerLevel server) {
        BlockPos spiderPos = spider.m_20183_();
        BlockPos playerPos = player.m_20183_();
        // These bounds are MIN_SPAWN_DIST and MAX_SPAWN_DIST squared: 225 to 900 squared
        // blocks.
        double minDistSq = MIN_SPAWN_DIST * MIN_SPAWN_DIST;
        double maxDistSq = MAX_SPAWN_DIST * MAX_SPAWN_DIST;

        // Rings grow one block at a time and the first ring with any candidate ends the search, so
        // the pick is nearest by the larger of |dx| and |dz|, not by straight-line distance.
        for (int radius = 1; radius <= TELEPORT_MAX_RADIUS; ++radius) {
            List<BlockPos> candidatesAtRadius = new ArrayList<>();

            for (int dx = -radius; dx <= radius; ++dx) {
                for (int dz = -radius; dz <= radius; ++dz) {

                    // Only a ring's border columns are new at each radius; ring r has 8r columns,
                    // for example 8 at radius 1, and each is checked at 7 heights.
                    if (Math.abs(dx) == radius || Math.abs(dz) == radius) {

                        for (int dy = TELEPORT_VERTICAL_MIN; dy <= TELEPORT_VERTICAL_MAX; ++dy) {
                            BlockPos candidate = spiderPos.m_7918_(dx, dy, dz);

                            // A candidate must be loaded, pass m_46859_, lie 15 to 30 blocks from
                            // the player and have ground below, with the cheaper tests coming
                            // first.
                            if (server.m_46749_(candidate) &&
                                    server.m_46859_(candidate) &&
                                    isWithinValidRange(candidate, playerPos, minDistSq, maxDistSq) &&
                                    hasSolidGroundBelow(server, candidate)) {

                                candidatesAtRadius.add(candidate);
                            }
                        }
                    }
                }
            }

            if (!candidatesAtRadius.isEmpty()) {
                // One candidate of the ring is chosen at random, so every spot in that ring is
                // equally likely.
                return candidatesAtRadius.get(RNG.nextInt(candidatesAtRadius.size()));
            }
        }

        return null;
    }

    /**
     * Validates if position falls within valid spawn distance range from player.
     */
    private static boolean isWithinValidRange(BlockPos pos,
                                              BlockPos playerPos,
                                              double minDistSq,
                                              double maxDistSq) {
        // For example, a candidate 20 blocks east at the player's block Y gives dx 20, dy -0.5 and
        // dz 0, so distSq is 400.25, inside 225 to 900.
        double dx = pos.m_123341_() + 0.5 - (playerPos.m_123341_() + 0.5);
        double dy = pos.m_123342_() - (playerPos.m_123342_() + 0.5);
        double dz = pos.m_123343_() + 0.5 - (playerPos.m_123343_() + 0.5);
        double distSq = dx * dx + dy * dy + dz * dz;

        return distSq >= minDistSq && distSq <= maxDistSq;
    }

    /**
     * Verifies solid ground below position for safe teleport.
     */
    private static boolean hasSolidGroundBelow(Level level, BlockPos pos) {
        // Applies the same ground rules as hasSolidGround: loaded, not m_60795_, none of the four
        // excluded blocks, and a shape for which m_83281_ is false.
        BlockPos below = pos.m_7495_();

        if (!level.m_46749_(below)) {
            return false;
        }

        BlockState state = level.m_8055_(below);

        if (state.m_60795_()) {
            return false;
        }

        if (state.m_60713_(Blocks.f_49991_) ||
                state.m_60713_(Blocks.f_50083_) ||
                state.m_60713_(Blocks.f_50084_) ||
                state.m_60713_(Blocks.f_50752_)) {
            return false;
        }

        VoxelShape shape = state.m_60812_(level, below);
        return !shape.m_83281_();
    }

    /**
     * Teleports entity to the center of the given block.
     */
    private static void teleportToSafePosition(FROMTHECAVESSHADOWSPIDEREntity spider, BlockPos pos) {
        // m_6021_ receives the block's horizontal center and bottom, the same placement
        // createAndSpawnEntity uses.
        spider.m_6021_(
                pos.m_123341_() + 0.5,
                pos.m_123342_(),
                pos.m_123343_() + 0.5
        );
    }
}
