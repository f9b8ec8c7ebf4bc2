/*
 * Spawns a single stab entity near a player during phase 2 once that player's cross-use count in
 * persistent data reaches 1000. The player is then marked so it never happens twice. A failed
 * placement leaves the mark unset, so the spawn is retried on a later tick.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVES3STABEntity;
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
public class SpawnPhase3StabProcedure {

	private static final int MIN_DIST = 8;
	private static final int MAX_DIST = 20;
	/**
	 * Both keys live in the player's persistent NBT; the count is only read here, while the flag
	 * is both read and written.
	 */
	private static final String CROSS_USES_KEY = "fromthecaves_cross_uses";
	private static final String SPAWNED_FLAG = "stab_spawned";

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		Player player = ev.player;
		if (player.m_9236_().m_5776_()) return;
		ServerLevel level = (ServerLevel) player.m_9236_();

		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 2) return;

		CompoundTag persistent = player.getPersistentData();
		if (persistent.m_128471_(SPAWNED_FLAG)) return;

		int crossUses = persistent.m_128451_(CROSS_USES_KEY);
		// Spawns once the count reaches 1000.
		if (crossUses < 1000) return;

		// Radius in [8, 20): a draw of 0.25 gives 8 + 0.25 * 12 = 11 blocks, at the player's own y
		// rather than a surface height.
		double dist = MIN_DIST + level.f_46441_.m_188500_() * (MAX_DIST - MIN_DIST);
		double angle = level.f_46441_.m_188500_() * Math.PI * 2;
		Vec3 spawnV = player.m_20182_().m_82520_(Math.cos(angle) * dist, 0.0, Math.sin(angle) * dist);
		BlockPos spawnPos = new BlockPos((int) Math.floor(spawnV.f_82479_), (int) Math.floor(spawnV.f_82480_), (int) Math.floor(spawnV.f_82481_));
		// If the block at the chosen spot fails the state test, the tick returns before the flag
		// is set.
		if (!level.m_8055_(spawnPos).m_60795_()) return;

		FROMTHECAVES3STABEntity stab = FromTheCavesModEntities.FROMTHECAVES_3_STAB.get().m_20615_(level);
		if (stab == null) return;
		stab.m_21557_(false);
		stab.m_7678_(spawnV.f_82479_, spawnV.f_82480_, spawnV.f_82481_, 0.0f, 0.0f);
		level.m_7967_(stab);

		EventLogProcedure.logEvent(level, "Phase 3 Stab spawned");

		// These fields are written after m_7967_ has been called; stabStart records the game time
		// of the spawn.
		CompoundTag data = stab.getPersistentData();
		data.m_128356_("stabStart", level.m_46467_());
		data.m_128405_("stabPhase", 0);
		data.m_128405_("stabHits", 0);

		// Set last, so it is only reached after every earlier step has passed.
		persistent.m_128379_(SPAWNED_FLAG, true);
	}
}
