/*
 * Breaks one block, picked at random from the seven blocks listed in isStoneVariant within an
 * 11x11x11 cube around a point, but only after a probability roll passes. The chance comes from
 * ChunkTensionProcedure.getDynamicProbability, bounded by BASE_PROB and MAX_PROB. The scan then
 * collects every matching position and calls m_46961_ on one picked uniformly. The four-argument
 * overload forwards a null player.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BreakStoneBlocksProcedure {
    /**
     * Lower and upper bounds handed to ChunkTensionProcedure for the chance that a call goes on to
     * break a block.
     */
    private static final double BASE_PROB = 0.8;
    private static final double MAX_PROB = 0.9;

    public static void execute(LevelAccessor world, double x, double y, double z) {
        execute(world, x, y, z, null);
    }

    public static void execute(LevelAccessor world, double x, double y, double z, Player player) {
        // Worlds that are not a Level, and levels whose m_5776_() returns true, end the call
        // before any roll or scan.
        if (!(world instanceof Level level) || level.m_5776_())
            return;

        ServerLevel serverWorld = (ServerLevel) world;

        // --- ChunkTension-based probability ---
        double prob = BASE_PROB;
        if (player != null) {
            prob = ChunkTensionProcedure.getDynamicProbability(serverWorld, player, BASE_PROB, MAX_PROB);
        } else {
            prob = ChunkTensionProcedure.getDynamicProbability(serverWorld, player, BASE_PROB, MAX_PROB);
        }
        // The call proceeds with chance prob: with prob 0.8, a draw of 0.85 returns here while a
        // draw of 0.3 continues to the scan.
        if (Math.random() >= prob)
            return;

        // --- Scan for stone-like blocks nearby ---
        BlockPos center = BlockPos.m_274561_(x, y, z);
        List<BlockPos> candidates = new ArrayList<>();

        // Offsets of -5..5 on each axis give 11*11*11 = 1331 positions, the center included, and
        // each one is tested with isStoneVariant.
        for (int dx = -5; dx <= 5; dx++) {
            for (int dy = -5; dy <= 5; dy++) {
                for (int dz = -5; dz <= 5; dz++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    Block block = level.m_8055_(pos).m_60734_();
                    if (isStoneVariant(block))
                        candidates.add(pos);
                }
            }
        }

        if (!candidates.isEmpty()) {
            // Math.random() is below 1, so idx stays within 0..size-1; with 4 candidates, a draw
            // of 0.6 gives index 2.
            int idx = (int) (Math.random() * candidates.size());
            level.m_46961_(candidates.get(idx), true);
        }
    }

    /**
     * True only for the seven Blocks constants compared here; any other block, including air, is
     * never a candidate.
     */
    private static boolean isStoneVariant(Block block) {
        return block == Blocks.f_50069_ || block == Blocks.f_50122_
                || block == Blocks.f_50228_ || block == Blocks.f_50334_
                || block == Blocks.f_50222_ || block == Blocks.f_50224_
                || block == Blocks.f_50223_;
    }
}
