// Stand-in for Forge's SimpleChannel: messages registered by index; sending one encodes it into a buffer (index
// byte, then the message's encoder), and the other side, in the same process, decodes and handles it. Client-bound
// messages reach a handler only when the host runs a client and the player is its player; every message is also
// recorded as a "packet" line.
package net.minecraftforge.network.simple;

import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import host.ClientHost;
import host.Console;
import host.Host;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
	private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
	}

	private final ResourceLocation name;
	private final Map<Integer, Message<?>> byIndex = new HashMap<>();
	private final Map<Class<?>, Message<?>> byType = new HashMap<>();

	public SimpleChannel(ResourceLocation name) {
		this.name = name;
	}

	public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
		if (index < 0 || index > 255 || byIndex.containsKey(index))
			throw new IllegalArgumentException("Bad or used message index " + index + " on " + name);
		Message<M> m = new Message<>(index, type, encoder, decoder, handler);
		byIndex.put(index, m);
		byType.put(type, m);
	}

	/**
	 * Forge would instead write the encoded bytes to each target player's network connection
	 * rather than decode and handle them in the same process.
	 */
	public <M> void send(PacketDistributor.PacketTarget target, M message) {
		for (ServerPlayer player : target.players()) {
			FriendlyByteBuf buf = encode(message);
			Console.record("packet", name + " to " + player.m_7755_().getString() + ": " + message.getClass().getSimpleName());
			Host h = Host.current();
			if (h != null && player == h.player && ClientHost.active())
				handle(buf, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
		}
	}

	public <M> void sendToServer(M message) {
		FriendlyByteBuf buf = encode(message);
		Host h = Host.current();
		Console.record("packet", name + " to server: " + message.getClass().getSimpleName());
		// With no host player the message is only recorded and no handler runs, whereas Forge
		// sends it over the client's connection.
		if (h != null && h.player != null)
			handle(buf, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, h.player));
	}

	@SuppressWarnings("unchecked")
	private <M> FriendlyByteBuf encode(M message) {
		Message<M> m = (Message<M>) byType.get(message.getClass());
		if (m == null)
			throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		buf.writeByte(m.index());
		m.encoder().accept(message, buf);
		return buf;
	}

	@SuppressWarnings("unchecked")
	private <M> void handle(FriendlyByteBuf buf, NetworkEvent.Context context) {
		Message<M> m = (Message<M>) byIndex.get((int) buf.readUnsignedByte());
		M decoded = m.decoder().apply(buf);
		m.handler().accept(decoded, () -> context);
	}
}
