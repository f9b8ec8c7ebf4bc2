/*
 * On the client only, binds each of the two particle types from FromTheCavesModParticleTypes to
 * its particle class's provider, so the game can create and texture those particles.
 */
package net.mcreator.fromthecaves.init;

import net.mcreator.fromthecaves.client.particle.BloodParticle;
import net.mcreator.fromthecaves.client.particle.InkParticle;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FromTheCavesModParticles {
	@SubscribeEvent
	public static void registerParticles(RegisterParticleProvidersEvent event) {
		// Calling get() is valid here because particle types are registered before this event
		// fires. The provider receives the sprite set loaded for that type.
		event.registerSpriteSet(FromTheCavesModParticleTypes.INK.get(), InkParticle::provider);
		event.registerSpriteSet(FromTheCavesModParticleTypes.BLOOD.get(), BloodParticle::provider);
	}
}
