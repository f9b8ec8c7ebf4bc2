// Stand-in for Minecraft's client level: a view of the matching server level (same blocks and entities) with
// isClientSide set. Particles go to the client's particle engine, local sounds to its sound manager.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	private final ServerLevel server;

	public ClientLevel(ServerLevel server) {
		super(server, true);
		this.server = server;
	}

	/** The server level this client level shows. */
	public ServerLevel serverLevel() {
		return server;
	}

	@Override
	public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) { // addParticle
		Minecraft.m_91087_().f_91061_.m_107370_(options, x, y, z, dx, dy, dz);
	}

	@Override
	public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) { // playLocalSound
		Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), source, volume, pitch, f_46441_, false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false));
	}
}
