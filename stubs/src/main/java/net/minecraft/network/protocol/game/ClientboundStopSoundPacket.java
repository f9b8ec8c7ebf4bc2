// Stand-in for Minecraft's packet that stops sounds for one player (a null id stops every sound of the source).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

public record ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) implements Packet<ClientGamePacketListener> {
	@Override
	public void sentTo(ServerPlayer player) {
		host.Console.out("stopsound", (name == null ? "*" : name.toString()) + (source == null ? "" : " " + source.name().toLowerCase()));
	}
}
