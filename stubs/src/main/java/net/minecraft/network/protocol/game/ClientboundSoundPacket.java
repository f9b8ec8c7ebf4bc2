// Stand-in for Minecraft's packet that plays a sound for one player: the player hears it.
package net.minecraft.network.protocol.game;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Keeps exact coordinates, where Minecraft rounds them to eighths of a block.
 */
public record ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z, float volume, float pitch, long seed) implements Packet<ClientGamePacketListener> {
	@Override
	public void sentTo(ServerPlayer player) {
		ResourceLocation id = BuiltInRegistries.SOUND_EVENT.getKey(sound.m_203334_());
		host.Console.out("sound", (id != null ? id : sound.m_203334_()) + " at " + num(x) + " " + num(y) + " " + num(z));
	}

	private static String num(double d) {
		String s = String.format(Locale.ROOT, "%.2f", d).replaceAll("0+$", "").replaceAll("\\.$", "");
		return s.equals("-0") ? "0" : s;
	}
}
