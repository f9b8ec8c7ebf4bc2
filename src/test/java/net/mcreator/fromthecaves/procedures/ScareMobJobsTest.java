package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Actions;
import host.Console;
import host.Host;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** Jobs 45-58: scare mobs spawned by a trigger (tick, block break, look), and what they do then. */
class ScareMobJobsTest extends MobJobsBase {
	Mob ofType(net.minecraft.world.entity.EntityType<?> type) {
		var found = mobs(m -> m.getType() == type);
		assertEquals(1, found.size(), type.toString());
		return found.get(0);
	}

	/** Job 45: the phase-1 behind mob comes once per world; the behind mob spawns behind the player and, turned to,
	 * goes with its sound; in phase 2 the phase-3 behind mob does the same. */
	@Test
	void behindThePlayer() {
		start(1, "SpawnBehindMobProcedure", "SpawnBehindMobPhase3Procedure");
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

	/** Job 46: breaking ore brings the three ore mobs behind the player (once a minute); watched, they go. */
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

	/** Job 47: breaking stone in the dark reveals the wall mobs (the 2_WALL one, once seen, blinds and goes); the wall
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
}
