// Stand-in for Forge's game paths: the game folder is the system property host.gameDir (default "run").
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
	GAMEDIR(""), CONFIGDIR("config");

	private final String sub;

	FMLPaths(String sub) {
		this.sub = sub;
	}

	public Path get() {
		Path game = Path.of(System.getProperty("host.gameDir", "run")).toAbsolutePath();
		return sub.isEmpty() ? game : game.resolve(sub);
	}
}
