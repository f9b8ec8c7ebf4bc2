/*
 * Checks how the world's phase moves and is announced, all read through
 * PhaseManagerProcedure.getCurrentPhase on the overworld. Game time is pushed ahead with setTimes
 * rather than ticked through, and the player is moved above and below Y 55. Phase 1 goes to 2
 * after the time spent low; a world already in phase 3 is not lowered. A phase change with
 * warnphase on gives the phase-2 sound, action-bar line, title, subtitle and chat message that
 * Console records.
 */
package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import host.Console;
import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.minecraft.server.level.ServerLevel;

class PhaseJobsTest {
	@Test
	void thirtySixThousandTicksBelowY55MovePhase1To2() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		host.player.m_6034_(0.5, 50, 0.5);
		host.tick(1);
		// 35990 added plus the two ticks is still under 36000, so phase 1 holds; the fifteen later
		// ticks pass 36000, and the stay at Y 80 in between does not stop the move.
		level.setTimes(level.m_46467_() + 35990, 0);
		host.tick(1);
		assertEquals(1, PhaseManagerProcedure.getCurrentPhase(level));
		host.player.m_6034_(0.5, 80, 0.5);
		host.tick(5);
		host.player.m_6034_(0.5, 55, 0.5);
		host.tick(10);
		assertEquals(2, PhaseManagerProcedure.getCurrentPhase(level));
	}

	@Test
	void aWorldInPhase3StaysThereAfter36000TicksBelowY55() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		// Writes phase 3 straight into the overworld's saved data, created on first use under
		// PhaseData.NAME.
		level.m_8895_().m_164861_(SavePhaseOnWorldSaveProcedure.PhaseData::load, SavePhaseOnWorldSaveProcedure.PhaseData::new,
				SavePhaseOnWorldSaveProcedure.PhaseData.NAME).phase = 3;
		host.player.m_6034_(0.5, 50, 0.5);
		host.tick(1);
		level.setTimes(level.m_46467_() + 36000, 0);
		host.tick(1);
		assertEquals(3, PhaseManagerProcedure.getCurrentPhase(level));
	}

	@Test
	void phase2IsAnnouncedOnceAndWarnphaseTitlesEachChange() {
		Host host = TestHost.start(false);
		assertEquals(1, host.command("fromthecaves warnphase true"));
		host.tick(60);
		// Clearing after the 60 ticks keeps earlier output out of the counts below.
		Console.clear();
		host.command("fromthecaves setphase 2");
		host.tick(120);
		assertEquals(1, Console.texts("sound").stream().filter(s -> s.startsWith("from_the_caves:phase2 ")).count());
		assertEquals(java.util.List.of("I feel something is wrong..."), Console.texts("actionbar"));
		assertEquals(java.util.List.of("From the Caves"), Console.texts("title"));
		assertEquals(java.util.List.of("Phase 2 started"), Console.texts("subtitle"));
		assertEquals(java.util.List.of("Phase manually set to 2"), Console.texts("chat"));
		host.command("fromthecaves setphase 1");
		host.tick(120);
		host.command("fromthecaves setphase 2");
		host.tick(120);
		// The action-bar line came only with the first phase 2; each of the three changes still
		// adds a subtitle.
		assertEquals(1, Console.texts("actionbar").size());
		assertEquals(java.util.List.of("Phase 2 started", "Phase 1 started", "Phase 2 started"), Console.texts("subtitle"));
	}
}
