/*
 * Runs at the end of each server player tick during phase 2 only, when the player stands on one of
 * a set of cave blocks. A chunk-tension roll gates each attempt. On success it picks a random spot
 * 3 to 12 blocks away horizontally and scans up to 20 blocks above it. The first anchored pointed
 * dripstone found becomes a falling block, or, failing that, the first dripstone block with empty
 * space below drops a new pointed dripstone from that space. Falling blocks are set to hurt 2.0
 * per block fallen, capped at 40. At most one falling block is created per tick.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

 @Mod.EventBusSubscriber
public class FallingStalactiteProcedure {

    // ---- Config ----
    private static final double BASE_PROB = 0.0008;
    private static final double MAX_PROB = 0.00015;

    /**
     * Bounds for the random horizontal distance, both inclusive.
     */
    private static final int MIN_FALL_DISTANCE = 3;
    private static final int MAX_FALL_DISTANCE = 12;
    /**
     * Only heights 1 to 20 above the target position are scanned; the target's own level is never
     * checked.
     */
    private static final int CHECK_HEIGHT = 20; // how far up to search
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Player tick events fire in two phases, and filtering to END runs the logic once per
        // tick.
        if (ev.phase != TickEvent.Phase.END) return;
        if (ev.player.m_9236_().m_5776_()) return;

        if (!(ev.player instanceof ServerPlayer player)) return;

        // The cast is safe here because client-side levels have already returned.
        ServerLevel level = (ServerLevel) player.m_9236_();

        // ---- Phase check (PHASE 2 ONLY) ----
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 2) return;

        // ---- Block under player ----
        BlockPos playerPos = player.m_20183_();
        // The block under the player's feet gates the event, not the block at the target position.
        BlockPos blockBelow = playerPos.m_7495_();
        BlockState stateBelow = level.m_8055_(blockBelow);

        // Restrict to cave-like blocks
        if (!isCaveUpdateBlock(stateBelow)) return;


        // ---- Chunk tension influence ----
        if (!ChunkTensionProcedure.rollDynamicProbability(level,player,BASE_PROB,MAX_PROB,"FallingStalactite")) {
            // The roll is keyed by the "FallingStalactite" name, and a failed roll ends this
            // tick's attempt.
            return;
        }

        // ---- Random horizontal offset ----
        int horizontalDist =
                MIN_FALL_DISTANCE + level.f_46441_.m_188503_(MAX_FALL_DISTANCE - MIN_FALL_DISTANCE + 1);

        // nextInt(12 - 3 + 1) gives 0..9, so horizontalDist lies in 3..12. The angle is uniform
        // over a full circle.
        double angle = level.f_46441_.m_188500_() * Math.PI * 2;
        // Each component is rounded separately, so the actual distance can differ slightly from
        // horizontalDist. For example, a distance of 5 at angle pi/2 gives dx = 0 and dz = 5.
        int dx = (int) Math.round(Math.cos(angle) * horizontalDist);
        int dz = (int) Math.round(Math.sin(angle) * horizontalDist);

        // The Y stays at the player's feet level, and the upward scan starts from there.
        BlockPos targetBase = playerPos.m_7918_(dx, 0, dz);

        // ---- Search upward for stalactite / dripstone ----
        for (int y = 1; y <= CHECK_HEIGHT; y++) {
            // Scanning bottom-up means the lowest candidate wins.
            BlockPos checkPos = targetBase.m_6630_(y);
            BlockState checkState = level.m_8055_(checkPos);

            // Case 1: Pointed dripstone
            if (checkState.m_60734_() == Blocks.f_152588_) {
                // Check that the block above is not air
                BlockPos abovePos = checkPos.m_7494_();
                // A pointed dripstone only falls when it hangs from something above it; otherwise
                // the search goes on upward.
                if (!level.m_8055_(abovePos).m_60795_()) {
                    // Replace pointed dripstone with air
                    level.m_7731_(checkPos, Blocks.f_50016_.m_49966_(), 3);

                    // Spawn falling block
                    FallingBlockEntity falling =
                            FallingBlockEntity.m_201971_(level, checkPos, checkState);

                    falling.m_149656_(
                            2.0F,  // damage per block fallen
                            40     // max damage
                    );

                    // The block was already set empty above, so this entity is the only copy of
                    // the dripstone.
                    level.m_7967_(falling);

                    level.m_5594_(
                            null,
                            checkPos,
                            SoundEvents.f_144140_,
                            SoundSource.BLOCKS,
                            1.0F,
                            1.0F
                    );

                    // Returning after the first drop limits each tick to one falling block.
                    return; // success → exit
                }
            }

            // Case 2: Dripstone block with air below
            if (checkState.m_60734_() == Blocks.f_152537_) {
                // For a dripstone block, the space directly beneath decides the case: a non-empty
                // space sends the scan on upward.
                BlockPos belowDripstone = checkPos.m_7495_();
                if (!level.m_8055_(belowDripstone).m_60795_()) {
                    continue;
                }

                // Drop a pointed dripstone from below the block
                BlockState stalactiteState = Blocks.f_152588_.m_49966_();

                // Spawn falling block
                FallingBlockEntity falling =
                        FallingBlockEntity.m_201971_(level, belowDripstone, stalactiteState);

                falling.m_149656_(
                        2.0F,  // damage per block fallen
                        40     // max damage
                );

                level.m_7967_(falling);

                level.m_5594_(
                        null,
                        belowDripstone,
                        SoundEvents.f_144140_,
                        SoundSource.BLOCKS,
                        1.0F,
                        1.0F
                );

                // Ends the scan after the first drop, matching case 1.
                return;
            }
        }
    }

    // ---- Helper: cave blocks only ----
    private static boolean isCaveUpdateBlock(BlockState state) {
        // Checks each listed block in turn and returns true on the first match. The first two
        // listed are the same blocks the upward scan looks for.
        if (state.m_60734_() == Blocks.f_152588_) return true;
        if (state.m_60734_() == Blocks.f_152537_) return true;
        if (state.m_60734_() == Blocks.f_152497_) return true;
        if (state.m_60734_() == Blocks.f_152597_) return true;
        if (state.m_60734_() == Blocks.f_152496_) return true;
        if (state.m_60734_() == Blocks.f_152550_) return true;
        if (state.m_60734_() == Blocks.f_152551_) return true;
        if (state.m_60734_() == Blocks.f_152544_) return true;
        if (state.m_60734_() == Blocks.f_152543_) return true;
        if (state.m_60734_() == Blocks.f_152541_) return true;
        if (state.m_60734_() == Blocks.f_152542_) return true;
        if (state.m_60734_() == Blocks.f_152549_) return true;
        if (state.m_60734_() == Blocks.f_152475_) return true;
        if (state.m_60734_() == Blocks.f_220855_) return true;
        if (state.m_60734_() == Blocks.f_220856_) return true;
        if (state.m_60734_() == Blocks.f_152490_) return true;
        if (state.m_60734_() == Blocks.f_152491_) return true;
        // Any block not listed returns false, and the player tick ends before the tension roll.
        return false;
    }
}
