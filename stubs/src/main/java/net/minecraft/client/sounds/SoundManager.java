// Stand-in for Minecraft's SoundManager: nothing is heard; each sound played is printed (like the level's sounds:
// id, then where) with the volume the options give it (sound volume x master x its source's volume).
package net.minecraft.client.sounds;

import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class SoundManager {
	private final Options options;

	public SoundManager(Options options) {
		this.options = options;
	}

	public void m_120367_(SoundInstance sound) { // play
		SoundSource src = sound.getSource();
		float vol = sound.getVolume() * options.m_92147_(SoundSource.MASTER) * (src == SoundSource.MASTER ? 1 : options.m_92147_(src));
		String at = sound instanceof SimpleSoundInstance s && !s.relative ? " at " + Level.describe(s.x, s.y, s.z) : "";
		host.Console.out("sound", sound.getLocation() + at + " (" + src.name().toLowerCase() + ", volume " + vol + ", pitch " + sound.getPitch() + ")");
	}

	/** isActive: nothing is heard here, so no sound is still playing once it was printed. */
	public boolean m_120403_(SoundInstance sound) { // isActive
		return false;
	}
}
