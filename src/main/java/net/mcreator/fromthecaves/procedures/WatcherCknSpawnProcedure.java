package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class WatcherCknSpawnProcedure {

	private static final double BASE_PROB = 0.00001;
	private static final double MAX_PROB  = 0.00002;
	private static final double MIN_DIST  = 23.0;
	private static final double MAX_DIST  = 40.0;
	private static final double TRIGGER_DISTANCE = 4.0;
	private static final int LOOK_TRIGGER_TICKS = 25;
	private static final String KEY_LOOK_START = "pckn_lookStart";
	private static final int MAX_SPAWN_ATTEMPTS = 10;

	// ========= spawn during phase 2 =========
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;

		Player player = event.player;
		if (player.m_9236_().m_5776_()) return;

		ServerLevel level = (ServerLevel) player.m_9236_();

		// Get current phase
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 2) return; // only in phase 2

		// --- Dynamic probability ---
		double dynamicProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB, MAX_PROB);
		// Math.random() is in [0,1), so a probability of 0 never spawns. At 0.00002 per player
		// tick, a spawn comes about once per 50,000 ticks.
		if (Math.random() >= dynamicProb) return;

		// Find safe position near the player
		BlockPos spawnPos = findGroundPosition(level, player, MIN_DIST, MAX_DIST);
		if (spawnPos == null) return;

		// Spawn CKN
		Mob pckn = FromTheCavesModEntities.WATCHER_CKN.get()
				.m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
		// A null result means nothing was spawned, so the setup below is skipped.
		if (pckn == null) return;

		pckn.m_20242_(false);
		pckn.m_21557_(false);
		pckn.m_21530_();

		// Reset watch timer
		var data = pckn.getPersistentData();
		// The key is cleared so a fresh spawn starts with no stare timer.
		data.m_128473_(KEY_LOOK_START);
	}

	/**
	 * Try to find an air block with solid ground below at a given distance
	 * around the player. Limited number of attempts.
	 */
	private static BlockPos findGroundPosition(ServerLevel level, Player player, double minDist, double maxDist) {
		for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
			double angle = Math.random() * Math.PI * 2;
			// The horizontal distance is 23 to 40 blocks from the player.
			double dist = minDist + Math.random() * (maxDist - minDist);

			double sx = player.m_20185_() + Math.cos(angle) * dist;
			double sz = player.m_20189_() + Math.sin(angle) * dist;
			int sy = (int) player.m_20186_(); // player's current level as base

			// Scan downward from slightly above player height
			var columnPos = new BlockPos((int) sx, sy, (int) sz);
			// The scan runs from 4 above the player's y down to the level's lower bound. The first
			// match, which is the highest, wins; one attempt may scan hundreds of blocks.
			for (int y = sy + 4; y >= level.m_141937_(); y--) {
				BlockPos testPos = new BlockPos((int) sx, y, (int) sz);
				BlockPos belowPos = testPos.m_7495_();
				if (!level.m_46749_(testPos) || !level.m_46749_(belowPos)) continue;

				var state = level.m_8055_(testPos);
				var belowState = level.m_8055_(belowPos);
				var fluidState = belowState.m_60819_();

				// must be air at position, non-air ground below without a fluid source, not the excluded block
				if (!state.m_60795_()) continue;
				if (belowState.m_60795_()) continue;
				if (fluidState.m_76170_()) continue;
				if (belowState.m_60734_() == Blocks.f_50752_) continue;

				return testPos;
			}
		}
		return null;
	}

	// ========= Watcher CKN logic (look-at → revert to chicken) =========
	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent event) {
		Entity entity = event.getEntity();
		if (!(entity instanceof Mob mob)) return;
		// This fires for every living entity, so the type filter returns early for everything
		// else.
		if (!mob.m_6095_().equals(FromTheCavesModEntities.WATCHER_CKN.get())) return;

		if (mob.m_9236_().m_5776_()) return;
		ServerLevel level = (ServerLevel) mob.m_9236_();

		var data = mob.getPersistentData();
		long now = level.m_46467_(); // server tick

		// Find nearest player
		Player player = level.m_45930_(mob, 64.0);
		if (player == null) return;

		double dist = mob.m_20270_(player);

		// If player gets very close → transform back to chicken immediately
		if (dist <= TRIGGER_DISTANCE) {
			revertToChicken(mob, level);
			return;
		}

		// Check line-of-sight and look direction
		boolean hasLOS = player.m_142582_(mob);

		Vec3 playerLook = player.m_20252_(1f).m_82541_();
		Vec3 toMob = new Vec3(
				mob.m_20185_() - player.m_20185_(),
				mob.m_20186_() - player.m_20188_(),
				mob.m_20189_() - player.m_20189_()
		);

		// A zero-length vector cannot be normalised, so the check returns before normalising.
		if (toMob.m_82556_() == 0.0) {
			// inside player's eye, reset timer
			data.m_128473_(KEY_LOOK_START);
			return;
		}
		toMob = toMob.m_82541_();

		// Both vectors are unit length, so the dot is the cosine of the angle between them.
		double dot = playerLook.f_82479_ * toMob.f_82479_ +
				playerLook.f_82480_ * toMob.f_82480_ +
				playerLook.f_82481_ * toMob.f_82481_;

		// cos ~ 0.95 corresponds to ~ 18 degrees (cone)
		boolean inSightCone = dot > 0.95 && hasLOS;

		if (inSightCone) {
			if (!data.m_128441_(KEY_LOOK_START)) {
				data.m_128356_(KEY_LOOK_START, now);
			} else {
				long started = data.m_128454_(KEY_LOOK_START);
				// The first in-cone tick only records the start. Reverting needs 25 more ticks,
				// about 1.25 s at 20 ticks per second.
				if (now - started >= LOOK_TRIGGER_TICKS) {
					// Player has stared long enough → revert to normal chicken
					revertToChicken(mob, level);
				}
			}
		} else {
			// breaks contact → reset timer
			data.m_128473_(KEY_LOOK_START);
		}
	}

	/**
	 * Convert the current Watcher-CKN back into a normal chicken
	 */
	private static void revertToChicken(Mob possessed, ServerLevel level) {
		// Position and rotation are captured before the watcher is removed.
		BlockPos pos = possessed.m_20183_();
		float yaw = possessed.m_146908_();
		float pitch = possessed.m_146909_();

		possessed.m_146870_(); // delete Watcher

		// The watcher is already removed; if creation returns null, no chicken replaces it.
		Mob chicken = (Mob) EntityType.f_20555_.m_20615_(level);
		if (chicken != null) {
			// +0.5 centres the chicken on the block, and +0.1 lifts it slightly above the block's
			// base.
			chicken.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.1,
					pos.m_123343_() + 0.5, yaw, pitch);
			chicken.m_21557_(false);
			chicken.m_21530_();
			level.m_7967_(chicken);
		}
	}
}
