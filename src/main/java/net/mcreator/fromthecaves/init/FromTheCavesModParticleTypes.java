/*
 * Registers two particle types, ink and blood, whose client rendering FromTheCavesModParticles
 * attaches through their sprite-set providers.
 */
package net.mcreator.fromthecaves.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FromTheCavesModParticleTypes {
	public static final DeferredRegister<ParticleType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "from_the_caves");
	/**
	 * The false flag means these particles do not override the client's particle limit, so reduced
	 * particle settings can drop them.
	 */
	public static final RegistryObject<SimpleParticleType> INK = REGISTRY.register("ink", () -> new SimpleParticleType(false));
	public static final RegistryObject<SimpleParticleType> BLOOD = REGISTRY.register("blood", () -> new SimpleParticleType(false));
}
