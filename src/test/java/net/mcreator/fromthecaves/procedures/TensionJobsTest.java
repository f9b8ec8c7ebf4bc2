package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.loading.FMLPaths;

class TensionJobsTest {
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
		host.command("fromthecaves setTension 0.095");
		host.tick(300);
		assertEquals(0.1, ChunkTensionProcedure.getTension(level, pos), 1e-9);
		host.tick(300);
		assertEquals(0.1, ChunkTensionProcedure.getTension(level, pos), 1e-9);
	}
}
