/*
 * On each server-side player tick, this may place an upside-down cross block at a sky-less spot
 * near the player. It only runs when the config toggle is on, in phases 0–2, and (outside the
 * Nether) below y=55. It first rolls a chance scaled by ChunkTensionProcedure, so the placement
 * search only runs on a hit. The search samples up to MAX_TRIES points in a ring around the player
 * and scans each column top-down, placing at the first spot that passes every check. In the Nether
 * the crimson variant is placed.
 */
package net.mcreator.fromthecaves.procedures;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnUpsideDownCrossProcedure {
    /**
     * Bounds handed to getDynamicProbability; a roll succeeds when nextDouble() falls below the
     * result, so 0.0001 is about one success per 10,000 eligible player ticks.
     */
    private static final double BASE_PROB = 0.0001;
    private static final double MAX_PROB  = 0.0002;
    /**
     * Ring radius in blocks; distance is uniform between the two, e.g. a roll of 0.5 gives 8 + 0.5
     * * 56 = 36.
     */
    private static final double MIN_DIST  = 8.0;
    private static final double MAX_DIST  = 64.0;
    /**
     * Sample points per successful roll; if none yields a spot, nothing is placed and the roll is
     * spent.
     */
    private static final int    MAX_TRIES = 10;

    /**
     * Tested against the block directly under the candidate, so the cross is never set on any of
     * these even when they render as full blocks.
     */
    private static final Set<Block> FORBIDDEN_GROUND_BLOCKS = ImmutableSet.of(
        Blocks.f_50069_, Blocks.f_152550_, Blocks.f_50334_, Blocks.f_50228_, Blocks.f_50122_,
        Blocks.f_152496_, Blocks.f_49997_, Blocks.f_49996_, Blocks.f_152505_, Blocks.f_49995_,
        Blocks.f_50173_, Blocks.f_50264_, Blocks.f_50059_, Blocks.f_50089_, Blocks.f_152469_,
        Blocks.f_152468_, Blocks.f_152506_, Blocks.f_152473_, Blocks.f_152479_, Blocks.f_152472_,
        Blocks.f_152474_, Blocks.f_50331_, Blocks.f_49998_, Blocks.f_50722_, Blocks.f_50450_,
        Blocks.f_50134_, Blocks.f_50699_, Blocks.f_50695_, Blocks.f_50696_, Blocks.f_50697_,
        Blocks.f_50698_
    );

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
    // 1) گیت "OFF بودن"
    if (!ConfigScreenConfiguration.UPSIDE_DOWN_CROSS_SPAWN_ENABLED.get()) return;

    // Only the END phase on the server continues, so the check runs once per player per tick.
    if (event.phase != TickEvent.Phase.END || event.player.level().isClientSide()) return;
    if (!(event.player instanceof ServerPlayer player)) return;
    if (!(player.level() instanceof ServerLevel server)) return;

    var dim = server.dimension();
    // Decides both the height rule and which cross variant is placed.
    boolean isNether = (dim == Level.NETHER);

    // 2) outside the Nether only below y=55
    if (!isNether && player.getY() >= 55) return;

    // phase gate
    int phase = PhaseManagerProcedure.getCurrentPhase(server);
    if (phase < 0 || phase > 2) return;

    double dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, player, BASE_PROB, MAX_PROB);
    if (server.random.nextDouble() >= dynamicProb) return;

    RandomSource rnd = server.random;
    for (int i = 0; i < MAX_TRIES; i++) {
        double angle = rnd.nextDouble() * Math.PI * 2.0;
        double dist  = MIN_DIST + rnd.nextDouble() * (MAX_DIST - MIN_DIST);

        int x = (int)(player.getX() + Math.cos(angle) * dist);
        int z = (int)(player.getZ() + Math.sin(angle) * dist);

        // Top-down from 10 above to 20 below the player, so the highest qualifying air block in
        // the column wins, after at most 31 heights.
        for (int yOffset = 10; yOffset >= -20; yOffset--) {
            int y = (int)player.getY() + yOffset;
            BlockPos pos = new BlockPos(x, y, z);

            if (server.isOutsideBuildHeight(pos)) continue;

            BlockState at     = server.getBlockState(pos);
            BlockState below  = server.getBlockState(pos.below());

            if (!at.isAir() || !below.isSolidRender(server, pos.below())) continue;
            if (server.canSeeSky(pos)) continue;
            if (FORBIDDEN_GROUND_BLOCKS.contains(below.getBlock())) continue;

            boolean ok = true;
            // Requires the 2x2x2 cube starting at pos toward +x, +y and +z to be all air, leaving
            // room beside and above the cross.
            for (int dx = 0; dx <= 1 && ok; dx++)
                for (int dz = 0; dz <= 1 && ok; dz++)
                    for (int dy = 0; dy <= 1 && ok; dy++) {
                        if (!server.getBlockState(pos.offset(dx, dy, dz)).isAir()) ok = false;
                    }
            if (!ok) continue;

            BlockState crossState = isNether
                    ? FromTheCavesModBlocks.CRIMSON_UPSIDE_DOWN_CROSS.get().defaultBlockState()
                    : FromTheCavesModBlocks.UPSIDE_DOWN_CROSS.get().defaultBlockState();

            // Flag 3 updates neighbours and sends the change to clients; returning here ends both
            // loops after the first placement.
            server.setBlock(pos, crossState, 3);
            return;
        }
    }
}

}
