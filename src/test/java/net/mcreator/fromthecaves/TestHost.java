package net.mcreator.fromthecaves;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import host.Host;

/** Starts the mod on the stand-in host for a test class, with its game folder (config, saved data) in a temp folder. */
public final class TestHost {
	private TestHost() {
	}

	public static Host start(boolean client) {
		try {
			System.setProperty("host.gameDir", Files.createTempDirectory("ftc").toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("host.quiet", "true");
		return Host.start(client);
	}
}
