/*
 * Each test starts its own host and drives admin commands, toggles and config values. It then
 * checks the player's synced debug strings, the event log read through TensionJobsTest, the toggle
 * getters, and what happens when a player logs in. SteeredRandom forces the rolls of named
 * procedures so that light events come within a fixed number of ticks. Config values are set on
 * the static ConfigScreenConfiguration entries, which outlive a single host, so tests that change
 * them set them back afterwards.
 */
package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import host.Console;
import host.Host;
import host.Lifecycle;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.mcreator.fromthecaves.network.FromTheCavesModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.player.PlayerEvent;

class AdminJobsTest {
	/**
	 * Reads the variables of the given host's current player, so each call sees the player of the
	 * host passed in.
	 */
	static FromTheCavesModVariables.PlayerVariables vars(Host host) {
		return host.player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	/**
	 * Sums the counts of every inventory slot holding the start book, so a stack split across
	 * slots still counts in full.
	 */
	static int books(ServerPlayer player) {
		int n = 0;
		for (int i = 0; i < player.m_150109_().m_6643_(); i++)
			if (player.m_150109_().m_8020_(i).m_41720_() == FromTheCavesModItems.START_BOOK.get())
				n += player.m_150109_().m_8020_(i).m_41613_();
		return n;
	}

	/**
	 * Counts event-log lines containing Light Event. Callers compare the count before and after
	 * ticking, because the log keeps lines across hosts and across clearEvents.
	 */
	static long lightEvents() throws Exception {
		return TensionJobsTest.eventLog().lines().filter(l -> l.contains("Light Event")).count();
	}

	@Test
	void debugCommandsToggleTheirReadoutsAndTheEventLogKeepsFive() throws Exception {
		Host host = TestHost.start(false);
		host.command("fromthecaves debugAdaptiveAI");
		host.command("fromthecaves counterDebug");
		host.tick(30);
		// After 30 ticks with both readouts on, the tension readout shows zero tension and the
		// counter readout reports the system off.
		assertTrue(vars(host).tensionDebugSync.startsWith("Tension: 0.00 | Prob: "), vars(host).tensionDebugSync);
		assertEquals("§cCounter System is OFF", vars(host).counterDebugSync);
		// A second debugAdaptiveAI switches the readout off, clearing both its flag and its
		// string.
		host.command("fromthecaves debugAdaptiveAI");
		assertFalse(vars(host).debugTensionSync);
		assertEquals("", vars(host).tensionDebugSync);

		// Clearing first makes the readout count only events from here on; the log's line count is
		// taken as a baseline because the file itself keeps its lines.
		host.command("fromthecaves clearEvents");
		host.command("fromthecaves eventsDebug");
		long before = TensionJobsTest.eventLog().lines().count();
		// Letting the light procedure's rolls pass logs more than five events in 100 ticks, enough
		// to show that the readout lists only the last five.
		host.overworld().setRandom(new SteeredRandom("LightEventsProcedure"));
		host.tick(100);
		long logged = TensionJobsTest.eventLog().lines().count() - before;
		assertTrue(logged > 5);
		assertTrue(vars(host).eventsDebugSync.contains("Total Events: §6" + logged + " | §d--- Last 5 Events --- | "), vars(host).eventsDebugSync);
		host.setPermissionLevel(0);
		// clearEvents is refused at level 0 and accepted at level 2.
		assertEquals(0, host.command("fromthecaves clearEvents"));
		host.setPermissionLevel(2);
		assertEquals(1, host.command("fromthecaves clearEvents"));
		// eventsDebug toggles: the first call turns the readout off and empties it, and the second
		// turns it back on with the cleared count of 0.
		host.command("fromthecaves eventsDebug");
		assertEquals("", vars(host).eventsDebugSync);
		host.command("fromthecaves eventsDebug");
		assertEquals("Phase: 1 | Total Events: §60 | §7No events recorded yet", vars(host).eventsDebugSync);
		// Clearing resets the counted events but leaves every line of the log file in place.
		assertEquals(before + logged, TensionJobsTest.eventLog().lines().count());
	}

	@Test
	void toggleCommandsSetTheirFlagsAndAllSpawnsOffRefusesTheModsEntities() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		host.command("fromthecaves toggle mobsintelligent false");
		host.command("fromthecaves toggle restorebrokenblocks false");
		host.command("fromthecaves toggle allowgrief false");
		assertFalse(FromTheCavesToggleManagerProcedure.isMobsSuperInteligentesEnabled());
		assertFalse(FromTheCavesToggleManagerProcedure.isAutoRestoreBrokenEnabled());
		assertFalse(FromTheCavesToggleManagerProcedure.isAllowGriefEnabled());
		// The allspawns toggle succeeds and announces its new value in chat.
		assertEquals(1, host.command("fromthecaves toggle allspawns false"));
		assertTrue(Console.texts("chat").contains("from_the_caves: allSpawns = false"));
		Entity eyes = FromTheCavesModEntities.FROMTHECAVESEYES.get().m_20615_(level);
		Entity zombie = EntityType.f_20501_.m_20615_(level);
		level.m_7967_(eyes);
		level.m_7967_(zombie);
		// With allspawns off, the mod entity is removed as soon as it is added, while the vanilla
		// zombie stays.
		assertTrue(eyes.m_213877_());
		assertFalse(zombie.m_213877_());
		// Every toggle is turned back on, and a fresh mod entity then survives a tick.
		host.command("fromthecaves toggle allspawns true");
		host.command("fromthecaves toggle mobsintelligent true");
		host.command("fromthecaves toggle restorebrokenblocks true");
		host.command("fromthecaves toggle allowgrief true");
		eyes = FromTheCavesModEntities.FROMTHECAVESEYES.get().m_20615_(level);
		level.m_7967_(eyes);
		host.tick(1);
		assertFalse(eyes.m_213877_());
	}

	@Test
	void toggleCommandsNeedLevelTwo() {
		Host host = TestHost.start(false);
		host.setPermissionLevel(0);
		// At level 0 the toggle is refused and allspawns keeps its true value, while the read-only
		// phase command still works.
		assertEquals(0, host.command("fromthecaves toggle allspawns false"));
		assertTrue(FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled());
		assertEquals(1, host.command("fromthecaves phase"));
	}

	@Test
	void photosensitiveModeFromConfigSuppressesLightEventsUntilFlipped() throws Exception {
		Host host = TestHost.start(false);
		// The config turns photosensitive mode on for this host, so the steered light events are
		// held back for the 100 ticks.
		ConfigScreenConfiguration.PHOTOSENSITIVE_MODE_ENABLED.set(true);
		host.overworld().setRandom(new SteeredRandom("LightEventsProcedure"));
		long before = lightEvents();
		host.tick(100);
		// Setting the config back off leaves the running world in photosensitive mode; the
		// command's flip is what turns it off, after which light events are logged again.
		ConfigScreenConfiguration.PHOTOSENSITIVE_MODE_ENABLED.set(false);
		assertEquals(before, lightEvents());
		host.command("fromthecaves photosensitiveMode");
		host.tick(100);
		assertTrue(lightEvents() > before);
	}

	/** A newcomer gets the config's multiplier and spawns in the known village; start-in-phase-1 leaves a world that
	 * has had its first player as it is (fault mended: a newcomer set a world in phase 2 back to phase 1). */
	@Test
	void firstJoinAppliesConfigDefaultsAndSpawnsInTheKnownVillage() {
		Host host = TestHost.start(false);
		ServerLevel level = host.overworld();
		// The login event is posted by hand, and the first player ends up with exactly one start
		// book.
		Host.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
		assertEquals(1, books(host.player));
		// Phase 2 is set before the config asks to start in phase 1, and a plains village is
		// registered at 200, 70, 300, with a block placed at that spot.
		host.command("fromthecaves setphase 2");
		ConfigScreenConfiguration.START_IN_PHASE_1.set(true);
		ConfigScreenConfiguration.DEFAULT_SINGLEPLAYER_MULTIPLIER.set(2.5);
		level.addStructure(new ResourceLocation("minecraft:village_plains"), new BlockPos(200, 70, 300));
		level.m_7731_(new BlockPos(200, 70, 300), Blocks.f_50440_.m_49966_(), 3);
		ServerPlayer newcomer = Lifecycle.login(host.server, new GameProfile(UUID.randomUUID(), "Newcomer"));
		Host.post(new PlayerEvent.PlayerLoggedInEvent(newcomer));
		// The newcomer's spawn is the block above the placed one, 200, 71, 300, with the player at
		// its centre x of 200.5. The world keeps phase 2, and the multiplier becomes the config's
		// 2.5.
		assertEquals(new BlockPos(200, 71, 300), newcomer.m_8961_());
		assertEquals(200.5, newcomer.m_20185_());
		assertEquals(71.0, newcomer.m_20186_());
		assertEquals(2, PhaseManagerProcedure.getCurrentPhase(level));
		assertEquals(2.5, ChunkTensionProcedure.getSingleplayerMultiplier());
	}

	/** Fault mended: after a restart the player who has spawned before gets the config's multiplier and protected
	 * mod ids too, not only a newcomer. */
	@Test
	void returningPlayerGetsTheConfig() {
		// The first start runs with 1.0. The config then changes while no host runs, and the next
		// start must pick up 2.5 and the protected id.
		ConfigScreenConfiguration.DEFAULT_SINGLEPLAYER_MULTIPLIER.set(1.0);
		TestHost.start(false).stop();
		ConfigScreenConfiguration.DEFAULT_SINGLEPLAYER_MULTIPLIER.set(2.5);
		ConfigScreenConfiguration.PROTECTED_MOD_IDS.set("botania");
		Host.start(false);
		assertEquals(2.5, ChunkTensionProcedure.getSingleplayerMultiplier());
		assertTrue(SetPlayerSpawnInVillageProcedure.isModIdProtected("botania"));
		// The protected ids are set to create, so hosts started after this test find that value.
		ConfigScreenConfiguration.PROTECTED_MOD_IDS.set("create");
	}
}
