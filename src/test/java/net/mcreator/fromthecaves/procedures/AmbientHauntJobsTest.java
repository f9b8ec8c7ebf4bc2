package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Console;
import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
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

	/** Job 27: in the dark (light <= 2) a sudden ambience plays near the player. */
	@Test
	void darkSoundStinger() {
		start("DarkLightLevelSoundsProcedure");
		set(0, 70, 0, "stone");
		host.tick(1);
		assertTrue(Console.texts("sound").stream().anyMatch(s -> s.startsWith("from_the_caves:suddenambiencesound")), Console.lines().toString());
	}
}
