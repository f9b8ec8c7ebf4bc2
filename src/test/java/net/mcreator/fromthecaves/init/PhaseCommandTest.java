/*
 * Runs the mod's /fromthecaves commands as the host's player on one host started once for the
 * class. It checks each command's return count, the last chat line it printed, and the state read
 * back through the procedure classes' getters. Every test starts at permission level 4 with an
 * empty console, so a test that lowers the level or reads chat is not affected by the one before.
 * Phase, photosensitive mode and the spawn factors live in the shared world, so some tests set
 * them back before they end.
 */
package net.mcreator.fromthecaves.init;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Console;
import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.procedures.AngerSystemProcedure;
import net.mcreator.fromthecaves.procedures.ChunkTensionProcedure;
import net.mcreator.fromthecaves.procedures.PhaseManagerProcedure;
import net.mcreator.fromthecaves.procedures.PhotosensitiveSafetyProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** The /fromthecaves commands of PhaseCommand, StoneEventCommand and ToggleEventCommand, run as the player. */
class PhaseCommandTest {
	/**
	 * One host serves all tests in the class, so world state such as the phase carries from one
	 * test to the next.
	 */
	static Host host;

	@BeforeAll
	static void start() {
		host = TestHost.start(false);
	}

	/**
	 * Runs before each test. The level goes back to 4 because setphaseNeedsLevelTwoButPhaseDoesNot
	 * drops it to 0, and clearing the console makes lastChat see only this test's messages.
	 */
	@BeforeEach
	void clear() {
		host.setPermissionLevel(4);
		Console.clear();
	}

	/**
	 * Gives the newest captured chat line, or the empty string when none was printed, so a missing
	 * message fails as a readable mismatch rather than an index error.
	 */
	private static String lastChat() {
		List<String> chat = Console.texts("chat");
		return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
	}

	@Test
	void phaseIsReportedAndSetWithinItsBounds() {
		// A successful command returns 1.
		assertEquals(1, host.command("fromthecaves phase"));
		assertEquals("Current phase: 1", lastChat());
		host.command("fromthecaves setphase 2");
		assertEquals("Phase manually set to 2", lastChat());
		assertEquals(2, PhaseManagerProcedure.getCurrentPhase(host.overworld()));
		// Phase 3 is out of range, so the command returns 0 and the phase stays at 2.
		assertEquals(0, host.command("fromthecaves setphase 3"));
		assertEquals(2, PhaseManagerProcedure.getCurrentPhase(host.overworld()));
		// The phase goes back to 1 so that tests expecting the default phase, such as the
		// permission test, still find it.
		host.command("fromthecaves setphase 1");
		assertEquals(1, PhaseManagerProcedure.getCurrentPhase(host.overworld()));
	}

	@Test
	void setphaseNeedsLevelTwoButPhaseDoesNot() {
		// At level 0 setphase is refused with 0 and the phase stays 1, while the read-only phase
		// command still succeeds.
		host.setPermissionLevel(0);
		assertEquals(0, host.command("fromthecaves setphase 2"));
		assertEquals(1, PhaseManagerProcedure.getCurrentPhase(host.overworld()));
		assertEquals(1, host.command("fromthecaves phase"));
	}

	@Test
	void photosensitiveModeFlipsAndReportsTheNewState() {
		// No starting value is assumed: the state is read, flipped, and expected to come back
		// opposite, and the chat names the new state (ENABLED when it was off before).
		boolean before = PhotosensitiveSafetyProcedure.isPhotosensitiveModeEnabled(host.overworld());
		host.command("fromthecaves photosensitiveMode");
		assertEquals(!before, PhotosensitiveSafetyProcedure.isPhotosensitiveModeEnabled(host.overworld()));
		assertTrue(lastChat().contains(before ? "DISABLED" : "ENABLED"), lastChat());
		// The second flip restores the original value, so the shared world ends as it began.
		host.command("fromthecaves photosensitiveMode");
		assertEquals(before, PhotosensitiveSafetyProcedure.isPhotosensitiveModeEnabled(host.overworld()));
	}

	@Test
	void spawnRateFactorsAreReportedAndSet() {
		// 0.5 is accepted, and the reply includes a line for two players and a description of the
		// scaling.
		host.command("fromthecaves multiplayerScale 0.5");
		assertEquals(0.5, ChunkTensionProcedure.getMultiplayerScaleFactor());
		assertTrue(lastChat().contains("2 players: 0.67x") && lastChat().contains("Balanced multiplayer scaling"), lastChat());
		// With no argument, the command reports the stored factor with two decimals.
		host.command("fromthecaves multiplayerScale");
		assertEquals("Current multiplayer scale factor: 0.50", lastChat());
		// 1.5 lies outside what the command accepts, so it returns 0.
		assertEquals(0, host.command("fromthecaves multiplayerScale 1.5"));
		// A multiplier of 0 is accepted and described as no singleplayer spawns; 3 is stored as
		// 3.0 and described as more spawns.
		host.command("fromthecaves singleplayerMultiplier 0");
		assertTrue(lastChat().endsWith("No spawns in singleplayer (0x)"), lastChat());
		host.command("fromthecaves singleplayerMultiplier 3");
		assertEquals(3.0, ChunkTensionProcedure.getSingleplayerMultiplier());
		assertTrue(lastChat().endsWith("More spawns"), lastChat());
		host.command("fromthecaves singleplayerMultiplier");
		assertEquals("Current singleplayer multiplier: 3.00x", lastChat());
	}

	@Test
	void angerAndTensionAreChangedAndReported() {
		// setAnger replaces the level and addAnger adds to it, so 2 + 1.5 = 3.5, which is reported
		// with two decimals.
		host.command("fromthecaves setAnger 2");
		host.command("fromthecaves addAnger 1.5");
		assertEquals(3.5, AngerSystemProcedure.getAngerLevel(host.overworld()));
		assertEquals("Added 1.5 to anger. (Current: 3.50)", lastChat());
		// The position is taken before the tension commands because tension is read back for a
		// position, the player's chunk.
		BlockPos pos = host.player.m_20183_();
		host.command("fromthecaves setTension 0.05");
		assertEquals("Set chunk tension to 0.0500.", lastChat());
		host.command("fromthecaves addTension 0.02");
		// 0.05 + 0.02 is compared within 1e-9 because the double sum is not exactly 0.07; the chat
		// shows it with four decimals.
		assertEquals(0.07, ChunkTensionProcedure.getTension(host.overworld(), pos), 1e-9);
		assertEquals("Added 0.02 to chunk tension. (Current: 0.0700)", lastChat());
	}

	@Test
	void stoneEventBreaksAStoneBlockNearThePlayer() {
		// The block is three along x from the player, and it is set with flag 3 before the event
		// runs.
		BlockPos stone = host.player.m_20183_().m_7918_(3, 0, 0);
		host.overworld().m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
		// The event rolls an 80% chance with Math.random, so it is run until the block breaks.
		for (int i = 0; i < 40 && !host.overworld().m_8055_(stone).m_60795_(); i++)
			host.command("fromthecaves StoneEvent");
		// This fails only if all 40 tries miss, which at an 80% success chance per try has a
		// probability of 0.2^40.
		assertTrue(host.overworld().m_8055_(stone).m_60795_());
	}

	@Test
	void toggleEventSwitchesALeverOnAndBackOff() {
		BlockPos at = host.player.m_20183_();
		BlockPos lever = at.m_7918_(4, 0, 2);
		host.overworld().m_7731_(lever, Blocks.f_50164_.m_49966_(), 3);
		// The event tries random offsets from the level's random source: steer the first try onto the lever.
		RandomSource before = host.overworld().f_46441_;
		// The level's random source is swapped for one whose bounded int calls return 14, 2 and 12
		// in turn.
		host.overworld().f_46441_ = new RandomSource(0) {
			final int[] rolls = {14, 2, 12}; // dx = 14 - 10, dy = 2 - 2, dz = 12 - 10
			int next;

			@Override
			public int m_188503_(int bound) {
				// The index wraps with modulo, so a fourth call starts over at 14 instead of
				// running off the array.
				return rolls[next++ % rolls.length];
			}
		};
		host.command("fromthecaves ToggleEvent");
		// The original source goes back right after the command, so later ticks and tests draw
		// ordinary rolls.
		host.overworld().f_46441_ = before;
		assertTrue(powered(lever));
		assertEquals("ToggleEvent triggered around you!", lastChat());
		// After 41 ticks the lever has been switched off again.
		host.tick(41);
		assertFalse(powered(lever));
	}

	/**
	 * Reads the powered property of the block state at pos.
	 */
	private static boolean powered(BlockPos pos) {
		return host.overworld().m_8055_(pos).m_61143_(BlockStateProperties.f_61448_);
	}
}
