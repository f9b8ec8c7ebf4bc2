/*
 * Sets phase 2 by command and stops the server, which writes the phase file under the overworld's
 * data folder. The file is compressed NBT with the phase as an int inside a "data" compound, and a
 * newly started host reads 2 back from it.
 */
package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.minecraft.nbt.NbtIo;
import net.minecraftforge.fml.loading.FMLPaths;

/** The phase lives in the overworld's saved data and is written back when the server stops. */
class PhaseSavedDataTest {
	@Test
	void thePhaseIsSavedOnStopAndReadAfterARestart() throws Exception {
		Host host = TestHost.start(false);
		host.command("fromthecaves setphase 2");
		host.stop();
		Path file = FMLPaths.GAMEDIR.get().resolve("world/overworld/data/from_the_caves_phase.dat");
		assertTrue(Files.exists(file));
		assertEquals(2, NbtIo.readCompressed(file).m_128469_("data").m_128451_("phase"));
		Host again = Host.start(false);
		assertEquals(2, PhaseManagerProcedure.getCurrentPhase(again.overworld()));
	}
}
