/*
 * Starts a server, adds the mod's mobs straight to the level and ticks it, so only the per-tick
 * handlers act on them. The tests check which mobs a phase removes and when, that mobs the mod
 * spawns in phases 1 and 2 stay, and that movement helpers act on some mod mob types only, take
 * them out of boats and open doors, until the mobsintelligent toggle is off.
 */
package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;

class ModMobJobsTest {
	/**
	 * The entity is placed and added directly, so no spawner or spawn-egg logic runs and any later
	 * change comes from tick handlers.
	 */
	static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double y, double z) {
		T entity = type.m_20615_(level);
		entity.m_6034_(x, y, z);
		level.m_7967_(entity);
		return entity;
	}

	@Test
	void mobsNotAllowedInThePhaseGoEvery40TicksAndTheRestAfter3600() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		Mob sign = spawn(level, FromTheCavesModEntities.FROMTHECAVESSIGN.get(), 5.5, 64, 0.5);
		Mob stone = spawn(level, FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), -5.5, 64, 0.5);
		Mob possessed = spawn(level, FromTheCavesModEntities.POSSESSED_SP.get(), 100.5, 64, 0.5);
		// Thirty-nine ticks leave the sign and the fortieth removes it, pinning the phase check to
		// a 40-tick cycle on a fresh server.
		host.tick(39);
		assertFalse(sign.m_213877_());
		host.tick(1);
		assertTrue(sign.m_213877_());
		assertFalse(stone.m_213877_());
		// At 3598 the timer is two ticks from 3600: one tick leaves the stone, the next removes
		// it. The possessed mob, given the same timer, stays.
		stone.getPersistentData().m_128405_("DespawnTimer", 3598);
		possessed.getPersistentData().m_128405_("DespawnTimer", 3598);
		host.tick(1);
		assertFalse(stone.m_213877_());
		host.tick(1);
		assertTrue(stone.m_213877_());
		assertFalse(possessed.m_213877_());
	}

	@Test
	void mobsThatTheModSpawnsInThePhaseStay() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		for (int phase = 1; phase <= 2; phase++) {
			host.command("fromthecaves setphase " + phase);
			// Brings the player's tick count to one short of a multiple of 40, so the single tick
			// after spawning lands on the check; at count 45, 34 ticks reach 79 and the next tick
			// is 80.
			host.tick(39 - host.player.f_19797_ % 40);
			List<Entity> mobs = new ArrayList<>();
			// Phase 2 keeps only the last three types of the phase-1 list.
			for (EntityType<?> type : phase == 1 ? List.<EntityType<?>>of(FromTheCavesModEntities.WATCHEYES.get(), FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get(),
					FromTheCavesModEntities.WATCHER_P.get(), FromTheCavesModEntities.WATCHER_S.get(), FromTheCavesModEntities.WATCHER_CKN.get(), FromTheCavesModEntities.WATCHER_W.get(),
					FromTheCavesModEntities.FROMTHECAVESWALLFULL.get(), FromTheCavesModEntities.FROMTHECAVESWALLFULL_2.get(), FromTheCavesModEntities.FROMTHECAVESWALLFULL_3.get(),
					FromTheCavesModEntities.FROMTHECAVESBELOWSPIDER.get(), FromTheCavesModEntities.FROMTHECAVESBEHINDSHADOW.get(), FromTheCavesModEntities.FROMTHECAVES_2_FLOOR.get(),
					FromTheCavesModEntities.WATCHER_V.get())
					: List.<EntityType<?>>of(FromTheCavesModEntities.FROMTHECAVESBEHINDSHADOW.get(), FromTheCavesModEntities.FROMTHECAVES_2_FLOOR.get(), FromTheCavesModEntities.WATCHER_V.get()))
				mobs.add(spawn(level, type, 10.5, 64, 0.5));
			host.tick(1);
			for (Entity mob : mobs)
				assertFalse(mob.m_213877_(), mob.toString());
		}
	}

	@Test
	void movementHelpersRunOnTheModsMobsOnly() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		BlockPos door = new BlockPos(4, 64, 0);
		level.m_7731_(door, Blocks.f_50154_.m_49966_(), 3);
		Mob stone = spawn(level, FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), 3.5, 64, 0.5);
		Mob eyes = spawn(level, FromTheCavesModEntities.FROMTHECAVESEYES.get(), -3.5, 64, 0.5);
		Boat boat = spawn(level, EntityType.BOAT, 0.5, 64, 6.5);
		Mob rider = spawn(level, FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), 0.5, 64, 6.5);
		// After one tick the boat is gone and the rider is left unmounted.
		rider.m_20329_(boat);
		host.tick(1);
		assertTrue(stone.m_21023_(MobEffects.f_19603_));
		assertFalse(eyes.m_21023_(MobEffects.f_19603_));
		assertTrue(boat.m_213877_());
		assertNull(rider.m_20202_());
		// Within 10 more ticks the door next to the stone mob is open, and 41 ticks later it is
		// shut again.
		host.tick(10);
		assertTrue(level.m_8055_(door).m_61143_(DoorBlock.f_52727_));
		host.tick(41);
		assertFalse(level.m_8055_(door).m_61143_(DoorBlock.f_52727_));

		host.command("fromthecaves toggle mobsintelligent false");
		// Spawned after the toggle is off, this mob gets no effect from the next tick.
		Mob later = spawn(level, FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), 0.5, 64, -6.5);
		host.tick(1);
		assertFalse(later.m_21023_(MobEffects.f_19603_));
		host.command("fromthecaves toggle mobsintelligent true");
	}
}
