// Stand-in for Forge's play messages; only the entity spawn message, which custom client factories take.
package net.minecraftforge.network;

public class PlayMessages {
	public static class SpawnEntity {
	}
}
