/*
 * Occasionally places a deadpig block 9 to 32 blocks from a player on the server, marking the spot
 * with particles and a sound. Each tick end it goes on only in phase 2 or 3 from
 * PhaseManagerProcedure.getCurrentPhase and when m_46467_() is a multiple of SPAWN_CHECK_INTERVAL.
 * It then compares level.f_46441_.m_188500_() against ChunkTensionProcedure.getDynamicProbability
 * with a 3.5e-6 to 5.0e-6 range. findValidSpawnPosition returns the target or null, and null
 * places nothing.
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
public class DeadpigSpawnProcedure {

    private static final int SPAWN_CHECK_INTERVAL = 2;
    private static final double BASE_PROB = 3.5e-6;
    private static final double MAX_PROB = 5.0e-6;
    private static final int MIN_DISTANCE = 9;
    private static final int MAX_DISTANCE = 32;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // The ServerLevel cast that follows depends on this return when f_46443_ is set.
        if (player.m_9236_().f_46443_) return;
        ServerLevel level = (ServerLevel) player.m_9236_();

        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        // Phases other than 2 and 3 never reach the spawn logic.
        if (phase != 2 && phase != 3) return;

        // An interval of 2 lets only every second m_46467_() value through.
        if (level.m_46467_() % SPAWN_CHECK_INTERVAL != 0) return;

        double spawnProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB, MAX_PROB);
        // A draw equal to spawnProb still spawns; only a larger draw returns.
        if (level.f_46441_.m_188500_() > spawnProb) return;

        BlockPos spawnPos = findValidSpawnPosition(level, player);
        if (spawnPos == null) return;

        BlockState deadpigBlock = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("from_the_caves", "deadpig")).m_49966_();
        // Tries the four-way facing property first and falls back to the six-way one. The index
        // from m_188503_ is bounded by the array length, 4 or 6.
        if (deadpigBlock.m_61138_(BlockStateProperties.f_61374_)) {
            Direction[] directions = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
            Direction randomDir = directions[level.f_46441_.m_188503_(directions.length)];
            deadpigBlock = deadpigBlock.m_61124_(BlockStateProperties.f_61374_, randomDir);
        } else if (deadpigBlock.m_61138_(BlockStateProperties.f_61372_)) {
            Direction[] directions = Direction.values();
            Direction randomDir = directions[level.f_46441_.m_188503_(directions.length)];
            deadpigBlock = deadpigBlock.m_61124_(BlockStateProperties.f_61372_, randomDir);
        }

        level.m_7731_(spawnPos, deadpigBlock, 3);

        for (int i = 0; i < 15; i++) {
            // Scatters each of the 15 particles within half a block of the block's centre in x and
            // z and up to one block above its base. For example, draws of 0.1, 0.5 and 0.6 give
            // -0.4, 0.5 and 0.1.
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
     * Each of up to 20 attempts casts the polar offset to int, truncating toward zero. Angle 0
     * with distance 9.8 gives offsetX 9 and offsetZ 0. Heights are tried from -10 up to +10, so
     * the lowest qualifying block in the column wins. When all 420 checked positions fail, it
     * returns null.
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
