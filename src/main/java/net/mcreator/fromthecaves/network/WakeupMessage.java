/*
 * A message with no payload that runs NightmareWakeUpProcedure for the player who sent it. Because
 * it carries no data, its decoding constructor and buffer do nothing. The handler queues the
 * procedure on the main thread and marks the packet handled. Common setup registers all three with
 * FromTheCavesMod.addNetworkMessage.
 */
package net.mcreator.fromthecaves.network;

import java.util.function.Supplier;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.procedures.NightmareWakeUpProcedure;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class WakeupMessage {
	public WakeupMessage() {
	}

	public WakeupMessage(FriendlyByteBuf buffer) {
	}

	public static void buffer(WakeupMessage message, FriendlyByteBuf buffer) {
	}

	public static void handler(WakeupMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The sending player is the only input the procedure gets.
		context.enqueueWork(() -> NightmareWakeUpProcedure.execute(context.getSender()));
		context.setPacketHandled(true);
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		FromTheCavesMod.addNetworkMessage(WakeupMessage.class, WakeupMessage::buffer, WakeupMessage::new, WakeupMessage::handler);
	}
}
