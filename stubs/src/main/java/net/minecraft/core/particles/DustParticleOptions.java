// Stand-in for Minecraft's coloured dust particle settings.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * Holds a dust colour and scale, keeping the scale unclamped, unlike Minecraft, which clamps it to
 * 0.01–4.
 */
public class DustParticleOptions implements ParticleOptions {
	private final Vector3f color;
	private final float scale;

	public DustParticleOptions(Vector3f color, float scale) {
		this.color = color;
		this.scale = scale;
	}

	@Override
	public ParticleType<DustParticleOptions> m_6012_() {
		return ParticleTypes.DUST;
	}

	@Override
	public String toString() {
		return ParticleTypes.DUST + " " + color.x + " " + color.y + " " + color.z + " " + scale;
	}
}
