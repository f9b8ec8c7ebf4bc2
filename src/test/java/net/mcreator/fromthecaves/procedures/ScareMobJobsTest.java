package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import host.Console;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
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
}
