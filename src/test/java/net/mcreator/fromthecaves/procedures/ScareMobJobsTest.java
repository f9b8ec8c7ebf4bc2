package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import host.Actions;
import host.Console;
import host.Host;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.DoppelgangerEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/** Scare mobs spawned by a trigger (tick, block break, look), and what they do then. */
class ScareMobJobsTest extends MobJobsBase {
	/** The phase-1 behind mob comes once per world; the behind mob spawns behind the player and, turned to,
	 * goes with its sound; in phase 2 the phase-3 behind mob does the same. */
	@Test
	void behindThePlayer() {
		start(1, "SpawnBehindMobProcedure", "SpawnBehindMobPhase3Procedure");
		Console.clear();
		cave(40);
		fire();
		ofType(FromTheCavesModEntities.BEHIND_PHASE_1.get());
		Mob behind = ofType(FromTheCavesModEntities.FROMTHECAVESBEHIND.get());
		assertTrue(behind.distanceTo(host.player) >= 1.5 && behind.distanceTo(host.player) <= 6.5);
		assertTrue(behind.getZ() < host.player.getZ());
		lookAt(behind);
		host.tick(3);
		assertTrue(behind.isRemoved());
		assertTrue(behind.isRemoved());
		host.tick(100);
		assertEquals(1, Console.texts("entity").stream().filter(s -> s.startsWith("added") && s.contains("behind_phase_1'")).count());
		host.command("fromthecaves setphase 2");
		host.player.setYRot(0);
		host.player.setXRot(0);
		fire();
		Mob three = mobs(m -> m.getType() == FromTheCavesModEntities.BEHIND_PHASE_3.get() || m.getType() == FromTheCavesModEntities.BEHIND_PHASE_3_TWO.get()).get(0);
		lookAt(three);
		host.tick(20);
		assertTrue(three.isRemoved());
	}

	/** Breaking ore brings the three ore mobs behind the player (once a minute); watched, they go. */
	@Test
	void oreMiningScares() {
		start(2, "OreBehindProcedure", "OrePhase3Procedure", "FalseOreMiningProcedure");
		cave(40);
		set(0, 40, 2, "diamond_ore");
		set(0, 41, 2, "diamond_ore");
		steered(() -> Actions.breakBlock(host.player, new BlockPos(0, 40, 2)));
		List<Mob> ore = mobs(m -> m.getPersistentData().getBoolean("isBehindOreMob") || m.getPersistentData().getBoolean("isBehindTwoMob"));
		assertEquals(3, ore.size());
		for (Mob m : ore)
			assertTrue(m.getZ() < host.player.getZ());
		steered(() -> Actions.breakBlock(host.player, new BlockPos(0, 41, 2)));
		assertEquals(3, mobs(m -> m.getPersistentData().getBoolean("isBehindOreMob") || m.getPersistentData().getBoolean("isBehindTwoMob")).size());
		lookAt(ore.get(0));
		host.tick(11);
		for (Mob m : ore)
			assertTrue(m.isRemoved());
	}

	/** Breaking stone in the dark reveals the wall mobs (the 2_WALL one, once seen, blinds and goes); the wall
	 * attack mob hits for 2 with blindness; looking up, a broken block may clear the column and drop the falling mob
	 * (Math.random, 3% a break at the highest multiplier); a left click may reveal the floor mob (Math.random, 0.04%). */
	@Test
	void wallFloorAndCeilingReveals() {
		start(2);
		cave(40);
		level.setTerrain(p -> p.getY() >= 40 && p.getY() < 43 && p.getZ() < 2 ? AIR : STONE);
		List<EntityType<?>> walls = List.of(FromTheCavesModEntities.FROMTHECAVESWALLFULL.get(), FromTheCavesModEntities.FROMTHECAVESWALLFULL_2.get(),
				FromTheCavesModEntities.FROMTHECAVESWALLFULL_3.get(), FromTheCavesModEntities.FROMTHECAVES_2_WALL.get());
		int x = 10;
		for (String reveal : List.of("RevealWallFullProcedure", "RevealWallFull2Procedure", "RevealWallFull3Procedure", "RevealWallDiggerProcedure")) {
			int bx = x += 10;
			host.player.teleportTo(bx + 0.5, 40, 1.5);
			set(bx, 40, -1, "stone");
			int before = mobs(m -> walls.contains(m.getType())).size();
			steeredBy(reveal, () -> breakAt(bx, 40, 2));
			assertEquals(before + 1, mobs(m -> walls.contains(m.getType())).size(), reveal);
		}
		host.player.teleportTo(0.5, 40, 0.5);
		steeredBy("WallAttackMobProcedure", () -> breakAt(0, 40, 2));
		Mob attack = ofType(FromTheCavesModEntities.FROMTHECAVESWALLATTACK.get());
		float health = host.player.m_21223_();
		host.tick(20);
		assertTrue(attack.isRemoved());
		assertEquals(health - 2, host.player.m_21223_(), 0.01);
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS));
		host.tick(100);
		host.player.teleportTo(-9.5, 40, 0.5);
		steeredBy("RevealWallMobProcedure", () -> breakAt(-10, 40, 2));
		Mob wall = ofType(FromTheCavesModEntities.FROMTHECAVES_2_WALL.get());
		assertTrue(level.getBlockState(new BlockPos(-10, 40, 4)).isAir());
		for (BlockPos p : BlockPos.betweenClosed(-10, 40, 2, -10, 41, 3))
			level.setBlock(p, AIR, 3);
		host.tick(22);
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS));
		host.tick(10);
		assertTrue(wall.isRemoved());
		// The behind reveal shares the 2_WALL reveal's cooldown (2400 ticks).
		level.setTimes(level.getGameTime() + 2400, level.getDayTime());
		host.player.teleportTo(-30.5, 40, 1.5);
		set(-31, 40, -1, "stone");
		steeredBy("RevealWallMobBehindProcedure", () -> breakAt(-31, 40, 2));
		assertTrue(one("isBehindWallMob").getZ() < 0);
		host.command("fromthecaves singleplayerMultiplier 10");
		host.player.teleportTo(-20.5, 40, 0.5);
		host.player.setXRot(-90);
		for (int i = 0; i < 400 && mobs(m -> m.getType() == FromTheCavesModEntities.FROMTHECAVESFALLING.get()).isEmpty(); i++) {
			set(-21, 43, 0, "stone");
			breakAt(-21, 43, 0);
		}
		Mob falling = ofType(FromTheCavesModEntities.FROMTHECAVESFALLING.get());
		assertTrue(level.getBlockState(new BlockPos(-21, 47, 0)).isAir());
		host.tick(80);
		assertTrue(falling.isRemoved());
		for (int i = 0; i < 40000 && mobs(m -> m.getType() == FromTheCavesModEntities.FROMTHECAVES_2_FLOOR.get()).isEmpty(); i++)
			Host.post(new PlayerInteractEvent.LeftClickBlock(host.player, new BlockPos(-21, 40, 2), Direction.UP));
		assertTrue(level.getBlockState(new BlockPos(-21, 38, 2)).isAir());
		ofType(FromTheCavesModEntities.FROMTHECAVES_2_FLOOR.get());
	}

	/** Fault mended: in phase 2 the full-wall mob that the behind reveal brings waits at the player's back, and,
	 * once looked at, blinds with one cave sound and goes. */
	@Test
	void behindWallFullMobWaitsToBeLookedAt() {
		start(2);
		level.setTerrain(p -> p.getY() >= 40 && p.getY() < 43 && p.getZ() < 2 ? AIR : STONE);
		host.player.teleportTo(0.5, 40, 1.5);
		set(0, 40, -1, "stone");
		steeredBy("RevealWallMobBehindProcedure", () -> breakAt(0, 40, 2));
		Mob wall = ofType(FromTheCavesModEntities.FROMTHECAVESWALLFULL.get());
		host.tick(40);
		assertFalse(wall.isRemoved());
		lookAt(wall);
		Console.clear();
		host.tick(31);
		assertTrue(wall.isRemoved());
		String cave = ConfigScreenConfiguration.getCaveAmbientLocation() + " ";
		assertEquals(1, Console.texts("sound").stream().filter(t -> t.startsWith(cave)).count(), Console.texts("sound").toString());
	}

	/** A plank mimic appears beside a plank pillar; looked at for 2 s it comes for the player and, on
	 * reaching them, blinds them and goes; below Y 45 a stone block nearby breaks (BreakStoneBlocks, Math.random 80%);
	 * the stone mob (its spawner rolls Math.random, so it is put as it puts it) chases a player within 5 blocks. */
	@Test
	void blockMimics() {
		start(1, "PhaseBlockSpawnProcedure", "BreakStoneOnPlayerTickProcedure");
		cave(40);
		set(10, 40, 0, "oak_planks");
		set(10, 41, 0, "oak_planks");
		fire();
		Mob mimic = ofType(FromTheCavesModEntities.FROMTHECAVESOAKPLANKS.get());
		assertTrue(mimic.getTags().contains("phaseStone") && mimic.distanceToSqr(10.5, 40, 0.5) <= 1.5);
		lookAt(mimic);
		host.tick(40);
		assertTrue(mimic.getPersistentData().getBoolean("activated"));
		for (int i = 0; i < 100 && !mimic.isRemoved(); i++)
			host.tick(1);
		assertTrue(mimic.isRemoved());
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS));
		int stone = stoneNear();
		for (int i = 0; i < 20 && stoneNear() == stone; i++)
			fire();
		assertEquals(stone - 1, stoneNear());
		Mob stoneMob = FromTheCavesModEntities.FROMTHECAVESSTONE.get().m_262496_(level, host.player.blockPosition().offset(4, 0, 0), MobSpawnType.MOB_SUMMONED);
		stoneMob.m_21557_(true);
		stoneMob.m_20049_("phaseStone");
		host.tick(1);
		assertTrue(stoneMob.getPersistentData().getBoolean("chasing") && !stoneMob.m_21525_());
	}

	/** At night a door watcher waits behind a closed door and flies off once it opens; a door mob's hit
	 * blinds instead of hurting and ends it; a window mob (its spawners roll Math.random at 5e-5 a tick, so it is put
	 * behind the glass as they put it) blinds the player who looks at it and goes. */
	@Test
	void doorAndWindowMobs() {
		start(1, "Phase1DoorWatcherProcedure");
		level.setDayTime(18000);
		cave(40);
		set(0, 40, 8, "oak_door");
		fire();
		Mob door = one("phase1doorwatcher_mob");
		Actions.useOn(host.player, new BlockPos(0, 40, 8));
		host.tick(1);
		assertTrue(door.getPersistentData().getBoolean("doorwatcher_activated"));
		host.tick(101);
		assertTrue(door.isRemoved());
		Mob hitter = FromTheCavesModEntities.FROMTHECAVESDOOR.get().m_262496_(level, new BlockPos(1, 40, 0), MobSpawnType.MOB_SUMMONED);
		float health = host.player.m_21223_();
		hitter.m_7327_(host.player);
		assertEquals(health, host.player.m_21223_());
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS) && hitter.isRemoved());
		host.tick(101);
		host.command("fromthecaves setphase 2");
		Mob window = FromTheCavesModEntities.FROMTHECAVES_2_WINDOW.get().m_262496_(level, new BlockPos(0, 40, 6), MobSpawnType.MOB_SUMMONED);
		window.getPersistentData().putBoolean("glassSpawn", true);
		lookAt(window);
		host.tick(1);
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS));
		host.tick(20);
		assertTrue(window.isRemoved());
	}

	/** Fault mended: a door watcher behind a door facing the player flies off away from them, not through it. */
	@Test
	void doorWatcherFliesAwayFromThePlayer() {
		start(1, "Phase1DoorWatcherProcedure");
		level.setDayTime(18000);
		cave(40);
		level.setBlock(new BlockPos(0, 40, 8), block("oak_door").setValue(DoorBlock.f_52726_, Direction.SOUTH), 3);
		fire();
		Mob door = one("phase1doorwatcher_mob");
		Actions.useOn(host.player, new BlockPos(0, 40, 8));
		host.tick(5);
		assertTrue(door.getZ() > 9.5, "z " + door.getZ());
	}

	/** A peeking hide mob (its spawners roll Math.random at 7.5e-5 a tick, so it is put at the corner) faces
	 * the player and, looked at, sneaks back for 14 ticks and goes with a cave sound. */
	@Test
	void peekingHideMob() {
		start(1);
		cave(40);
		Mob hide = FromTheCavesModEntities.FROMTHECAVESHIDE.get().m_262496_(level, new BlockPos(6, 40, 0), MobSpawnType.MOB_SUMMONED);
		host.tick(5);
		assertEquals(90, hide.getYRot(), 1);
		assertFalse(hide.isRemoved());
		lookAt(hide);
		host.tick(1);
		assertEquals(Pose.CROUCHING, hide.m_20089_());
		Console.clear();
		host.tick(14);
		assertTrue(hide.isRemoved());
		assertTrue(Console.texts("sound").stream().anyMatch(s -> s.startsWith("minecraft:ambient.cave")));
	}

	/** The front tunnel mob (its spawner rolls Math.random at 2e-5 a tick, so it is put in the tunnel): come
	 * within 10 blocks it runs (chasing or fleeing, Math.random) and, out of sight, is removed; within 1.5 blocks it hits
	 * for 1 and goes; near a player at Y 45 or above it is removed. */
	@Test
	void frontTunnelMob() {
		start(1);
		cave(40);
		Mob front = FromTheCavesModEntities.FROMTHECAVESFRONT.get().m_262496_(level, new BlockPos(8, 40, 0), MobSpawnType.MOB_SUMMONED);
		host.tick(1);
		assertTrue(front.getPersistentData().getBoolean("front_running"));
		for (BlockPos p : BlockPos.betweenClosed(3, 40, -1, 3, 42, 1))
			level.setBlock(p, STONE, 3);
		host.tick(200);
		assertTrue(front.isRemoved());
		float health = host.player.m_21223_();
		Mob close = FromTheCavesModEntities.FROMTHECAVESFRONT.get().m_262496_(level, host.player.blockPosition(), MobSpawnType.MOB_SUMMONED);
		host.tick(1);
		assertTrue(close.isRemoved());
		assertEquals(health - 1, host.player.m_21223_(), 0.01);
		host.player.teleportTo(0.5, 45, 0.5);
		Mob high = FromTheCavesModEntities.FROMTHECAVESFRONT.get().m_262496_(level, new BlockPos(20, 40, 0), MobSpawnType.MOB_SUMMONED);
		host.tick(1);
		assertTrue(high.isRemoved());
	}

	/** In a tight tunnel below Y 50 the miner hollows its 2x2x2 cube ahead of the player and comes for them,
	 * with its scary sound now and then; reaching them it blinds them and goes. */
	@Test
	void minerInATightTunnel() {
		start(1, "SpawnMinerCubeProcedure");
		level.setTerrain(p -> p.getX() == 0 && p.getY() >= 40 && p.getY() < 42 ? AIR : STONE);
		host.player.teleportTo(0.5, 40, 0.5);
		host.player.setYRot(-20);
		host.player.setXRot(3);
		fire();
		Mob miner = ofType(FromTheCavesModEntities.FROMTHECAVESMINER.get());
		assertTrue(miner.getPersistentData().getBoolean("isMiner"));
		assertTrue(level.getBlockState(miner.blockPosition()).isAir() && miner.getZ() > 8);
		steeredBy("MinerAIProcedure", () -> host.tick(2));
		assertTrue(Console.texts("sound").stream().anyMatch(s -> s.startsWith("from_the_caves:it_10")));
		for (int i = 0; i < 100 && !miner.isRemoved(); i++)
			host.tick(1);
		assertTrue(miner.isRemoved());
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS));
	}

	/** As the server is about to start, the miners' mine structure set is written with spacing 15000 in
	 * phases 1-3 and 28 otherwise (a world saved in phase 4). The cross compass runs in phase 0 only, which no
	 * saved phase can hold (it is raised to 1 when read). */
	@Test
	void minersMineDatapack() throws IOException {
		start(1);
		assertEquals(15000, minersMineSpacing());
		restartWithSavedPhase(4);
		assertEquals(28, minersMineSpacing());
	}

	static int minersMineSpacing() throws IOException {
		Path file = FMLPaths.GAMEDIR.get().resolve("config/fromthecaves_dynamic_datapack/data/fromthecaves/worldgen/structure_set/miners_mine.json");
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("placement").get("spacing").getAsInt();
	}

	/** The spider and the cave spider in cave mode (their spawners roll a private java.util.Random, so they
	 * are put there as spawned) flee from a player within their detection range who looks at them, dig and go. The spider below the
	 * player is the "Below You" sign event. */
	@Test
	void spiders() {
		start(1);
		cave(40);
		Mob spider = FromTheCavesModEntities.FROMTHECAVESSPIDER.get().m_262496_(level, new BlockPos(5, 40, 0), MobSpawnType.MOB_SUMMONED);
		Mob cave = FromTheCavesModEntities.FROMTHECAVESCAVESPIDER.get().m_262496_(level, new BlockPos(0, 40, 5), MobSpawnType.MOB_SUMMONED);
		cave.getPersistentData().putBoolean("caveMode", true);
		host.tick(1);
		assertFalse(spider.getPersistentData().getBoolean("startedFlee"), "not looked at");
		lookAt(spider);
		host.tick(1);
		lookAt(cave);
		host.tick(1);
		assertTrue(spider.getPersistentData().getBoolean("startedFlee") && cave.getPersistentData().getBoolean("fleeing"));
		for (int i = 0; i < 300 && !(spider.isRemoved() && cave.isRemoved()); i++)
			host.tick(1);
		assertTrue(spider.isRemoved() && cave.isRemoved());
	}

	/** The invisible step stalker keeps 3 blocks behind the player laying step blocks, plays its scary
	 * sound now and then and, come within 2 blocks, goes and puts the blocks back; the special step block (a 8e-31 roll on the level random) is placed; the
	 * stair ambusher (its spawner rolls Math.random at 6e-5 a tick, so it is put at the top of the stairs) chases once
	 * stared at for 25 ticks and goes when the player is farther than 3 blocks after its 20-tick grace. */
	@Test
	void stairAndStepAmbushes() {
		start(1, "StepsAmbushProcedure", "SpecialStepBlockSpawnProcedure");
		level.setTerrain(p -> p.getY() > 40 && p.getY() < 43 || p.getY() == 40 && Math.abs(p.getX()) <= 2 && Math.abs(p.getZ()) <= 2 ? AIR : STONE);
		host.player.teleportTo(0.5, 40, 0.5);
		fire();
		assertEquals(1, steps());
		Mob stalker = ofType(FromTheCavesModEntities.FROMTHECAVESSTEPS.get());
		assertTrue(stalker.m_20145_());
		int most = 1;
		for (int i = 0; i < 200; i++) {
			host.tick(1);
			most = Math.max(most, steps());
		}
		assertTrue(most > 1);
		SteeredRandom scary = new SteeredRandom("StepsAmbushProcedure");
		scary.roll = 0.07;
		level.setRandom(scary);
		host.tick(41);
		level.setRandom(new Calm());
		assertTrue(Console.texts("sound").stream().anyMatch(s -> s.startsWith("from_the_caves:it_18")));
		host.player.teleportTo(stalker.getX() + 1, stalker.getY(), stalker.getZ());
		host.tick(1);
		assertTrue(stalker.isRemoved());
		assertEquals(1, steps());
		Mob stairs = FromTheCavesModEntities.FROMTHECAVESSTAIRS.get().m_262496_(level, host.player.blockPosition().offset(0, 1, 15), MobSpawnType.MOB_SUMMONED);
		stairs.getPersistentData().putUUID("FTC_Target", host.player.getUUID());
		lookAt(stairs);
		host.tick(25);
		assertTrue(stairs.getPersistentData().getBoolean("FTC_Chasing"));
		host.tick(20);
		host.player.teleportTo(0.5, 41, 30.5);
		host.tick(1);
		assertTrue(stairs.isRemoved());
	}

	/** A step stalker removed by other means than its own ambush leaves the way open for the next one. */
	@Test
	void stepAmbushAfterItsStalkerWasRemoved() {
		start(1, "StepsAmbushProcedure");
		level.setTerrain(p -> p.getY() > 40 && p.getY() < 43 || p.getY() == 40 && Math.abs(p.getX()) <= 2 && Math.abs(p.getZ()) <= 2 ? AIR : STONE);
		host.player.teleportTo(0.5, 40, 0.5);
		fire();
		ofType(FromTheCavesModEntities.FROMTHECAVESSTEPS.get()).discard();
		fire();
		ofType(FromTheCavesModEntities.FROMTHECAVESSTEPS.get());
	}

	/** In phase 2 the roof mob appears on the roof above a player indoors, breaks through the block below it,
	 * walks with wood steps and, seen through the hole, goes with its sound. */
	@Test
	void roofMob() {
		start(2, "RoofMobSpawnProcedure");
		house(false);
		host.player.teleportTo(0.5, 64, 1.5);
		Console.clear();
		fire();
		Mob roof = ofType(FromTheCavesModEntities.FROMTHECAVESROOF.get());
		assertEquals(68.5, roof.getY());
		host.player.teleportTo(0.5, 64, 3.5);
		host.tick(31);
		assertTrue(Console.texts("sound").stream().anyMatch(s -> s.startsWith("minecraft:block.wood.step")));
		assertTrue(level.getBlockState(new BlockPos(0, 67, 1)).isAir());
		host.player.teleportTo(0.5, 64, 1.5);
		host.player.setXRot(-90);
		host.tick(1);
		assertTrue(roof.isRemoved());
		assertTrue(Console.texts("sound").stream().anyMatch(s -> s.startsWith("from_the_caves:appear_1")));
	}

	/** In phase 2 a sign is put up 10 blocks away; standing in front of it, the sign mob appears behind the
	 * player, is heard when turned to, blinds and goes. Sign events (the event picked through the level random): the
	 * sign breaks 40 ticks later (3), "Below You" brings the spider up from 32 blocks below (5), steps are heard (9). */
	@Test
	void signMobAndSignEvents() {
		start(2, "SpawnSignMobProcedure");
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		host.player.teleportTo(0.5, 64, 0.5);
		fire();
		standInFront(new BlockPos(10, 64, 0));
		host.tick(9);
		Mob signMob = ofType(FromTheCavesModEntities.FROMTHECAVESSIGN.get());
		lookAt(signMob);
		host.tick(16);
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS));
		host.tick(16);
		assertTrue(signMob.isRemoved());
		random = new SteeredRandom("SpawnSignEventProcedure");
		for (int event : new int[] {3, 5, 9}) {
			int x = event * 100;
			host.player.teleportTo(x + 0.5, 64, 0.5);
			fire();
			BlockPos sign = new BlockPos(x + 10, 64, 0);
			assertFalse(signText((SignBlockEntity) level.getBlockEntity(sign)).isEmpty());
			standInFront(sign);
			Console.clear();
			random.pick = event - 1;
			fire();
			random.pick = null;
			if (event == 3) {
				host.tick(41);
				assertTrue(level.getBlockState(sign).isAir());
			} else if (event == 5) {
				assertEquals("Below You", signText((SignBlockEntity) level.getBlockEntity(sign)));
				Mob spider = ofType(FromTheCavesModEntities.FROMTHECAVESBELOWSPIDER.get());
				double y = spider.getY();
				host.tick(100);
				assertTrue(spider.isRemoved() || spider.getY() > y);
			} else
				assertTrue(Console.texts("sound").stream().anyMatch(s -> s.startsWith("from_the_caves:steps_1")));
		}
	}

	/** The countdown sign event (6): its opening sign goes with the numbered ones when the count ends, though the
	 * player walked on. */
	@Test
	void countdownSignsGo() {
		signEvent(6);
		BlockPos opening = host.player.blockPosition().relative(host.player.getDirection(), 2);
		assertEquals("Count to Ten", signText((SignBlockEntity) level.getBlockEntity(opening)));
		host.player.teleportTo(host.player.getX() + 6, 64, host.player.getZ());
		host.tick(450);
		assertTrue(level.getBlockState(opening).isAir());
	}

	/** The mirror sign event (12): its doppelganger, left in the overworld by a player gone to the Nether, breaks no block
	 * of the Nether on its flight. */
	@Test
	void mirrorDoppelgangerBreaksNothingInTheNether() {
		signEvent(12);
		ofType(FromTheCavesModEntities.FROMTHECAVES_3_DOPPEL.get());
		nether(64);
		Predicate<BlockPos> rock = p -> p.getY() >= 60 && p.getY() <= 70 && !(p.getY() >= 64 && Math.abs(p.getX()) <= 1 && Math.abs(p.getZ()) <= 1);
		level.setTerrain(p -> rock.test(p) ? STONE : AIR);
		host.tick(360);
		for (BlockPos p : BlockPos.betweenClosed(-40, 60, -40, 40, 70, 40))
			assertFalse(rock.test(p) && level.getBlockState(p).isAir(), p.toString());
	}

	/** In a tight tunnel a doppelganger event (the mimic, picked through the level random) starts; come within
	 * 8 blocks, the doppelganger escapes for 30 ticks and goes (timed by its own level's ticks, not by every level's).
	 * At night in phase 2 the mirror doppelganger appears 8 blocks away and, touched, blinds and goes. */
	@Test
	void doppelgangers() {
		start(2, "DoppelgangerEventsProcedure", "SpawnMirrorDoppelgangerProcedure");
		level.setTerrain(p -> p.getX() == 0 && p.getY() >= 40 && p.getY() < 42 ? AIR : STONE);
		host.player.teleportTo(0.5, 40, 0.5);
		random.pick = 1;
		fire();
		random.pick = null;
		Mob doppel = one("isEventDoppel");
		assertEquals(host.player.getUUID(), ((DoppelgangerEntity) doppel).getTargetSkinUuid().orElse(null));
		host.player.teleportTo(doppel.getX() + 5, doppel.getY(), doppel.getZ());
		host.tick(20);
		assertFalse(doppel.isRemoved());
		host.tick(12);
		assertTrue(doppel.isRemoved());
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		level.setDayTime(18000);
		host.player.teleportTo(0.5, 64, 0.5);
		fire();
		Mob mirror = ofType(FromTheCavesModEntities.FROMTHECAVES_3_DOPPEL.get());
		assertEquals(-7.5, mirror.getX(), 0.01);
		host.player.teleportTo(-2.5, 64, 0.5);
		host.tick(2);
		assertTrue(mirror.isRemoved());
		assertTrue(host.player.m_21023_(MobEffects.BLINDNESS));
	}

	/** On flat ground, a sign is put before the player, who stands in front of it and gets the sign event given (1-based). */
	void signEvent(int event) {
		start(2, "SpawnSignEventProcedure");
		level.setTerrain(p -> p.getY() < 64 ? STONE : AIR);
		host.player.teleportTo(0.5, 64, 0.5);
		fire();
		standInFront(new BlockPos(10, 64, 0));
		random.pick = event - 1;
		fire();
		random.pick = null;
	}

	void standInFront(BlockPos sign) {
		double yaw = Math.toRadians(level.getBlockState(sign).m_61143_(StandingSignBlock.f_56987_) * 22.5);
		host.player.teleportTo(sign.getX() + 0.5 - Math.sin(yaw) * 2, 64, sign.getZ() + 0.5 + Math.cos(yaw) * 2);
	}

	int steps() {
		int n = 0;
		for (BlockPos p : BlockPos.betweenClosed(-30, 38, -30, 30, 43, 30))
			n += level.getBlockState(p).is(FromTheCavesModBlocks.STEP.get()) ? 1 : 0;
		return n;
	}

	int stoneNear() {
		int n = 0;
		for (BlockPos p : BlockPos.betweenClosed(-6, 34, -6, 6, 46, 6))
			n += level.getBlockState(p).is(Blocks.STONE) ? 1 : 0;
		return n;
	}
}
