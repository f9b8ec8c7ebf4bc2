/*
 * Checks the player-variable capability on a host started with true, under which the client's
 * local player can be read. Values are written directly on the server player's capability and then
 * followed through a save and load into a second player, a host restart, a dimension change and
 * two respawns. A tick passes between each server-side change and the client check, giving the
 * sync time to arrive. One test replaces the shared host, so tests run after it use the host it
 * leaves.
 */
package net.mcreator.fromthecaves.network;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.network.FromTheCavesModVariables.PlayerVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The player-variable capability: attached, saved, copied on clone and synced to the client copy of the player. */
class PlayerVariablesTest {
	/**
	 * The field is static and reassigned by the restart test, so tests that run later use the new
	 * host.
	 */
	static Host host;

	@BeforeAll
	static void start() {
		host = TestHost.start(true);
	}

	/**
	 * Returns the capability's value, or null when none is attached; a missing attachment then
	 * fails at the first field access.
	 */
	private static PlayerVariables vars(Player player) {
		return player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	/**
	 * The client's local player is a separate object from host.player, so a value found there has
	 * been synced.
	 */
	private static Player clientPlayer() {
		return Minecraft.m_91087_().f_91074_;
	}

	@Test
	void variablesAreSavedWithThePlayerAndReadBack() {
		PlayerVariables v = vars(host.player);
		v.metZak = true;
		v.discoveredAmos = "cave";
		v.angerLevel = 4.5;
		// The player is saved into a new tag and loaded into a second server player built with the
		// same profile, so the values read back can only have come through the tag.
		CompoundTag saved = host.player.m_20240_(new CompoundTag());
		ServerPlayer other = new ServerPlayer(host.server, host.overworld(), host.player.m_36316_());
		other.m_20258_(saved);
		PlayerVariables read = vars(other);
		assertTrue(read.metZak);
		assertEquals("cave", read.discoveredAmos);
		assertEquals(4.5, read.angerLevel);
	}

	@Test
	void theClientCopyGetsTheSavedValuesOnLogin() {
		vars(host.player).discoveredMansion = "attic";
		// The host is stopped and started again, and the value set before the stop must be back on
		// both the new server player and the client copy.
		host.stop();
		host = Host.start(true);
		assertEquals("attic", vars(host.player).discoveredMansion);
		assertEquals("attic", vars(clientPlayer()).discoveredMansion);
	}

	@Test
	void theClientCopyFollowsTheServerOnDimensionChangeAndRespawn() {
		PlayerVariables v = vars(host.player);
		// The two copies are distinct objects, so a matching value later means it was synced, not
		// shared.
		assertNotSame(v, vars(clientPlayer()));
		v.tensionDebugSync = "Tension: 0.05";
		// Moving to the other level and ticking once must bring the new string to the client; the
		// move back checks the same in the other direction.
		host.player.m_8999_(host.level(Level.f_46429_), 0.5, 70, 0.5, 0, 0);
		host.tick(1);
		assertEquals("Tension: 0.05", vars(clientPlayer()).tensionDebugSync);
		v.tensionDebugSync = "Tension: 0.07";
		host.player.m_8999_(host.overworld(), 0.5, 64, 0.5, 0, 0);
		host.tick(1);
		assertEquals("Tension: 0.07", vars(clientPlayer()).tensionDebugSync);
	}

	@Test
	void cloneCopiesEverythingButTheTimersAfterDeath() {
		PlayerVariables v = vars(host.player);
		v.amosDead = true;
		v.hiddenDebugSync = "hidden";
		v.mansionKnockoutTimer = 40;
		v.zakBlackoutTimer = 30;
		v.tickCounter = 12;
		ServerPlayer back = host.respawn(); // alive: coming back from the End keeps the timers
		PlayerVariables kept = vars(back);
		assertTrue(kept.amosDead);
		assertEquals(40, kept.mansionKnockoutTimer);
		assertEquals(12, kept.tickCounter);
		host.tick(1);
		// One tick later the client copy holds the hidden string too.
		assertEquals("hidden", vars(clientPlayer()).hiddenDebugSync);
		// 1000 damage kills the player, so the next respawn is a clone after death.
		back.m_6469_(back.m_269291_().m_269425_(), 1000);
		assertTrue(back.m_21224_());
		ServerPlayer reborn = host.respawn();
		PlayerVariables after = vars(reborn);
		assertTrue(after.amosDead);
		assertEquals("hidden", after.hiddenDebugSync);
		// After death, flags and strings are copied, but all three timers start again from 0.
		assertEquals(0, after.mansionKnockoutTimer);
		assertEquals(0, after.zakBlackoutTimer);
		assertEquals(0, after.tickCounter);
		host.tick(1);
		assertTrue(vars(clientPlayer()).amosDead);
	}
}
