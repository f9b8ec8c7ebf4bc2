package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Actions;
import host.Console;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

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
}
