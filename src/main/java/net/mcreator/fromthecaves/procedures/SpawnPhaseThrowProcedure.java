/*
 * Occasionally spawns a throw entity 7 to 20 blocks from a player during phase 2, as long as none
 * is already within 20 blocks of them. It then seeds four throw.* flags, all false, in the
 * entity's persistent data. There is no per-player flag, so the only limits are the random roll
 * and the nearby check.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.List;

import net.mcreator.fromthecaves.entity.FROMTHECAVESTHROWEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpawnPhaseThrowProcedure {

	private static final int MIN_DIST = 7;
	private static final int MAX_DIST = 20;

	private static final double SPAWN_CHANCE = 5e-22;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		Player player = ev.player;
		if (player.m_9236_().m_5776_()) return;
		ServerLevel level = (ServerLevel) player.m_9236_();

		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 2) return;

		// A draw below 5e-22 passes, and this roll runs before the entity search.
		if (level.f_46441_.m_188500_() >= SPAWN_CHANCE) return;

		// The search box is the player's bounding box grown by 20 in every direction.
		List<FROMTHECAVESTHROWEntity> nearby = level.m_45976_(FROMTHECAVESTHROWEntity.class, player.m_20191_().m_82400_(20.0D));
		if (!nearby.isEmpty()) return;

		// Radius 7 + r * 13: a draw of 0.5 gives 13.5 blocks, at the player's own y. If the spot
		// fails the block check, this tick is simply skipped.
		double dist = MIN_DIST + level.f_46441_.m_188500_() * (MAX_DIST - MIN_DIST);
		double angle = level.f_46441_.m_188500_() * Math.PI * 2;
		Vec3 spawnV = player.m_20182_().m_82520_(Math.cos(angle) * dist, 0.0, Math.sin(angle) * dist);
		BlockPos spawnPos = new BlockPos((int) Math.floor(spawnV.f_82479_), (int) Math.floor(spawnV.f_82480_), (int) Math.floor(spawnV.f_82481_));
		if (!level.m_8055_(spawnPos).m_60795_()) return;

		FROMTHECAVESTHROWEntity thr = FromTheCavesModEntities.FROMTHECAVESTHROW.get().m_20615_(level);
		if (thr == null) return;
		thr.m_21557_(false);
		thr.m_7678_(spawnV.f_82479_, spawnV.f_82480_, spawnV.f_82481_, 0.0f, 0.0f);

		level.m_7967_(thr);

		EventLogProcedure.logEvent(level, "Phase Throw spawned");

		// The flags are written after the entity is added, and each one starts false.
		CompoundTag data = thr.getPersistentData();
		data.m_128379_("throw.started", false);
		data.m_128379_("throw.restored", false);
		data.m_128379_("throw.forced", false);
		data.m_128379_("throw.lookRestored", false);
	}
}
