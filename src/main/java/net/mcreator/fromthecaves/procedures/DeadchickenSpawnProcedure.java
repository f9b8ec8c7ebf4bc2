/*
 * Occasionally places a deadchicken block 9 to 32 blocks from a player on the server, with
 * particles and a sound at the spot. The handler goes on only while
 * PhaseManagerProcedure.getCurrentPhase reports phase 2 or 3 and when m_46467_() is a multiple of
 * SPAWN_CHECK_INTERVAL. It then compares level.f_46441_.m_188500_() against
 * ChunkTensionProcedure.getDynamicProbability, called with a 3.5e-6 to 5.0e-6 range.
 * findValidSpawnPosition supplies the target, or null, in which case nothing is placed.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DeadchickenSpawnProcedure {

    private static final int SPAWN_CHECK_INTERVAL = 2;
    private static final double BASE_PROB = 3.5e-6;
    private static final double MAX_PROB = 5.0e-6;
    private static final int MIN_DISTANCE = 9;
    private static final int MAX_DISTANCE = 32;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // The ServerLevel cast on the next line relies on this return when f_46443_ is set.
        if (player.m_9236_().f_46443_) return;
        ServerLevel level = (ServerLevel) player.m_9236_();

        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        // Any phase other than 2 or 3 never spawns.
        if (phase != 2 && phase != 3) return;

        // With an interval of 2, only every second m_46467_() value reaches the probability check.
        if (level.m_46467_() % SPAWN_CHECK_INTERVAL != 0) return;

        double spawnProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB, MAX_PROB);
        // Returns only when the draw is above spawnProb, so a draw equal to it still spawns.
        if (level.f_46441_.m_188500_() > spawnProb) return;

        BlockPos spawnPos = findValidSpawnPosition(level, player);
        if (spawnPos == null) return;

        // Starts from the default state of the registered deadchicken block before any facing is
        // applied.
        BlockState deadchickenBlock = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("from_the_caves", "deadchicken")).m_49966_();

        // Random facing, horizontal if the block supports only that
        if (deadchickenBlock.m_61138_(BlockStateProperties.f_61374_)) {
            Direction[] directions = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
            // The index from m_188503_ is taken over the array length, which is 4 here and 6 in
            // the branch below.
            Direction randomDir = directions[level.f_46441_.m_188503_(directions.length)];
            deadchickenBlock = deadchickenBlock.m_61124_(BlockStateProperties.f_61374_, randomDir);
        } else if (deadchickenBlock.m_61138_(BlockStateProperties.f_61372_)) {
            Direction[] directions = Direction.values();
            Direction randomDir = directions[level.f_46441_.m_188503_(directions.length)];
            deadchickenBlock = deadchickenBlock.m_61124_(BlockStateProperties.f_61372_, randomDir);
        }

        level.m_7731_(spawnPos, deadchickenBlock, 3);

        for (int i = 0; i < 15; i++) {
            // Each particle lands within half a block of the block's centre in x and z, and up to
            // one block above its base. For example, draws of 0.2, 0.7 and 0.9 give offsets of
            // -0.3, 0.7 and 0.4.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 1.0;
            double offsetY = level.f_46441_.m_188500_() * 1.0;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 1.0;

            level.m_8767_(
                ParticleTypes.f_123762_,
                spawnPos.m_123341_() + 0.5 + offsetX,
                spawnPos.m_123342_() + offsetY,
                spawnPos.m_123343_() + 0.5 + offsetZ,
                1, 0, 0, 0, 0.05);
        }

        level.m_5594_(null, spawnPos, SoundEvents.f_12447_, SoundSource.BLOCKS, 1.0f, 0.8f);
    }

    /**
     * Tries up to 20 random columns, and each polar offset is cast to int, truncating toward zero.
     * At angle π/4 and distance 10 the offset is (7, 7), about 9.9 blocks. Within a column,
     * heights run from -10 up to +10, so the lowest matching spot is returned. After 20 failed
     * columns (at most 420 positions) it returns null.
     */
    private static BlockPos findValidSpawnPosition(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();
        for (int attempts = 0; attempts < 20; attempts++) {
            double distance = MIN_DISTANCE + level.f_46441_.m_188500_() * (MAX_DISTANCE - MIN_DISTANCE);
            double angle = level.f_46441_.m_188500_() * 2 * Math.PI;

            int offsetX = (int) (Math.cos(angle) * distance);
            int offsetZ = (int) (Math.sin(angle) * distance);

            for (int yOffset = -10; yOffset <= 10; yOffset++) {
                BlockPos checkPos = playerPos.m_7918_(offsetX, yOffset, offsetZ);

                // Free air with a solid block below and free space above
                if (level.m_8055_(checkPos).m_60795_() &&
                    level.m_8055_(checkPos.m_7495_()).m_60804_(level, checkPos.m_7495_()) &&
                    level.m_8055_(checkPos.m_7494_()).m_60795_()) {
                    return checkPos;
                }
            }
        }
        return null;
    }
}
