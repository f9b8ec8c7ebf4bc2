/*
 * Runs the mod's tension and event timing on a test host started fresh in each test, ticking the
 * server and reading back chunk tension, block states, console texts and lines of the events log.
 * Tension grows by 0.01 each 300 player ticks up to 0.1, and a cross in the chunk doubles that
 * step. Event rolls are steered by SteeredRandom set as the level random, and their outcome is
 * counted as lines in the events log. Counter mode is switched on through static config values, so
 * its test sets them back at the end.
 */
package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import host.Actions;
import host.Console;
import host.Host;
import host.Lifecycle;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLPaths;

class TensionJobsTest {
	/**
	 * Gives an empty string while the log file does not exist yet, so counts taken before any
	 * event has been logged are zero rather than failing.
	 */
	static String eventLog() throws Exception {
		Path file = FMLPaths.CONFIGDIR.get().resolve("fromthecaveseventslogs.txt");
		return Files.exists(file) ? Files.readString(file) : "";
	}

	@Test
	void tensionRisesEvery300PlayerTicksUpToTheCap() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		BlockPos pos = host.player.m_20183_();
		host.tick(299);
		assertEquals(0.0, ChunkTensionProcedure.getTension(level, pos));
		host.tick(1);
		assertEquals(0.01, ChunkTensionProcedure.getTension(level, pos), 1e-9);
		// With 0.095 set, the next step would give 0.105; the check that follows shows it capped
		// at 0.1, and 300 more ticks leave it there.
		host.command("fromthecaves setTension 0.095");
		host.tick(300);
		assertEquals(0.1, ChunkTensionProcedure.getTension(level, pos), 1e-9);
		host.tick(300);
		assertEquals(0.1, ChunkTensionProcedure.getTension(level, pos), 1e-9);
	}

	@Test
	void anUpsideDownCrossPlacedInTheChunkDoublesTheRateUntilBroken() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		BlockPos pos = host.player.m_20183_(), cross = new BlockPos(5, 64, 5);
		// The cross is placed at tick 150 and the step falls at tick 300, so one doubled step
		// gives 0.02; after breaking it, the step at tick 600 adds a plain 0.01, giving 0.03.
		host.tick(150);
		assertEquals(0.0, ChunkTensionProcedure.getTension(level, pos));
		Actions.place(host.player, FromTheCavesModBlocks.UPSIDE_DOWN_CROSS.get(), cross);
		host.tick(300);
		assertEquals(0.02, ChunkTensionProcedure.getTension(level, pos), 1e-9);
		Actions.breakBlock(host.player, cross);
		host.tick(300);
		assertEquals(0.03, ChunkTensionProcedure.getTension(level, pos), 1e-9);
	}

	@Test
	void anUpsideDownCrossBelowYZeroDoublesTheRateToo() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		BlockPos pos = host.player.m_20183_();
		level.m_7731_(new BlockPos(5, -20, 5), FromTheCavesModBlocks.UPSIDE_DOWN_CROSS.get().m_49966_(), 3);
		host.tick(300);
		assertEquals(0.02, ChunkTensionProcedure.getTension(level, pos), 1e-9);
	}

	@Test
	void atMaximumTensionACrossOnThePlayersLevelIsConsumedAndTensionReset() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		BlockPos pos = host.player.m_20183_(), cross = new BlockPos(7, 64, 9);
		level.m_7731_(cross, FromTheCavesModBlocks.CROSS_FLOOR.get().m_49966_(), 3);
		host.command("fromthecaves debugAdaptiveAI");
		host.command("fromthecaves setTension 0.1");
		// Tension at 0.1 leaves the cross floor in place for 59 ticks; on the 60th it turns to air
		// and tension goes back to 0.
		host.tick(59);
		assertEquals(FromTheCavesModBlocks.CROSS_FLOOR.get(), level.m_8055_(cross).m_60734_());
		host.tick(1);
		assertTrue(level.m_8055_(cross).m_60795_());
		assertEquals(0.0, ChunkTensionProcedure.getTension(level, pos));
		assertTrue(Console.texts("subtitle").contains("Cross floor triggered! Chunk tension reset."));
	}

	/**
	 * Counts log lines naming the event, not occurrences within a line.
	 */
	static long logged(String event) throws Exception {
		return eventLog().lines().filter(l -> l.contains(event)).count();
	}

	@Test
	void rollDynamicProbabilityScalesByTensionAndPlayerCount() throws Exception {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		level.setTerrain(p -> p.m_123342_() < 63 ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_());
		host.tick(2);
		// Only draws made while RandomFootstepsProcedure is on the stack answer 0.00004; every
		// other double answers 0.99. The test shows this roll fails at tension 0, passes at 0.1,
		// and fails again when the single-player multiplier is halved or a second player joins
		// with multiplayerScale 1.
		SteeredRandom random = new SteeredRandom("RandomFootstepsProcedure");
		random.roll = 0.00004;
		level.setRandom(random);
		long before = logged("Random Footsteps");
		host.tick(20);
		assertEquals(before, logged("Random Footsteps"));
		host.command("fromthecaves setTension 0.1");
		host.tick(20);
		assertTrue(logged("Random Footsteps") > before);
		host.command("fromthecaves singleplayerMultiplier 0.5");
		before = logged("Random Footsteps");
		host.tick(20);
		assertEquals(before, logged("Random Footsteps"));
		host.command("fromthecaves singleplayerMultiplier 1");
		Host.post(new PlayerEvent.PlayerLoggedInEvent(Lifecycle.login(host.server, new GameProfile(java.util.UUID.randomUUID(), "Second"))));
		host.command("fromthecaves multiplayerScale 1");
		host.tick(20);
		assertEquals(before, logged("Random Footsteps"));
		host.command("fromthecaves multiplayerScale 0");
		host.tick(20);
		assertTrue(logged("Random Footsteps") > before);
	}

	@Test
	void counterModeHoldsTheRollsUntilTheCountdownPicksAnOfferedEvent() throws Exception {
		Host host = TestHost.start(false);
		ConfigScreenConfiguration.COUNTER_MODE_ENABLED.set(true);
		// Equal min and max of 10 seconds fix the countdown at 200 ticks.
		ConfigScreenConfiguration.COUNTER_MIN_SECONDS.set(10);
		ConfigScreenConfiguration.COUNTER_MAX_SECONDS.set(10);
		host.tick(2);
		assertEquals(199, EventCounterProcedure.getRemainingTicks(host.player));
		host.overworld().setRandom(new SteeredRandom("RandomFootstepsProcedure", "LightEventsProcedure"));
		long before = eventLog().lines().count();
		host.tick(198);
		assertEquals(1, EventCounterProcedure.getRemainingTicks(host.player));
		assertEquals(before, eventLog().lines().count());
		host.tick(1);
		assertEquals(200, EventCounterProcedure.getRemainingTicks(host.player));
		host.command("fromthecaves setTension 0.1");
		// At tension 0.1 three ticks take it from 200 to 185, five a tick, and at most one event
		// is logged meanwhile.
		host.tick(3);
		assertEquals(185, EventCounterProcedure.getRemainingTicks(host.player));
		assertTrue(eventLog().lines().count() <= before + 1);
		host.stop();
		assertEquals(-1, EventCounterProcedure.getRemainingTicks(host.player));
		// These config values are static, so they are set back here for the other tests.
		ConfigScreenConfiguration.COUNTER_MODE_ENABLED.set(false);
	}
}
