/*
 * During phase 2 at night, now and then spawns a FROMTHECAVESBED entity one block above a player's
 * bed position. At the end of each player tick on the server, the chance comes from
 * ChunkTensionProcedure between BASE_PROB and MAX_PROB. The spawn goes ahead only when the bed is
 * in the player's current dimension.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.animatable.GeoEntity;

@Mod.EventBusSubscriber
public class SpawnOnPlayerBedProcedure {

	/**
	 * These are the same bounds as the behind-player spawn, passed to ChunkTensionProcedure.
	 */
	private static final double BASE_PROB = 0.000065;
	private static final double MAX_PROB = 0.00009;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		execute(event.player.m_9236_(), event.player.m_20185_(), event.player.m_20186_(), event.player.m_20189_(), event.player);
	}

	public static void execute(LevelAccessor worldAcc, double x, double y, double z, Entity entity) {
		if (!(entity instanceof ServerPlayer player)) return;
		if (!(worldAcc instanceof ServerLevel world)) return;

		if (PhaseManagerProcedure.getCurrentPhase(worldAcc) != 2) return;

		double dynamicProb = ChunkTensionProcedure.getDynamicProbability(
				world,
				player,
				BASE_PROB,
				MAX_PROB
		);

		// The day time is reduced to one 24000-tick cycle: 36500 gives 12500, which counts as
		// night, while exactly 12000 does not.
		long dayTime = world.m_6106_().m_6792_() % 24000;
		boolean isNight = dayTime > 12000;

		// Night is tested first, so no random number is drawn during the day.
		if (isNight && Math.random() < dynamicProb) {

			// Players without a bed position, or whose bed is in another dimension, return here.
			BlockPos bedPos = player.m_8961_();
			if (bedPos == null || !world.m_46472_().equals(player.m_8963_())) return;

			// The spawn position is the block above the bed position, not the player's position.
			Entity mob = FromTheCavesModEntities.FROMTHECAVESBED.get().m_262496_(
					world,
					bedPos.m_7494_(),
					MobSpawnType.MOB_SUMMONED
			);

			// Only a result that is both a GeoEntity and a Mob gets m_21557_(true) and is turned
			// to look at the player; any other result is left as spawned.
			if (mob instanceof GeoEntity && mob instanceof Mob bedMob) {
				bedMob.m_21557_(true);
				bedMob.m_21563_().m_148051_(player);
			}
		}
	}
}
