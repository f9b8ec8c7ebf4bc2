// Stand-in for Minecraft's ParticleType; its toString() is its registered id.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
	public ParticleType(boolean overrideLimiter) {
	}

	@Override
	public String toString() {
		ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(this);
		return id != null ? id.toString() : "unregistered particle type";
	}
}
