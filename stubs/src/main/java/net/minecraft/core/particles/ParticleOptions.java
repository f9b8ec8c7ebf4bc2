// Stand-in for Minecraft's ParticleOptions: what kind of particle, and its settings.
package net.minecraft.core.particles;

public interface ParticleOptions {
	ParticleType<?> m_6012_(); // getType
}
