// Stand-in for Minecraft's ParticleEngine: the providers registered for particle types and the live particles
// they made (ticked each client tick). Every particle added is recorded for the tests.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ParticleEngine {
	@FunctionalInterface
	public interface SpriteParticleRegistration<T extends ParticleOptions> {
		ParticleProvider<T> m_107419_(SpriteSet sprites); // create
	}

	private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
	private final List<Particle> particles = new ArrayList<>();

	public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
		providers.put(type, provider);
	}

	public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
		ResourceLocation name = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
		// Each sprite request gives a new sprite named after the particle type, whatever the age
		// or random, unlike Minecraft's loaded frames.
		register(type, registration.m_107419_(new SpriteSet() {
			@Override
			public TextureAtlasSprite m_5819_(int age, int lifetime) {
				return new TextureAtlasSprite(name);
			}

			@Override
			public TextureAtlasSprite m_213979_(RandomSource random) {
				return m_5819_(0, 1);
			}
		}));
	}

	@SuppressWarnings("unchecked")
	public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double dx, double dy, double dz) { // createParticle
		host.Console.record("particle", Level.particleId(options) + " at " + Level.describe(x, y, z));
		ParticleProvider<T> p = (ParticleProvider<T>) providers.get(options.m_6012_());
		Particle particle = p == null ? null : p.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, dx, dy, dz);
		if (particle != null)
			particles.add(particle);
		return particle;
	}

	/**
	 * One list ticks everything, and added particles join at once, unlike Minecraft, which queues
	 * them into capped lists per render type.
	 */
	public void m_107388_() { // tick
		for (Particle p : new ArrayList<>(particles))
			if (p.m_107276_())
				p.m_5989_();
		particles.removeIf(p -> !p.m_107276_());
	}

	public List<Particle> particles() {
		return particles;
	}

	public void clear() {
		particles.clear();
	}
}
