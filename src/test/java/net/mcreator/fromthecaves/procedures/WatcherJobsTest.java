package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.Actions;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;

/** Watchers and stalkers, from their spawner to the end of their state machine. */
class WatcherJobsTest extends MobJobsBase {
	/** Below Y 50 the trio spawns; the watcher, come close and seen, retreats and is discarded. */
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

	/** At night above Y 50 the trio spawns, and in a house a corner stalker that hides when stared at. */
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

	/** Fault mended: a chunk's house answer is not kept into the next world of the same game: where the world
	 * before had a house, a roofed room without a bed and a door gets no corner stalker. */
	@Test
	void houseAnswersDoNotCarryIntoTheNextWorld() {
		start(1);
		house(true);
		host.player.teleportTo(0.5, 64, 1.5);
		host.tick(1);
		host.stop();
		start(1, "HouseCornerStalkerProcedure");
		level.setDayTime(18000);
		house(true);
		set(2, 70, 2, "air");
		set(4, 70, 2, "air");
		host.player.teleportTo(0.5, 64, 1.5);
		fire();
		assertEquals(List.of(), mobs(m -> m.getPersistentData().contains("hcs_houseCorner")));
	}

	/** The "phase 0" watchers spawn in phase 1 too (no phase check); come within 14 blocks, one flees and goes. */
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

	/** The far mob's spawners, each in its place; the cave watcher crouches, is alerted, stares, runs off and goes. */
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

	/** The stone and the tree watcher, seen, run behind a pillar, to a spot above their feet too, and there
	 * vanish (each put as its spawner puts it, beside its anchor). */
	@Test
	void stoneAndTreeWatchersHide() {
		start(1);
		cave(40);
		for (String[] w : new String[][] { { "stone", "stoneWatcher", "stone", "spawnstoneTick" }, { "oak_log", "treeWatcher", "log", "spawnTick" } }) {
			for (int y = 40; y < 43; y++)
				set(12, y, 0, w[0]);
			Mob watcher = FromTheCavesModEntities.FROMTHECAVESFAR.get().m_262496_(level, new BlockPos(10, 40, 0), MobSpawnType.MOB_SUMMONED);
			watcher.getPersistentData().putBoolean(w[1], true);
			watcher.getPersistentData().putInt(w[2] + "X", 12);
			watcher.getPersistentData().putInt(w[2] + "Y", 40);
			watcher.getPersistentData().putLong(w[3], level.getGameTime());
			watcher.m_20049_(w[1]);
			lookAt(watcher);
			for (int i = 0; i < 100 && !watcher.isRemoved(); i++)
				host.tick(1);
			assertTrue(watcher.isRemoved(), w[1]);
		}
	}

	/** The possessed-animal watcher flees when approached; each possessed animal (their own spawn rolls are
	 * Math.random at 1e-5 a tick, so they are put there) turns into its animal within 4 blocks; the villager one runs. */
	@Test
	void possessedAnimalWatchers() {
		start(2, "WatcherPSpawnProcedure");
		cave(40);
		fire();
		Mob mob = one("pwatcher_spawnTime");
		host.player.teleportTo(mob.getX() + 10, mob.getY(), mob.getZ());
		host.tick(1);
		assertTrue(mob.getPersistentData().getBoolean("pwatcher_running"));
		host.tick(200);
		assertTrue(mob.isRemoved());
		BlockPos at = host.player.blockPosition().offset(2, 0, 0);
		Map<EntityType<?>, EntityType<?>> animals = Map.of(FromTheCavesModEntities.WATCHER_S.get(), EntityType.SHEEP, FromTheCavesModEntities.WATCHER_CKN.get(), EntityType.f_20555_,
				FromTheCavesModEntities.POSSESSED_WATCHER.get(), EntityType.COW, FromTheCavesModEntities.WATCHER_W.get(), EntityType.WOLF);
		animals.forEach((watcher, animal) -> {
			Entity w = watcher.m_262496_(level, at, MobSpawnType.MOB_SUMMONED);
			host.tick(1);
			assertTrue(w.isRemoved());
			assertEquals(1, mobs(m -> m.getType() == animal).size(), animal.toString());
		});
		Mob v = FromTheCavesModEntities.WATCHER_V.get().m_262496_(level, host.player.blockPosition().offset(15, 0, 0), MobSpawnType.MOB_SUMMONED);
		host.tick(1);
		assertTrue(v.getPersistentData().getBoolean("pw_running"));
		set(host.player.getBlockX() + 1, 40, host.player.getBlockZ(), "stone");
		set(host.player.getBlockX() + 1, 41, host.player.getBlockZ(), "stone");
		host.tick(1);
		assertTrue(v.isRemoved());
	}

	/** Fault mended: the running villager watcher breaks its way ahead, not into the floor, and goes once
	 * no player is within its reach (it has no AI and never despawns on its own). */
	@Test
	void runningVillagerWatcherKeepsItsFloorAndGoesOutOfReach() {
		start(2);
		cave(40);
		Mob v = FromTheCavesModEntities.WATCHER_V.get().m_262496_(level, new BlockPos(15, 40, 0), MobSpawnType.MOB_SUMMONED);
		host.tick(11);
		assertTrue(v.getPersistentData().getBoolean("pw_running"));
		assertEquals(40, v.getBlockY());
		host.player.teleportTo(-100.5, 40, 0.5);
		host.tick(1);
		assertTrue(v.isRemoved());
	}

	/** In phase 2 the watcher wolf comes 23-40 blocks off on dry ground (its spawner rolls Math.random). */
	@Test
	void watcherWolfOnLand() {
		start(2);
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		host.player.teleportTo(0.5, 64, 0.5);
		Mob wolf = rolled(WatcherWSpawnProcedure::onPlayerTick, FromTheCavesModEntities.WATCHER_W.get());
		assertEquals(64, wolf.getY());
		assertEquals(31.5, Math.hypot(wolf.getX() - 0.5, wolf.getZ() - 0.5), 9.5);
	}

	/** In the Nether in phase 2 the shadow, jumpscare, possessed and door watchers spawn, the two signs are
	 * put up, and a broken block opens a wall whose mob blinds the player; the door watcher escapes once its door opens. */
	@Test
	void netherWatchers() {
		start(2, "NetherShadowWatchersProcedure", "NetherWatcherJumpscareProcedure", "WatchersNetherProcedure", "NetherDoorWatcherProcedure", "RevealWallNetherMobProcedure");
		nether(40);
		cave(40, block("netherrack"));
		set(0, 40, 8, "oak_door");
		alignTo(20);
		fire();
		one("nethershadowwatcher_mob");
		one("netherjumpscare_mob");
		one("pwatcher_spawnTime");
		Mob door = one("netherdoorwatcher_mob");
		host.tick(80);
		assertEquals(List.of("GET OUT", "YOU DON'T BELONG HERE"), level.blockEntities().stream().filter(b -> b instanceof SignBlockEntity)
				.map(b -> signText((SignBlockEntity) b)).toList());
		Actions.useOn(host.player, new BlockPos(0, 40, 8));
		host.tick(1);
		assertTrue(door.getPersistentData().getBoolean("netherdoor_activated"));
		host.tick(101);
		assertTrue(door.isRemoved());
		steered(() -> Actions.breakBlock(host.player, new BlockPos(0, 39, 1)));
		Mob wall = mobs(m -> m.getType() == FromTheCavesModEntities.WALL_NETHER_1.get()).get(0);
		assertTrue(level.getBlockState(new BlockPos(0, 39, 3)).isAir());
		host.player.teleportTo(1.5, 40, 3.5);
		host.tick(22);
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS));
		host.tick(10);
		assertTrue(wall.isRemoved());
	}

	/** A world saved in phase 4 (the phase command refuses it): Nether shadow spiders flee and go, mine
	 * tunnels are carved and put back 6000 ticks later, and a broken block reveals the wall mob. */
	@Test
	void phaseFourNether() throws IOException {
		carveNetherTunnels("NetherSpiderSpawnProcedure", "MinerTunnelsNetherProcedure", "RevealWallNetherProcedure");
		assertFalse(carved().isEmpty());
		host.overworld().setTimes(level.getGameTime() + 6000, level.getDayTime());
		host.tick(1);
		assertTrue(carved().isEmpty());
		Mob spider = one("nether_spider");
		host.player.teleportTo(spider.getX() + 5, spider.getY(), spider.getZ());
		host.tick(1);
		assertFalse(spider.getPersistentData().getBoolean("startedFlee"), "not looked at");
		lookAt(spider);
		host.tick(1);
		assertTrue(spider.getPersistentData().getBoolean("startedFlee"));
		host.tick(120);
		assertTrue(spider.isRemoved());
		host.player.teleportTo(0.5, 40, 0.5);
		steered(() -> Actions.breakBlock(host.player, new BlockPos(0, 39, 1)));
		Mob wall = mobs(m -> m.getType() == FromTheCavesModEntities.WALL_NETHER_1.get()).get(0);
		host.player.teleportTo(1.5, 40, 3.5);
		host.tick(22);
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS));
		host.tick(10);
		assertTrue(wall.isRemoved());
	}

	/** Fault mended: a block the player puts in a mine tunnel is kept when the tunnel is put back. */
	@Test
	void minerTunnelsKeepAPlacedBlock() throws IOException {
		carveNetherTunnels("MinerTunnelsNetherProcedure");
		BlockPos placed = carved().get(0);
		Actions.place(host.player, Blocks.OAK_PLANKS, placed);
		host.overworld().setTimes(level.getGameTime() + 6000, level.getDayTime());
		host.tick(1);
		assertEquals(List.of(placed), carved());
		assertTrue(level.getBlockState(placed).is(Blocks.OAK_PLANKS));
	}

	/** Fault mended: a mine tunnel still carved when the server stops is put back before the world is saved. */
	@Test
	void minerTunnelsArePutBackWhenTheServerStops() throws IOException {
		carveNetherTunnels("MinerTunnelsNetherProcedure");
		assertFalse(carved().isEmpty());
		host.stop();
		assertTrue(carved().isEmpty());
	}

	/** Phase 4 (from a saved world) in a netherrack cave at y 40 of the Nether, with the named procedures' rolls
	 * steered through one player tick: the mine tunnels are carved around the player. */
	void carveNetherTunnels(String... steered) throws IOException {
		start(1, steered);
		restartWithSavedPhase(4);
		assertEquals(4, PhaseManagerProcedure.getCurrentPhase(level));
		nether(40);
		cave(40, block("netherrack"));
		alignTo(10);
		fire();
	}

	/** Air around the player outside the cave layer (y 40-42): what the tunnels carved. */
	List<BlockPos> carved() {
		List<BlockPos> air = new java.util.ArrayList<>();
		for (BlockPos p : BlockPos.betweenClosed(-40, 30, -40, 40, 50, 40))
			if ((p.getY() < 40 || p.getY() > 42) && !level.getBlockState(p).is(Blocks.NETHERRACK))
				air.add(p.immutable());
		return air;
	}
}
