package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * State shared by every level and keyed by player UUID. Only cleanupFor removes entries.
 */
public class StairAmbushManagerProcedure {

    public static final int MIN_STAIR_LENGTH = 7;
    public static final int SEARCH_RADIUS = 50;
    public static final int LOOK_TICKS = 25; // how long the player must look to trigger
    public static final double CHASE_SPEED = 0.8;
    public static final double DESPAWN_DIST_SQ = 9.0; // 3 blocks squared

    // track which players have been alerted/spawned
    public static final Set<UUID> alerted = new HashSet<>();
    /**
     * Holds at most one mob per player. A second registerSpawn for the same player replaces the
     * earlier mob without discarding it.
     */
    public static final Map<UUID, PathfinderMob> spawned = new HashMap<>();
    public static final Map<UUID, Integer> lookCountdown = new HashMap<>();
    public static final Set<UUID> chasing = new HashSet<>();

    // --- public helper used by Spawn procedure:
    public static void registerSpawn(UUID uid, PathfinderMob mob) {
        spawned.put(uid, mob);
        alerted.add(uid);
    }

    // --- cleanup utility
    public static void cleanupFor(UUID uid) {
        // Calling this for a player with nothing registered changes nothing.
        PathfinderMob m = spawned.remove(uid);
        if (m != null && !m.m_213877_()) {
            try {
                m.m_142687_(Entity.RemovalReason.DISCARDED);
            } catch (Throwable ignored) {
            }
        }
        lookCountdown.remove(uid);
        chasing.remove(uid);
        alerted.remove(uid);
    }

    /**
     * Scans a 101 x 101 area from 1 to 50 blocks above the player, about 510,000 block reads, and
     * traces a chain from every stair it finds.
     */
    public static BlockPos detectStairTop(ServerPlayer player, ServerLevel world) {
        BlockPos origin = player.m_20183_();
        BlockPos best = null;
        int bestY = origin.m_123342_();

        for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
            for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                for (int dy = 1; dy <= SEARCH_RADIUS; dy++) { // vertical range above the player to search for stairs
                    BlockPos p = origin.m_7918_(dx, dy, dz);
                    BlockState st = world.m_8055_(p);
                    if (!(st.m_60734_() instanceof StairBlock)) continue;

                    // we encountered a stair block at p above the player.
                    // find the top-most stair in the contiguous upward chain starting here
                    BlockPos top = findTopOfStairChain(p, origin, world);
                    // confirm traced direction eventually leads towards player
                    if (!traceStairsTowardsPlayer(top, origin, world)) continue;

                    // Only tops strictly above the player qualify. Among equal heights, the first
                    // found in dx, dz, dy order is kept.
                    if (top.m_123342_() > bestY) {
                        best = top;
                        bestY = top.m_123342_();
                    }
                }
            }
        }
        return best;
    }

    // Walk upward, stepping in xz away from the reference position, until stairs break.
    // Returns the highest stair block position in that chain.
    public static BlockPos findTopOfStairChain(BlockPos start, BlockPos referencePlayerPos, ServerLevel world) {
        // Each step rises one block and moves one block further from the player on each axis where
        // they differ. In the player's own column it steps +X. Example: a start at (10, 65, 0)
        // with the player at (0, 64, 0) checks (11, 66, 0) next.
        BlockPos.MutableBlockPos curr = start.m_122032_();
        // Caps the chain at 60 rises above the start.
        int maxSteps = 60; // avoid infinite
        for (int i = 0; i < maxSteps; i++) {
            int dx = Integer.signum(curr.m_123341_() - referencePlayerPos.m_123341_());
            int dz = Integer.signum(curr.m_123343_() - referencePlayerPos.m_123343_());
            // if dx/dz are 0 (same column) choose arbitrary step to continue search
            if (dx == 0 && dz == 0) dx = 1;
            BlockPos rise = curr.m_7918_(dx, 1, dz);
            BlockState riseState = world.m_8055_(rise);
            if (!(riseState.m_60734_() instanceof StairBlock)) {
                // no more stairs upward
                break;
            }
            curr.m_122184_(dx, 1, dz);
        }
        return curr.m_7949_();
    }

    // Trace downwards/outwards: from top, step in -1y and in xz steps towards player; if we reach the player's Y and find stairs continuous, consider valid.
    public static boolean traceStairsTowardsPlayer(BlockPos top, BlockPos playerPos, ServerLevel world) {
        // Each step goes one lower and one closer on each axis not yet aligned. Succeeds when
        // every block down to the player's height is a stair: a top at Y 70 with the player at Y
        // 64 needs 6 stairs.
        BlockPos.MutableBlockPos cur = top.m_122032_();
        // The height drops by one per step, so the height check returns before this limit is
        // reached.
        int maxSteps = Math.abs(top.m_123342_() - playerPos.m_123342_()) + 10;
        for (int i = 0; i < maxSteps; i++) {
            // if we are at or below player's Y, consider it a success
            if (cur.m_123342_() <= playerPos.m_123342_()) return true;
            // step towards player in xz and down 1 each iteration
            int sx = Integer.signum(playerPos.m_123341_() - cur.m_123341_());
            int sz = Integer.signum(playerPos.m_123343_() - cur.m_123343_());
            cur.m_122184_(sx, -1, sz);
            BlockState st = world.m_8055_(cur);
            if (!(st.m_60734_() instanceof StairBlock)) {
                return false;
            }
        }
        return false;
    }

    // measure contiguous stairs going down from top towards playerPos
    public static int measureStairLength(BlockPos top, BlockPos playerPos, ServerLevel world) {
        // Counts stairs below the top, which is itself not counted, down to and including the
        // player's height, stopping at the first gap. With MIN_STAIR_LENGTH of 7, the top must be
        // at least 7 blocks above the player.
        int count = 0;
        BlockPos.MutableBlockPos cur = top.m_122032_();
        int maxSteps = Math.abs(top.m_123342_() - playerPos.m_123342_()) + 10;
        for (int i = 0; i < maxSteps && cur.m_123342_() > playerPos.m_123342_(); i++) {
            int sx = Integer.signum(playerPos.m_123341_() - cur.m_123341_());
            int sz = Integer.signum(playerPos.m_123343_() - cur.m_123343_());
            cur.m_122184_(sx, -1, sz);
            BlockState st = world.m_8055_(cur);
            if (st.m_60734_() instanceof StairBlock) count++;
            else break;
        }
        return count;
    }
}
