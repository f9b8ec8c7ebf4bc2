/*
 * Checks client-side effects on a host started with the client flag, read through the shared
 * Minecraft instance. It covers particles spawned from the mod's particle types, fog and falling
 * particles while a sky entity is nearby, and the title screen's panorama and sounds under the
 * panorama setting. The tests share one client and one overworld, and the last one clears the open
 * screen when done.
 */
package net.mcreator.fromthecaves.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.ClientHost;
import host.Console;
import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.client.particle.BloodParticle;
import net.mcreator.fromthecaves.client.particle.InkParticle;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.mcreator.fromthecaves.init.FromTheCavesModParticleTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;

/** Client effects: the mod's particles, the sky storm around the sky mob and the title panorama. */
class ClientEffectsTest {
	static Host host;
	static Minecraft mc;

	@BeforeAll
	static void start() {
		host = TestHost.start(true);
		mc = Minecraft.m_91087_();
	}

	@Test
	void bloodAndInkParticlesAreMadeByTheirProvidersAndDieOfAge() {
		mc.f_91073_.m_7106_(FromTheCavesModParticleTypes.BLOOD.get(), 0.5, 66, 0.5, 0, 0, 0);
		mc.f_91073_.m_7106_(FromTheCavesModParticleTypes.INK.get(), 0.5, 66, 0.5, 0, 0, 0);
		// The particles are copied right after spawning, so the same objects can still be checked
		// after ticking, once the manager may have dropped them.
		List<Particle> made = List.copyOf(mc.f_91061_.particles());
		assertTrue(made.stream().anyMatch(p -> p instanceof BloodParticle), made.toString());
		assertTrue(made.stream().anyMatch(p -> p instanceof InkParticle), made.toString());
		host.tick(60);
		// Sixty ticks is the allowed lifetime: every particle captured at spawn must fail
		// m_107276_ by then.
		assertTrue(made.stream().noneMatch(Particle::m_107276_));
	}

	@Test
	void aSkyMobNearbyTintsTheFogRedAndRainsParticlesAroundThePlayer() {
		// Stone below y 64 and air above make open ground with feet at y 64, which the 64 + 10
		// threshold on the drop height assumes.
		host.overworld().setTerrain(p -> p.m_123342_() < 64 ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_());
		host.tick(1);
		// The fog colour before the sky entity exists is the baseline for the later comparisons.
		float[] clear = ClientHost.fogColor;
		Entity sky = FromTheCavesModEntities.FROMTHECAVESSKY.get().m_20615_(host.overworld());
		// The sky entity is 30 blocks off horizontally and above the ground, which counts as
		// nearby for the effect.
		sky.m_6034_(0.5, 80, 30.5);
		host.overworld().m_7967_(sky);
		Console.clear();
		host.tick(20);
		// The tint means red above the baseline and green at least 0.3 below it. The fog distance
		// must also fall under 192.
		assertTrue(ClientHost.fogColor[0] > clear[0] && ClientHost.fogColor[1] < clear[1] - 0.3F, Arrays.toString(ClientHost.fogColor));
		assertTrue(ClientHost.fogFar < 192);
		// Twenty ticks at no fewer than 8 particle messages each gives the 160 floor.
		assertTrue(Console.texts("particle").size() >= 20 * 8);
		// On open ground the drops start 10 to 25 blocks above the player's feet.
		assertTrue(Console.texts("particle").stream().anyMatch(p -> p.startsWith("minecraft:falling_lava") && Double.parseDouble(p.split(" ")[3]) >= 64 + 10));
		// Once the entity is removed, 40 ticks must restore exactly the baseline colour and a fog
		// distance of 192.
		sky.m_146870_();
		host.tick(40);
		assertArrayEquals(clear, ClientHost.fogColor);
		assertEquals(192, ClientHost.fogFar);
	}

	@Test
	void theTitleScreenGetsTheModPanoramaAndSoundsOnlyWhenEnabled() {
		ConfigScreenConfiguration.PHOTOSENSITIVE_WARNING_SHOWN.set(true);
		ConfigScreenConfiguration.FREEMODE_WARN_SHOWN.set(true);
		ConfigScreenConfiguration.CUSTOM_PANORAMA_ENABLED.set(true);
		Console.clear();
		mc.m_91152_(new TitleScreen());
		// With the panorama setting on, the panorama base is in the mod's namespace, and the title
		// and ambience sounds are logged.
		assertEquals("from_the_caves:textures/gui/title/background/panorama", ((TitleScreen) mc.f_91080_).panorama().cubeMap().base().toString());
		List<String> sounds = Console.texts("sound");
		assertTrue(sounds.stream().anyMatch(s -> s.startsWith("from_the_caves:titlemenu")), sounds.toString());
		assertTrue(sounds.stream().anyMatch(s -> s.startsWith("from_the_caves:shaftambience")), sounds.toString());
		ConfigScreenConfiguration.CUSTOM_PANORAMA_ENABLED.set(false);
		Console.clear();
		mc.m_91152_(new TitleScreen());
		// With the setting off, the base is the vanilla panorama and no sound messages are logged
		// at all.
		assertEquals("minecraft:textures/gui/title/background/panorama", ((TitleScreen) mc.f_91080_).panorama().cubeMap().base().toString());
		assertEquals(List.of(), Console.texts("sound"));
		// Clears the screen so later tests start without one.
		mc.m_91152_(null);
	}
}
