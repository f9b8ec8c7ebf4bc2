// Stand-in for Minecraft's SimpleSoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
	private final ResourceLocation location;
	private final SoundSource source;
	private final float volume, pitch;
	public final double x, y, z;
	public final boolean looping, relative;

	/**
	 * The random, delay and attenuation are dropped, unlike Minecraft, which keeps them on the
	 * sound.
	 */
	public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random, boolean looping, int delay, Attenuation attenuation, double x, double y, double z, boolean relative) {
		this.location = location;
		this.source = source;
		this.volume = volume;
		this.pitch = pitch;
		this.looping = looping;
		this.x = x;
		this.y = y;
		this.z = z;
		this.relative = relative;
	}

	/** A menu sound: not placed in the world. */
	public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) { // forUI
		// Volume is 1 here, while Minecraft's forUI uses 0.25.
		return new SimpleSoundInstance(sound.m_11660_(), SoundSource.MASTER, 1.0F, pitch, null, false, 0, Attenuation.NONE, 0, 0, 0, true);
	}

	@Override
	public ResourceLocation getLocation() {
		return location;
	}

	@Override
	public SoundSource getSource() {
		return source;
	}

	@Override
	public float getVolume() {
		return volume;
	}

	@Override
	public float getPitch() {
		return pitch;
	}
}
