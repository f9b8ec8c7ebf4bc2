/*
 * Each end-of-tick server player event may place a deadvillager_2 block near that player, but only
 * in phases 2 and 3, only on ticks divisible by two, and only if a chance adjusted by chunk
 * tension succeeds. onPlayerTick does the gating, the roll and the placement.
 * findValidSpawnPosition finds the spot, and when it returns null no block is placed on that tick.
 * Every random draw uses the level's own random source.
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

/**
 * Spawn Deadvillager2 with Stage-Based Logic
 * - Base probability: 3.5e-6 (adjusted by chunk tension)
 * - Spawn only in Phase 2 and Phase 3
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Deadvillager2SpawnProcedure {
    /**
     * The level's tick counter is divided by this value, so a roll happens only on ticks whose
     * count is divisible by 2.
     */
    private static final int SPAWN_CHECK_INTERVAL = 2; // Check every 2 ticks
    /**
     * This value and MAX_PROB go to ChunkTensionProcedure.getDynamicProbability, which works out
     * the chance used for each roll.
     */
    private static final double BASE_PROB = 3.5e-6;
    private static final double MAX_PROB = 5.0e-6;
    /**
     * These set the range of the random radius. Because the offsets are cut to whole numbers, a
     * spot can end up a little closer than 9 blocks.
     */
    private static final int MIN_DISTANCE = 9;
    private static final int MAX_DISTANCE = 32;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;

        Player player = event.player;
        if (player.m_9236_().f_46443_)
            return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        // The phase is read before the interval check, so it is fetched on every end-of-tick
        // event, even on ticks that skip the roll.
        int phase = PhaseManagerProcedure.getCurrentPhase(level);

        // Only spawn in Phase 2 and 3
        if (phase != 2 && phase != 3)
            return;

        // Check interval
        if (level.m_46467_() % SPAWN_CHECK_INTERVAL != 0)
            return;

        // Calculate dynamic probability based on chunk tension
        double spawnProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB, MAX_PROB);

        // A draw above spawnProb ends the tick, so a higher probability from the tension
        // calculation lets more rolls through.
        if (level.f_46441_.m_188500_() > spawnProb)
            return;

        // Find valid spawn position near player
        BlockPos spawnPos = findValidSpawnPosition(level, player);
        // The roll has already passed at this point, so if no spot is found, that success is lost.
        if (spawnPos == null)
            return;

        // Spawn deadvillager2 block
        BlockState deadvillager2Block = BuiltInRegistries.f_256975_
                .m_7745_(new ResourceLocation("from_the_caves", "deadvillager_2")).m_49966_();

        // Set random facing
        if (deadvillager2Block.m_61138_(BlockStateProperties.f_61374_)) {
            // This property uses only the four horizontal directions. The other branch picks from
            // all six directions.
            Direction[] directions = { Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST };
            Direction randomDir = directions[level.f_46441_.m_188503_(directions.length)];
            deadvillager2Block = deadvillager2Block.m_61124_(BlockStateProperties.f_61374_, randomDir);
        } else if (deadvillager2Block.m_61138_(BlockStateProperties.f_61372_)) {
            Direction[] directions = Direction.values();
            Direction randomDir = directions[level.f_46441_.m_188503_(directions.length)];
            deadvillager2Block = deadvillager2Block.m_61124_(BlockStateProperties.f_61372_, randomDir);
        }

        // Place the block
        level.m_7731_(spawnPos, deadvillager2Block, 3);

        // Spawn particles and sound
        for (int i = 0; i < 15; i++) {
            // Each particle is placed around the block's centre, shifted by 0.5 on x and z, and
            // raised from the block's base.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 1.0;
            double offsetY = level.f_46441_.m_188500_() * 1.0;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 1.0;
            level.m_8767_(ParticleTypes.f_123762_, spawnPos.m_123341_() + 0.5 + offsetX, spawnPos.m_123342_() + offsetY,
                    spawnPos.m_123343_() + 0.5 + offsetZ, 1, 0, 0, 0, 0.05);
        }
        level.m_5594_(null, spawnPos, SoundEvents.f_12447_, SoundSource.BLOCKS, 1.0f, 0.8f);
    }

    /**
     * Finds a valid spawn position near the player
     */
    private static BlockPos findValidSpawnPosition(ServerLevel level, Player player) {
        BlockPos playerPos = player.m_20183_();

        // Try to find a valid spawn spot within range
        for (int attempts = 0; attempts < 20; attempts++) {
            // Random distance and angle
            double distance = MIN_DISTANCE + level.f_46441_.m_188500_() * (MAX_DISTANCE - MIN_DISTANCE);
            // Example: a distance of 9.0 at an angle of π/4 gives 6.36 on each axis, which the int
            // cast cuts to 6, about 8.5 blocks away.
            double angle = level.f_46441_.m_188500_() * 2 * Math.PI;

            int offsetX = (int) (Math.cos(angle) * distance);
            int offsetZ = (int) (Math.sin(angle) * distance);

            // Try different Y positions (search up and down)
            for (int yOffset = -10; yOffset <= 10; yOffset++) {
                // Each column is scanned from 10 below the player to 10 above, so the lowest spot
                // that qualifies is returned.
                BlockPos checkPos = playerPos.m_7918_(offsetX, yOffset, offsetZ);

                // Check if spawn location is valid
                if (level.m_8055_(checkPos).m_60795_() &&
                        level.m_8055_(checkPos.m_7495_()).m_60804_(level, checkPos.m_7495_()) &&
                        level.m_8055_(checkPos.m_7494_()).m_60795_()) {
                    // A spot qualifies when the spot itself and the block above both pass the
                    // first state test and the block below passes the second test.
                    return checkPos;
                }
            }
        }

        // The search gives up after 20 columns of 21 heights each, which is at most 420 positions.
        return null; // No valid position found
    }
}
