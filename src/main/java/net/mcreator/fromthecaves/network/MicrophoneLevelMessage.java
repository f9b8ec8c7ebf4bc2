package net.mcreator.fromthecaves.network;

import java.util.UUID;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.SessionVariables;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * This uses the MOD bus because FMLCommonSetupEvent is a mod lifecycle event.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public record MicrophoneLevelMessage(UUID playerId, double dbLevel) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<MicrophoneLevelMessage> TYPE = new CustomPacketPayload.Type(
			ResourceLocation.fromNamespaceAndPath("from_the_caves", "microphone_level"));
	public static final StreamCodec<RegistryFriendlyByteBuf, MicrophoneLevelMessage> STREAM_CODEC =
			StreamCodec.of((buffer, message) -> write((FriendlyByteBuf) buffer, (MicrophoneLevelMessage) message),
					buffer -> read((FriendlyByteBuf) buffer));

	/**
	 * The UUID is written first and then the double. read must consume them in the same order.
	 */
	public static void write(FriendlyByteBuf buffer, MicrophoneLevelMessage message) {
		buffer.writeUUID(message.playerId);
		buffer.writeDouble(message.dbLevel);
	}

	public static MicrophoneLevelMessage read(FriendlyByteBuf buffer) {
		return new MicrophoneLevelMessage(buffer.readUUID(), buffer.readDouble());
	}

	public CustomPacketPayload.Type<MicrophoneLevelMessage> type() {
		return TYPE;
	}

	public static void handle(MicrophoneLevelMessage message, IPayloadContext context) {
		// The map is updated on the main thread, not the network thread.
		context.enqueueWork(() -> {
			Player player = context.player();
			// Only a server-side receiver with a player stores the value, and other contexts do
			// nothing.
			if (player instanceof ServerPlayer sender) {
				// A player may report only their own level, so a message naming another UUID is
				// dropped.
				if (sender.getUUID().equals(message.playerId())) {
					// put overwrites, so only the latest level per player is kept.
					SessionVariables.currentDbLevels.put(message.playerId(), message.dbLevel());
				}
			}
		});
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		// Registration happens during common setup, separately from the ink packet's registrar.
		FromTheCavesMod.addNetworkMessage(TYPE, STREAM_CODEC,
				(message, context) -> MicrophoneLevelMessage.handle(message, context));
	}
}
