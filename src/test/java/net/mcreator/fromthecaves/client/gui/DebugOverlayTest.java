package net.mcreator.fromthecaves.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Console;
import host.Host;
import net.mcreator.fromthecaves.TestHost;

/** The debug HUD: a panel for each debug flag the player turns on (the anger panel once the anger changes), none once they are off. */
class DebugOverlayTest {
	private static List<String> texts(Host host) {
		Console.clear();
		host.tick(1);
		return Console.texts("draw").stream().filter(d -> d.startsWith("text ")).map(d -> d.substring(6, d.lastIndexOf('"'))).toList();
	}

	@Test
	void eachDebugFlagShowsItsPanelUntilTurnedOff() {
		Host host = TestHost.start(true);
		for (String c : List.of("debugAdaptiveAI", "eventsDebug", "counterDebug"))
			assertEquals(1, host.command("fromthecaves " + c));
		host.command("fromthecaves setAnger 3");
		host.tick(40);
		List<String> shown = texts(host);
		assertTrue(shown.containsAll(List.of("CHUNK TENSION", "ANGER SYSTEM", "Anger: 3.00", "EVENT LOG", "COUNTER SYSTEM")), shown.toString());
		assertTrue(shown.stream().anyMatch(t -> t.startsWith("Tension: ")), shown.toString());
		for (String c : List.of("debugAdaptiveAI", "eventsDebug", "counterDebug"))
			host.command("fromthecaves " + c);
		host.command("fromthecaves addAnger 1"); // the anger panel follows the flag at the anger's next change
		assertEquals(List.of(), texts(host));
	}
}
