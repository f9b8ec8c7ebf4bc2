/*
 * Rolls on every player tick whether to summon a thief mob 8 blocks from a server player who is
 * below y 45 during phase 1 or 2. The chance comes from ChunkTensionProcedure within bounds of
 * 0.00002 and 0.00003; at the lower bound, that is about one success per 50,000 ticks. The spawn
 * column is walked down to the first block that is not air, a 2 by 2 by 2 space above it is set to
 * air, and the entity is created there.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVES2STEALEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnThiefProcedure {
	private static final double BASE_PROB = 0.00002;
	private static final double MAX_PROB = 0.00003;
	private static final int RADIUS = 8;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
		if (!(ev.player instanceof ServerPlayer player))
			return;
		if (player.m_9236_().m_5776_())
			return;
		ServerLevel level = (ServerLevel) player.m_9236_();
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 1 && phase != 2)
			return;

		double dynamicProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB, MAX_PROB);

		double x = player.m_20185_(), y = player.m_20186_(), z = player.m_20189_();
		// Players at or above y 45 return before the random draw; otherwise a draw at or above the
		// probability ends the tick.
		if (y >= 45.0 || Math.random() >= dynamicProb)
			return;

		double angle = Math.random() * Math.PI * 2;
		double spawnX = x + Math.cos(angle) * RADIUS;
		double spawnZ = z + Math.sin(angle) * RADIUS;
		// A point on a circle of radius 8 around the player, at the player's height.
		BlockPos ground = BlockPos.m_274561_(spawnX, y, spawnZ);
		// Walks down through air, stopping at y 0 if the column is air all the way down.
		while (ground.m_123342_() > 0 && level.m_8055_(ground).m_60795_())
			ground = ground.m_7495_();
		BlockPos spawnPos = ground.m_7494_();

		// Sets the spawn cell and its neighbours in +x, +y and +z to air, whatever they held, and
		// nothing records their earlier states.
		for (int dx = 0; dx < 2; dx++)
			for (int dy = 0; dy < 2; dy++)
				for (int dz = 0; dz < 2; dz++)
					level.m_7731_(spawnPos.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_(), 3);

		Entity e = FromTheCavesModEntities.FROMTHECAVES_2_STEAL.get().m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
		// The adjustments run only when the created entity is the thief type.
		if (e instanceof FROMTHECAVES2STEALEntity thief) {
			thief.m_21557_(false);
			thief.m_21530_();
		}
	}
}
