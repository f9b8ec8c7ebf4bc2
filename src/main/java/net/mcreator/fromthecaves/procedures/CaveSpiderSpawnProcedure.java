/*
 * Spawns one cave spider near a player, driven by the server-side player tick. Each end-phase
 * player tick first passes an eligibility and random-chance gate. It then samples up to 15 random
 * points in a ring 10 to 32 blocks around the player, keeps those that pass the space, ground and
 * stone-neighbour checks, and spawns at the highest-scoring one. The spider is created, tagged,
 * added to the level and logged before it is checked for overlap with a solid block. If it
 * overlaps, a ring search around it moves it to a spot that again lies 10 to 32 blocks from the
 * player, and all randomness comes from one shared Random.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.mcreator.fromthecaves.entity.FROMTHECAVESCAVESPIDEREntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Natural spawning logic for the Cave Spider.
 * Spawns near stone walls around the player during phases 1 and 2.
 * If the spawned spider ends up inside a block, it is moved to a nearby safe position.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CaveSpiderSpawnProcedure {
    /**
     * Bounds handed to ChunkTensionProcedure.getDynamicProbability; the per-tick chance it returns
     * is compared against a single nextDouble draw.
     */
    private static final double BASE_PROB = 0.00003;
    private static final double MAX_PROB = 0.00005;
    /**
     * MIN_SPAWN_DIST and MAX_SPAWN_DIST bound the sampling ring, the scoring target (their
     * midpoint, 21) and the relocation range used in findNearestSafePosition.
     */
    private static final int MIN_SPAWN_DIST = 10;
    private static final int MAX_SPAWN_DIST = 32;
    /**
     * Upper bound on sampled points per spawning tick; sampling stops earlier once three points
     * qualify.
     */
    private static final int MAX_SPAWN_ATTEMPTS = 15;
    private static final int MAX_PLAYER_HEIGHT = 50;
    /**
     * Vertical jitter half-width: candidates sit from 3 below to 3 above the player's block Y.
     */
    private static final int VERTICAL_OFFSET_RANGE = 3;
    private static final Random RNG = new Random();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Only the END phase is handled, so the spawn logic runs once per player per tick;
        // client-side and non-server levels are skipped on the next lines.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.m_9236_();
        if (level.m_5776_() || !(level instanceof ServerLevel server)) return;

        // Basic eligibility: below Y 50 and in phases 1 or 2
        if (!shouldAttemptSpawn(server, player)) return;

        // Null when none of the sampled points qualified; nothing spawns this tick and no retry
        // state is kept.
        BlockPos spawnPos = findOptimalSpawnPosition(level, player);
        if (spawnPos == null) return;

        FROMTHECAVESCAVESPIDEREntity spider = createAndSpawnEntity(server, spawnPos);
        if (spider != null) {
            // The stuck check runs after the spider is already in the level, so a bad placement is
            // corrected by moving the spider rather than recreating it.
            ensureEntityNotStuck(spider, player, server);
        }
    }

    /**
     * The cheap height and phase tests come before the probability roll, so RNG is drawn only for
     * players who could actually get a spider.
     */
    private static boolean shouldAttemptSpawn(ServerLevel server, Player player) {
        if (player.m_20186_() >= MAX_PLAYER_HEIGHT) return false;
        
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase != 1 && phase != 2) return false;

        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, player, BASE_PROB, MAX_PROB);
        return RNG.nextDouble() < dynamicProb;
    }

    private static BlockPos findOptimalSpawnPosition(Level level, Player player) {
        List<BlockPos> validPositions = new ArrayList<>();
        BlockPos playerPos = player.m_20183_();
        
        // Each attempt draws a fresh point; the four checks short-circuit in order, so a point in
        // an unloaded chunk is rejected before any block state is read.
        for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
            BlockPos candidate = generateSpawnPosition(player, playerPos);
            
            if (isChunkLoaded(level, candidate) && hasValidAirSpace(level, candidate) && hasSolidGround(level, candidate) && hasAdjacentStoneWall(level, candidate)) {
                validPositions.add(candidate);
                // Three qualifying points are enough to choose from; with fewer, the loop ends
                // after 15 attempts and the list may hold only one or two.
                if (validPositions.size() >= 3) break;
            }
        }
        return validPositions.isEmpty() ? null : selectBestPosition(validPositions, player);
    }

    private static BlockPos generateSpawnPosition(Player player, BlockPos playerPos) {
        double angle = RNG.nextDouble() * Math.PI * 2;
        // Distance is uniform in [10, 32), so a draw of 0.5 gives 10 + 0.5 * 22 = 21 blocks;
        // because distance rather than area is uniform, points crowd toward the inner edge of the
        // ring.
        double distance = MIN_SPAWN_DIST + RNG.nextDouble() * (MAX_SPAWN_DIST - MIN_SPAWN_DIST);
        
        double dx = Math.cos(angle) * distance;
        double dz = Math.sin(angle) * distance;
        
        int cx = Mth.m_14107_(player.m_20185_() + dx);
        int cz = Mth.m_14107_(player.m_20189_() + dz);
        // nextInt(7) - 3 yields an offset from -3 to +3 inclusive around the floored player Y.
        int cy = Mth.m_14107_(player.m_20186_()) + RNG.nextInt(VERTICAL_OFFSET_RANGE * 2 + 1) - VERTICAL_OFFSET_RANGE;
        
        return new BlockPos(cx, cy, cz);
    }

    private static boolean isChunkLoaded(Level level, BlockPos pos) {
        return level.m_46749_(pos);
    }

    private static boolean hasValidAirSpace(Level level, BlockPos pos) {
        // Both the candidate block and the block above it must pass the same test, giving a
        // two-block-tall opening.
        if (!level.m_46859_(pos)) return false;
        return level.m_46859_(pos.m_7494_());
    }

    private static boolean hasSolidGround(Level level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        if (!level.m_46749_(below)) return false;
        
        BlockState state = level.m_8055_(below);
        // A block is rejected first by m_60795_ and then by an empty collision shape, so a
        // non-colliding block below does not count as ground.
        if (state.m_60795_()) return false;
        
        VoxelShape shape = state.m_60812_(level, below);
        return !shape.m_83281_();
    }

    /**
     * Counts matching blocks among the four horizontal neighbours and the blocks directly above
     * and below; unloaded neighbours are skipped rather than failing the check. One match is
     * enough, so a qualifying floor or ceiling block alone satisfies it.
     */
    private static boolean hasAdjacentStoneWall(Level level, BlockPos center) {
        int stoneWallCount = 0;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos adjacentPos = center.m_121945_(dir);
            if (!level.m_46749_(adjacentPos)) continue;
            
            BlockState state = level.m_8055_(adjacentPos);
            if (isNaturalStone(state)) stoneWallCount++;
        }
        
        for (Direction dir : Direction.Plane.VERTICAL) {
            BlockPos adjacentPos = center.m_121945_(dir);
            if (!level.m_46749_(adjacentPos)) continue;
            
            BlockState state = level.m_8055_(adjacentPos);
            if (isNaturalStone(state)) stoneWallCount++;
        }
        return stoneWallCount >= 1;
    }

    private static boolean isNaturalStone(BlockState state) {
        // Compares the block against a fixed set of seven block constants by identity, so any
        // state of those blocks matches.
        return state.m_60734_() == Blocks.f_50069_ || state.m_60734_() == Blocks.f_152550_ || state.m_60734_() == Blocks.f_50334_ || state.m_60734_() == Blocks.f_50228_ || state.m_60734_() == Blocks.f_50122_ || state.m_60734_() == Blocks.f_50652_ || state.m_60734_() == Blocks.f_152551_;
    }

    private static BlockPos selectBestPosition(List<BlockPos> positions, Player player) {
        // With one candidate, scoring is skipped; on ties, the earliest candidate wins because
        // only a strictly higher score replaces best.
        if (positions.size() == 1) return positions.get(0);
        
        BlockPos playerPos = player.m_20183_();
        BlockPos best = positions.get(0);
        double bestScore = evaluatePosition(best, playerPos, player);
        
        for (int i = 1; i < positions.size(); i++) {
            BlockPos candidate = positions.get(i);
            double score = evaluatePosition(candidate, playerPos, player);
            if (score > bestScore) {
                best = candidate;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Weighted sum of 0.4 distance, 0.3 height and 0.3 behind. The distance score peaks at 1 at 21
     * blocks and drops by 1/32 per block off that, so 10 blocks gives 1 - 11/32 ≈ 0.66. The height
     * score loses 0.05 per block of Y difference, so 3 blocks gives 0.85.
     */
    private static double evaluatePosition(BlockPos pos, BlockPos playerPos, Player player) {
        double distance = Math.sqrt(pos.m_123331_(playerPos));
        double targetDist = (MIN_SPAWN_DIST + MAX_SPAWN_DIST) / 2.0;
        double distanceScore = 1.0 - Math.abs(distance - targetDist) / MAX_SPAWN_DIST;
        
        double heightDiff = Math.abs(pos.m_123342_() - playerPos.m_123342_());
        double heightScore = 1.0 - (heightDiff / 20.0);
        
        Vec3 playerLook = player.m_20154_();
        Vec3 toSpawn = new Vec3(pos.m_123341_() - playerPos.m_123341_(), pos.m_123342_() - playerPos.m_123342_(), pos.m_123343_() - playerPos.m_123343_()).m_82541_();
        // Only a positive dot product lowers this term. With unit-length vectors, a point straight
        // ahead gives 0, and anything 90 degrees or more away from the look direction gives 1.
        double behindScore = 1.0 - Math.max(0, playerLook.m_82526_(toSpawn));
        
        return distanceScore * 0.4 + heightScore * 0.3 + behindScore * 0.3;
    }

    private static FROMTHECAVESCAVESPIDEREntity createAndSpawnEntity(ServerLevel server, BlockPos pos) {
        FROMTHECAVESCAVESPIDEREntity spider = FromTheCavesModEntities.FROMTHECAVESCAVESPIDER.get().m_20615_(server);
        // A null from the entity type's factory call aborts the spawn before anything is added or
        // logged.
        if (spider == null) return null;
        
        // Centred on the block's x and z at the block's Y, facing a random yaw from 0 to 360 with
        // level pitch.
        spider.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, RNG.nextFloat() * 360, 0);
        // The caveMode flag is written before the add call, so it is already set when the level
        // receives the entity.
        spider.getPersistentData().m_128379_("caveMode", true);
        spider.m_21557_(false);
        spider.m_21530_();
        
        server.m_7967_(spider);
        // Logged right after the add call, whether or not the spider is later moved.
        EventLogProcedure.logEvent(server, "Cave Spider spawned");
        return spider;
    }

    private static void ensureEntityNotStuck(FROMTHECAVESCAVESPIDEREntity spider, Player player, ServerLevel server) {
        if (!isEntityStuckInBlock(spider, server)) return;
        
        BlockPos safePosition = findNearestSafePosition(spider, player, server);
        if (safePosition != null) teleportToSafePosition(spider, safePosition);
    }

    /**
     * Tests only the collision shape of the single block containing the spider's position; an
     * unloaded position counts as not stuck.
     */
    private static boolean isEntityStuckInBlock(FROMTHECAVESCAVESPIDEREntity spider, Level level) {
        BlockPos pos = spider.m_20183_();
        if (!level.m_46749_(pos)) return false;
        VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
        return !shape.m_83281_();
    }

    private static BlockPos findNearestSafePosition(FROMTHECAVESCAVESPIDEREntity spider, Player player, ServerLevel server) {
        BlockPos spiderPos = spider.m_20183_();
        BlockPos playerPos = player.m_20183_();
        
        // Squared bounds of 100 and 1024, so the range test needs no square root.
        double minDistSq = MIN_SPAWN_DIST * MIN_SPAWN_DIST;
        double maxDistSq = MAX_SPAWN_DIST * MAX_SPAWN_DIST;
        
        // Searches square rings of growing radius, up to 30, around the spider. The skip below
        // keeps only each ring's border cells, 8 × radius columns, and each column is tested at 7
        // heights from 2 below to 4 above.
        for (int radius = 1; radius <= 30; radius++) {
            List<BlockPos> candidatesAtRadius = new ArrayList<>();
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                    
                    for (int dy = -2; dy <= 4; dy++) {
                        BlockPos candidate = spiderPos.m_7918_(dx, dy, dz);
                        if (server.m_46749_(candidate) && server.m_46859_(candidate) && isWithinValidRange(candidate, playerPos, minDistSq, maxDistSq) && hasSolidGroundBelow(server, candidate)) {
                            candidatesAtRadius.add(candidate);
                        }
                    }
                }
            }
            // The first ring with any valid spot wins and one of its spots is picked at random, so
            // nearer rings are preferred but the choice within a ring varies; if no ring up to
            // radius 30 has a spot, the spider stays where it is.
            if (!candidatesAtRadius.isEmpty()) return candidatesAtRadius.get(RNG.nextInt(candidatesAtRadius.size()));
        }
        return null;
    }

    private static boolean isWithinValidRange(BlockPos pos, BlockPos playerPos, double minDistSq, double maxDistSq) {
        double dx = (pos.m_123341_() + 0.5) - (playerPos.m_123341_() + 0.5);
        // The x and z half-block offsets cancel, but Y is measured against the player's block Y
        // plus 0.5. For example, a spot 10 blocks east at the same level gives 100 + 0.25 =
        // 100.25, just inside the minimum.
        double dy = pos.m_123342_() - (playerPos.m_123342_() + 0.5);
        double dz = (pos.m_123343_() + 0.5) - (playerPos.m_123343_() + 0.5);
        double distSq = dx * dx + dy * dy + dz * dz;
        return distSq >= minDistSq && distSq <= maxDistSq;
    }

    /**
     * Same ground rule as hasSolidGround, applied to relocation candidates.
     */
    private static boolean hasSolidGroundBelow(Level level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        if (!level.m_46749_(below)) return false;
        BlockState state = level.m_8055_(below);
        if (state.m_60795_()) return false;
        VoxelShape shape = state.m_60812_(level, below);
        return !shape.m_83281_();
    }

    private static void teleportToSafePosition(FROMTHECAVESCAVESPIDEREntity spider, BlockPos pos) {
        // Moves the spider to the block's horizontal centre at its Y, matching the placement used
        // at spawn.
        spider.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }
}
