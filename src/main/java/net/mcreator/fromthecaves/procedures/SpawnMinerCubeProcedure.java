/*
 * Gives a player below Y 50 in phases 1 or 2 a rare chance, on each server tick, to have a miner
 * entity appear inside the rock ahead, but only while they stand in a tight enclosed space. The
 * spawn hollows a 2x2x2 cube of solid blocks 10 to 30 blocks along the player's line of sight,
 * then places the miner there holding a diamond pickaxe and tagged with the player's UUID.
 * Protected blocks in the cube stay in place and are handed to ProtectedBlocksProcedure to be
 * marked and cached instead of removed.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESMINEREntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnMinerCubeProcedure {

    private static final double BASE_PROB = 0.000045;
    private static final double MAX_PROB  = 0.00006;

    private static final double MIN_DIST = 10.0;
    private static final double MAX_DIST = 30.0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.level();
        if (level.isClientSide() || !(level instanceof ServerLevel server)) return;

        // Only spawn in phases 1 or 2
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 1 && phase != 2) return;

        if (player.getY() >= 50) return;

        BlockPos ppos = player.blockPosition();
        // The cheap neighbourhood check runs before the probability roll.
        if (!isClosedTunnel(server, ppos)) return;

        RandomSource rnd = server.getRandom();

        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB, "SpawnMinerCube")) {
            return;
        }

        Vec3 look = player.getViewVector(1.0F).normalize();
        double dist = MIN_DIST + rnd.nextDouble() * (MAX_DIST - MIN_DIST);
        Vec3 eyePos = player.getEyePosition(1);
        Vec3 base = eyePos.add(look.scale(dist));
        // Subtracting 0.5 before flooring centres the cube, which spans bx to bx+2, within half a
        // block of the target point; for example, x 10.4 gives bx 9 and a cube centre at 10.
        int bx = (int) Math.floor(base.x - 0.5);
        int by = (int) Math.floor(base.y - 0.5);
        int bz = (int) Math.floor(base.z - 0.5);

        BlockPos basePos = new BlockPos(bx, by, bz);
        // When the aimed point is air, snaps to the nearest non-air block within 5 blocks
        // horizontally and vertically; with none found, nothing changes.
        if (server.getBlockState(basePos).isAir()) {
            basePos = BlockPos.findClosestMatch(basePos, 5, 5, p -> {
                BlockState s = server.getBlockState(p);
                return !s.isAir();
            }).orElse(null);
            if (basePos == null) return;
            bx = basePos.getX(); by = basePos.getY(); bz = basePos.getZ();
        }

        // All eight cells must be non-air, so the cube is fully buried; this check runs before any
        // block is touched, so an abort leaves the world unchanged.
        for (int dx = 0; dx < 2; dx++) {
            for (int dy = 0; dy < 2; dy++) {
                for (int dz = 0; dz < 2; dz++) {
                    BlockPos bp = new BlockPos(bx + dx, by + dy, bz + dz);
                    if (server.getBlockState(bp).isAir()) return;
                }
            }
        }

        for (int dx = 0; dx < 2; dx++) {
            for (int dy = 0; dy < 2; dy++) {
                for (int dz = 0; dz < 2; dz++) {
                    BlockPos bp = new BlockPos(bx + dx, by + dy, bz + dz);
                    BlockState state = server.getBlockState(bp);
                    if (ProtectedBlocksProcedure.isProtected(state)) {
                        ProtectedBlocksProcedure.markModCausedBreak(bp);
                        ProtectedBlocksProcedure.cacheBlockData(server, bp);
                    } else {
                    // setBlockAndUpdate notifies neighbours and clients of the change.
                    server.setBlockAndUpdate(bp, Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }
        FROMTHECAVESMINEREntity miner = new FROMTHECAVESMINEREntity(FromTheCavesModEntities.FROMTHECAVESMINER.get(), server);
        // Feet on the bottom layer, centred in the cube's corner column at bx, bz.
        miner.moveTo(bx + 0.5, by, bz + 0.5, 0f, 0f);
        miner.getPersistentData().putBoolean("isMiner", true);
        miner.getPersistentData().putUUID("targetUUID", player.getUUID());
        miner.getPersistentData().putLong("lookStartTick", -1);
        miner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        if ((Object) miner instanceof Mob m) m.setNoAi(false);
        server.addFreshEntity(miner);
        EventLogProcedure.logEvent(server, "Miner Cube spawned");

    }

    /**
     * Counts air in the 27 cells of the 3x3x3 box around the player's feet block, including the
     * feet and head cells. A 1x2 corridor typically scores a few air blocks and passes, while an
     * open cave with more than 20 fails.
     */
    private static boolean isClosedTunnel(LevelReader world, BlockPos center) {
        int airCount = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    if (world.getBlockState(pos).isAir()) airCount++;
                }
            }
        }
        return airCount >= 2 && airCount <= 20;
    }
}
