/*
 * Carries a player's microphone decibel reading from client to server, where it is stored in a
 * shared map keyed by player UUID. The encoder, decoder and handler are registered during common
 * setup, and the handler moves the store onto the main thread.
 */
package net.mcreator.fromthecaves.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.SessionVariables;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public record MicrophoneLevelMessage(UUID playerId, double dbLevel) {

	/**
	 * The UUID is written before the double, and read must consume them in that same order.
	 */
	public static void write(FriendlyByteBuf buffer, MicrophoneLevelMessage message) {
		buffer.writeUUID(message.playerId);
		buffer.writeDouble(message.dbLevel);
	}

	public static MicrophoneLevelMessage read(FriendlyByteBuf buffer) {
		return new MicrophoneLevelMessage(buffer.readUUID(), buffer.readDouble());
	}

	public static void handle(MicrophoneLevelMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			Player player = context.getSender();
			// The level is stored only for a server player sender whose own UUID matches the one
			// in the message, so no client can set another player's level.
			if (player instanceof ServerPlayer sender) {
				if (sender.getUUID().equals(message.playerId())) {
					SessionVariables.currentDbLevels.put(message.playerId(), message.dbLevel());
				}
			}
		});
		// This is set right away, outside the queued task, because that task runs later.
		context.setPacketHandled(true);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		FromTheCavesMod.addNetworkMessage(MicrophoneLevelMessage.class, (message, buffer) -> write(buffer, message), MicrophoneLevelMessage::read, MicrophoneLevelMessage::handle);
	}
}
