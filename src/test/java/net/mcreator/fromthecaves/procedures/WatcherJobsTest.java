package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Mob;

/** Jobs 38-44: watchers and stalkers, from their spawner to the end of their state machine. */
class WatcherJobsTest extends MobJobsBase {
	/** Job 38: below Y 50 the trio spawns; the watcher, come close and seen, retreats and is discarded. */
	@Test
	void undergroundTrio() {
		start(1, "Phase1WatcherProcedure", "WatcherEyesProcedure", "WatcherJumpscareProcedure");
		cave(40);
		fire();
		one("peyes_spawnTime");
		one("jumpscare_mob");
		Mob mob = one("phase1watcher_mob");
		host.player.teleportTo(mob.getX() + 5, 40, mob.getZ());
		host.tick(1);
		assertTrue(mob.getPersistentData().getBoolean("stalker_retreating"));
		host.tick(160);
		assertTrue(mob.isRemoved());
	}

	/** Job 39: at night above Y 50 the trio spawns, and in a house a corner stalker that hides when stared at. */
	@Test
	void surfaceTrioAndHouseCornerStalker() {
		start(1, "Phase1WatcherOutProcedure", "WatcherEyesOutsideProcedure", "WatcherJumpscareOutProcedure", "HouseCornerStalkerProcedure");
		level.setDayTime(18000);
		house(true);
		host.player.teleportTo(0.5, 64, 1.5);
		fire();
		one("peyes_spawnTime");
		one("jumpscare_mob");
		one("phase1watcher_mob");
		Mob mob = one("hcs_houseCorner");
		house(false);
		lookAt(mob);
		host.tick(21);
		assertTrue(mob.getPersistentData().getBoolean("hcs_hiding"));
		host.tick(40);
		assertTrue(mob.isRemoved());
	}

	/** Job 40: the "phase 0" watchers spawn in phase 1 too (no phase check); come within 14 blocks, one flees and goes. */
	@Test
	void phaseZeroWatchersRunInPhaseOne() {
		start(1, "Phase0WatchersProcedure");
		cave(40);
		fire();
		Mob mob = one("poyes_spawnTime");
		host.player.teleportTo(mob.getX() + 10, mob.getY(), mob.getZ());
		host.tick(1);
		assertTrue(mob.getPersistentData().getBoolean("poyes_running"));
		host.tick(200);
		assertTrue(mob.isRemoved());
	}

	/** Job 41: the far mob's spawners, each in its place; the cave watcher crouches, is alerted, stares, runs off and goes. */
	@Test
	void farStalkers() {
		start(2, "CaveWatcherProcedure", "SpawnFarMobProcedure", "StoneWatcherProcedure", "OutsideWatcherProcedure", "TreeWatcherProcedure");
		cave(40);
		for (int y = 40; y < 43; y++)
			set(20, y, 0, "stone");
		fire();
		one("isStalkerMob");
		one("stoneWatcher");
		Mob mob = one("isCaveWatcher");
		assertTrue(mob.m_6144_());
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		for (int y = 64; y < 67; y++)
			set(0, y, 20, "oak_log");
		host.player.teleportTo(0.5, 64, 0.5);
		fire();
		one("isOutsideWatcher");
		one("treeWatcher");
		host.player.teleportTo(mob.getX() + 10, 40, mob.getZ());
		host.tick(1);
		assertTrue(mob.getPersistentData().getBoolean("alerted"));
		assertFalse(mob.m_6144_());
		host.tick(60);
		assertTrue(mob.getPersistentData().getBoolean("runningToHide"));
		host.tick(101);
		assertTrue(mob.isRemoved());
	}
}
