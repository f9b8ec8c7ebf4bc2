package net.mcreator.fromthecaves.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Console;
import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.network.FromTheCavesModVariables;
import net.mcreator.fromthecaves.network.FromTheCavesModVariables.PlayerVariables;

/** The debug HUD: a panel for each debug flag the player turns on, none once they are off. */
class DebugOverlayTest {
	private static List<String> texts(Host host) {
		Console.clear();
		host.tick(1);
		return Console.texts("draw").stream().filter(d -> d.startsWith("text ")).map(d -> d.substring(6, d.lastIndexOf('"'))).toList();
	}

	@Test
	void eachDebugFlagShowsItsPanelUntilTurnedOff() {
		Host host = TestHost.start(true);
		PlayerVariables v = host.player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
		v.debugAngerSync = true;
		v.angerDebugSync = "Anger: 3.0|Level: calm";
		v.syncPlayerVariables(host.player);
		for (String c : List.of("debugAdaptiveAI", "eventsDebug", "counterDebug"))
			assertEquals(1, host.command("fromthecaves " + c));
		host.tick(40);
		List<String> shown = texts(host);
		assertTrue(shown.containsAll(List.of("CHUNK TENSION", "ANGER SYSTEM", "Anger: 3.0", "Level: calm", "EVENT LOG", "COUNTER SYSTEM")), shown.toString());
		assertTrue(shown.stream().anyMatch(t -> t.startsWith("Tension: ")), shown.toString());
		for (String c : List.of("debugAdaptiveAI", "eventsDebug", "counterDebug"))
			host.command("fromthecaves " + c);
		v.debugAngerSync = false;
		v.syncPlayerVariables(host.player);
		assertEquals(List.of(), texts(host));
	}
}
