// Stand-in for Minecraft's SoundInstance.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
	public static class Attenuation {
	}
}
