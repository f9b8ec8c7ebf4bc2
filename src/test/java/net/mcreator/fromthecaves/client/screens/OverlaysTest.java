/*
 * Checks HUD overlays by capturing the draw lines logged during a single client tick. frame()
 * clears the console and ticks once, and vars() reads the player's variables capability. The timer
 * tests write timer fields and call syncPlayerVariables so the client sees them before the next
 * frame.
 */
package net.mcreator.fromthecaves.client.screens;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.Console;
import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.network.FromTheCavesModVariables;
import net.mcreator.fromthecaves.network.FromTheCavesModVariables.PlayerVariables;
import net.minecraft.world.entity.projectile.Snowball;

/** The HUD overlays: ink while inked, and the black fades of the mansion knockout and Zak blackout timers. */
class OverlaysTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = TestHost.start(true);
	}

	private static List<String> frame() {
		Console.clear();
		host.tick(1);
		return Console.texts("draw");
	}

	private static PlayerVariables vars() {
		return host.player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	@Test
	void anInkSacHitCoversTheScreenUntilTheInkWearsOff() {
		// A snowball tagged is_ink_sac is launched from z 3.5 toward the player at -1 per tick.
		// Within 5 ticks it must hit and be removed.
		Snowball ball = new Snowball(host.overworld(), 0.5, 65, 3.5);
		ball.getPersistentData().m_128379_("is_ink_sac", true);
		ball.m_20334_(0, 0, -1);
		host.overworld().m_7967_(ball);
		host.tick(5);
		assertTrue(ball.m_213877_());
		assertTrue(frame().stream().anyMatch(d -> d.startsWith("blit from_the_caves:textures/screens/55.png @0,0")));
		// The ink blit must be gone 200 ticks later.
		host.tick(200);
		assertTrue(frame().stream().noneMatch(d -> d.contains("screens/55.png")));
	}

	@Test
	void mansionKnockoutStaysBlackThenFadesWithItsTimer() {
		PlayerVariables v = vars();
		// The Zak timer is zeroed so only the knockout fill can show.
		v.zakBlackoutTimer = 0;
		v.mansionKnockoutTimer = 120;
		v.syncPlayerVariables(host.player);
		// A timer of 120 gives a fully opaque fill (alpha FF), and 40 gives alpha 7F, about half.
		// At 0 no fill is drawn.
		assertTrue(frame().contains("fill 0,0,427,240 #FF000000"));
		v.mansionKnockoutTimer = 40;
		v.syncPlayerVariables(host.player);
		assertTrue(frame().contains("fill 0,0,427,240 #7F000000"));
		v.mansionKnockoutTimer = 0;
		v.syncPlayerVariables(host.player);
		assertTrue(frame().stream().noneMatch(d -> d.startsWith("fill 0,0,427,240")));
	}

	@Test
	void zakBlackoutCountsDownOnTheClientAndFadesOut() {
		PlayerVariables v = vars();
		v.zakBlackoutTimer = 70;
		v.syncPlayerVariables(host.player);
		// From 70 the fill starts at alpha 7D. After the first frame's tick, the 67 ticks here and
		// the next frame's tick, alpha is 01, and one more frame removes the fill.
		assertTrue(frame().contains("fill 0,0,427,240 #7D000000"));
		host.tick(67);
		assertTrue(frame().contains("fill 0,0,427,240 #01000000"));
		assertTrue(frame().stream().noneMatch(d -> d.startsWith("fill 0,0,427,240")));
	}
}
