package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Actions;
import host.Console;
import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

class AmbientHauntJobsTest {
	Host host;
	SteeredRandom random;

	Host start(String... steered) {
		host = TestHost.start(false);
		host.overworld().setRandom(random = new SteeredRandom(steered));
		Console.clear();
		return host;
	}

	/** Ticks with no steered roll passing, then with every steered roll passing. */
	void roll(int idle, int rolled) {
		random.roll = 0.99;
		host.tick(idle);
		random.roll = 0;
		host.tick(rolled);
		random.roll = 0.99;
	}

	static long count(String kind, String prefix) {
		return Console.texts(kind).stream().filter(t -> t.startsWith(prefix)).count();
	}

	BlockState state(BlockPos pos) {
		return host.overworld().m_8055_(pos);
	}

	/** Whether a sound or particle was played at the block at x, y, z (or just above it). */
	static boolean near(int x, int y, int z) {
		return Console.lines().stream().map(l -> AT.matcher(l.text())).filter(Matcher::find).anyMatch(m -> in(m.group(1), x) && in(m.group(2), y) && in(m.group(3), z));
	}

	static final Pattern AT = Pattern.compile(" at (\\S+) (\\S+) (\\S+)");

	static boolean in(String v, int b) {
		double d = Double.parseDouble(v) - b;
		return d >= -0.5 && d <= 1.5;
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	void set(int x, int y, int z, String id) {
		host.overworld().m_46597_(new BlockPos(x, y, z), ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)).m_49966_());
	}

	/** Job 31: each functional block near the player gets its haunt (a sound or particles at the block). */
	@Test
	void functionalBlockHaunts() {
		String[] blocks = {"anvil", "beacon", "bell", "oak_button", "lever", "stone_pressure_plate", "piston", "note_block", "crafting_table", "furnace", "brewing_stand", "sculk_sensor", "sculk_shrieker", "water_cauldron"};
		start("AnvilEventsProcedure", "BeaconEventsProcedure", "BellEventsProcedure", "ButtonEventsProcedure", "LeverEventsProcedure", "PressurePlateEventsProcedure", "PistonEventsProcedure",
				"NoteBlockEventsProcedure", "CraftingTableEventsProcedure", "FurnaceEventsProcedure", "UtilityEventsProcedure", "SculkSensorEventsProcedure", "SculkShriekerEventsProcedure", "CauldronEventsProcedure");
		random.pick = 0;
		for (int i = 0; i < 13; i++)
			set(i % 7 - 3, 64, i < 7 ? 3 : -3, blocks[i]);
		roll(39, 1);
		roll(19, 1);
		set(3, 64, -3, blocks[13]); // after the brewing stand's scan, so that the cauldron is the cauldron haunt's alone
		roll(19, 1);
		host.tick(100);
		for (int i = 0; i < 14; i++)
			assertTrue(near(i % 7 - 3, 64, i < 7 ? 3 : -3), blocks[i]);
	}

	/** Job 28: distant sounds, mining hits, footsteps, ceiling ambience and run particles with their follow-up. */
	@Test
	void distantPositionalSounds() {
		start("DistantRandomSoundProcedure", "DistantBreakSoundsProcedure", "RandomFootstepsProcedure", "CeilingAmbienceProcedure", "RunParticlesProcedure");
		random.pick = 2;
		BlockState stone = Blocks.f_50069_.m_49966_(), air = Blocks.f_50016_.m_49966_();
		host.overworld().setTerrain(p -> p.m_123342_() < 63 ? stone : air);
		set(-8, 64, -8, "stone"); // where the footsteps come from
		set(-4, 68, -4, "stone"); // a ceiling
		roll(0, 1);
		host.tick(200);
		assertEquals(1, count("sound", "minecraft:block.sculk_shrieker.shriek at 6.5 61 0.5"));
		assertEquals(9, count("sound", "minecraft:block.stone.hit at 8.5 60.5 0.5"));
		assertEquals(1, count("sound", "minecraft:block.stone.break at 8.5 60.5 0.5"));
		assertEquals(11, count("sound", "minecraft:block.stone.step at -"));
		assertEquals(1, count("sound", "minecraft:entity.player.big_fall at -3.5 69 -3.5"));
		assertEquals(8, count("particle", "minecraft:block at"));
		assertEquals(1, count("sound", "minecraft:ambient.soul_sand_valley.mood"));
	}

	/** Job 32: a nearby door opened (phase 1), or opened and closed again (phase 2); a lever switched on and back. */
	@Test
	void doorsAndSwitches() {
		start("DoorToggleProcedure", "ToggleButtonLeverProcedure");
		BlockPos door = new BlockPos(1, 64, 0), lever = new BlockPos(2, 66, 2);
		set(1, 64, 0, "oak_door");
		roll(0, 1);
		host.tick(30);
		assertTrue(state(door).m_61143_(DoorBlock.f_52727_), "phase 1 leaves it open");
		host.command("fromthecaves setphase 2");
		set(1, 64, 0, "oak_door");
		roll(0, 1);
		assertTrue(state(door).m_61143_(DoorBlock.f_52727_));
		host.tick(20);
		assertFalse(state(door).m_61143_(DoorBlock.f_52727_));
		set(2, 66, 2, "lever");
		random.pick = 12; // the search's first try lands at +2 +2 +2
		host.command("fromthecaves ToggleEvent");
		assertTrue(state(lever).m_61143_(LeverBlock.POWERED));
		host.tick(41);
		assertFalse(state(lever).m_61143_(LeverBlock.POWERED));
	}

	/** Job 33: phantom footsteps up a stair stack and a ladder, and steps coming closer to the bed while the player sleeps. */
	@Test
	void phantomFootsteps() {
		start("StairsEventsProcedure", "StepsEventsProcedure", "LadderEventsProcedure", "BedEventsProcedure");
		random.pick = 0;
		for (int y = 64; y < 67; y++) {
			set(3, y, 0, "oak_stairs");
			set(-3, y, 0, "ladder");
		}
		roll(39, 1);
		host.tick(80);
		for (int y = 64; y < 67; y++)
			assertTrue(near(3, y, 0) && near(-3, y, 0), "step at y " + y);
		set(0, 64, 2, "red_bed");
		host.overworld().setDayTime(13000);
		Actions.sleep(host.player, new BlockPos(0, 64, 2));
		Console.clear();
		roll(0, 1);
		host.tick(80);
		assertEquals(8, Console.texts("sound").stream().filter(t -> t.contains(".step at ")).count());
	}

	/** Job 27: a mod sound near the player below and above Y 50, in the Nether and in the dark, each with its blindness roll. */
	@Test
	void soundStingers() {
		start();
		host.player.m_6021_(0.5, 30, 0.5);
		stinger(host.overworld(), "PhaseSoundProcedure");
		host.player.m_6021_(0.5, 64, 0.5);
		stinger(host.overworld(), "SoundsOutProcedure");
		host.player.m_8999_(host.level(Level.f_46429_), 0.5, 64, 0.5, 0, 0);
		stinger(host.level(Level.f_46429_), "NetherPhaseSoundProcedure");
		host.player.m_8999_(host.overworld(), 0.5, 64, 0.5, 0, 0);
		set(0, 70, 0, "stone");
		stinger(host.overworld(), "DarkLightLevelSoundsProcedure");
	}

	/** Steers one stinger's rolls until its blindness roll passes too; each roll plays a mod sound 3-5 blocks away. */
	void stinger(ServerLevel level, String procedure) {
		level.setRandom(new SteeredRandom(procedure));
		Console.clear();
		for (int i = 0; i < 300 && Console.texts("effect").isEmpty(); i++)
			host.tick(1);
		assertTrue(Console.texts("effect").get(0).contains("blindness"), procedure);
		Vec3 p = host.player.m_20182_();
		assertTrue(Console.texts("sound").stream().filter(t -> t.startsWith("from_the_caves:")).map(AT::matcher).filter(Matcher::find)
				.anyMatch(m -> Math.hypot(Double.parseDouble(m.group(1)) - p.f_82479_, Double.parseDouble(m.group(3)) - p.f_82481_) <= 5), procedure);
		level.setRandom(new SteeredRandom());
	}

}
