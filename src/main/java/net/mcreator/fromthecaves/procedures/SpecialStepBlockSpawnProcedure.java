/*
 * Each player tick, this may place a step block near the player. The handler acts only at the end
 * phase of the tick and only in game phases 1 to 3. It gets a probability for this player from
 * ChunkTensionProcedure, bounded by BASE_PROB and MAX_PROB, and rolls it against the level's
 * random source. On success, spawnStepBlock tries up to five random horizontal offsets.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Set;

import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpecialStepBlockSpawnProcedure {
	// Per-tick spawn probability bounds, scaled by chunk tension
	private static final double BASE_PROB = 8e-31;
	private static final double MAX_PROB = 1e-23;
	private static final int MIN_DIST = 5;
	private static final int MAX_DIST = 15;
	private static final int TELEPORT_RADIUS = 3;

	/**
	 * Offsets whose block at the player's height is not in this set are skipped.
	 */
	private static final Set<Block> BASE_BLOCKS = Set.of(Blocks.f_50069_, Blocks.f_50652_, Blocks.f_50440_,
			Blocks.f_49992_, Blocks.f_50705_, Blocks.f_50741_, Blocks.f_50742_, Blocks.f_50743_, Blocks.f_49999_,
			Blocks.f_50000_, Blocks.f_50001_, Blocks.f_50002_);

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Handling only the END phase keeps the spawn roll to once per player tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		Player player = event.player;
		if (player.m_9236_().f_46443_)
			return;
		ServerLevel level = (ServerLevel) player.m_9236_();
		// Only in game phases 1, 2, 3
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 1 && phase != 2 && phase != 3)
			return;

		// BASE_PROB and MAX_PROB are passed on as bounds for the computed probability.
		double dynamicProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB, MAX_PROB);

		if (level.f_46441_.m_188500_() < dynamicProb) {
			spawnStepBlock(level, player);
		}
	}

	// Tries a few random spots in a ring around the player and places a step block on the first suitable one
	private static void spawnStepBlock(ServerLevel level, Player player) {
		var ppos = player.m_20183_();
		var rand = level.f_46441_;
		// At most five tries are made, so a roll can end with nothing placed.
		for (int i = 0; i < 5; i++) {
			// MAX_DIST*2+1 gives 31 values, and subtracting MAX_DIST centres them on the player.
			int dx = rand.m_188503_(MAX_DIST * 2 + 1) - MAX_DIST;
			int dz = rand.m_188503_(MAX_DIST * 2 + 1) - MAX_DIST;
			int distSq = dx * dx + dz * dz;
			// Worked case: dx=3, dz=4 gives 25 and is kept, while dx=2, dz=4 gives 20 and is too
			// close. dx=15, dz=15 gives 450 and is past the ring's 225.
			if (distSq < MIN_DIST * MIN_DIST || distSq > MAX_DIST * MAX_DIST)
				continue;
			var basePos = ppos.m_7918_(dx, 0, dz);
			var baseState = level.m_8055_(basePos);
			if (!BASE_BLOCKS.contains(baseState.m_60734_()))
				continue;
			// The step goes on the block above the matched base block, not in its place.
			var placePos = basePos.m_7494_();
			if (level.m_46859_(placePos)) {
				level.m_46597_(placePos, FromTheCavesModBlocks.STEP.get().m_49966_());
				// Returning here caps each roll at one placed step block.
				return;
			}
		}
	}
}
