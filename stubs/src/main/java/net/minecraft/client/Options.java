// Stand-in for Minecraft's Options: the sound source volumes (all 1.0 at start) and the hidden-gui flag.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public class Options {
	public boolean f_92062_; // hideGui
	private final Map<SoundSource, OptionInstance<Double>> volumes = new EnumMap<>(SoundSource.class);

	public Options() {
		for (SoundSource s : SoundSource.values())
			volumes.put(s, new OptionInstance<>("soundCategory_" + s.name().toLowerCase(), 1.0));
	}

	public OptionInstance<Double> m_246669_(SoundSource source) { // getSoundSourceOptionInstance
		return volumes.get(source);
	}

	public float m_92147_(SoundSource source) { // getSoundSourceVolume
		return volumes.get(source).m_231551_().floatValue();
	}
}
