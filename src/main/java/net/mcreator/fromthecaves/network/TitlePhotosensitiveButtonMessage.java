/*
 * Carries a button press on the TitlePhotosensitive screen to the server as four ints: a button id
 * and a block position. The decoding constructor, buffer and handler form the codec that is
 * registered at common setup. The handler moves the work onto the main thread. There it runs
 * TitlePhotosensitiveNextProcedure for the sending player, with true for button 0 and false for
 * button 1.
 */
package net.mcreator.fromthecaves.network;

import java.util.function.Supplier;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.procedures.TitlePhotosensitiveNextProcedure;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class TitlePhotosensitiveButtonMessage {
	private final int buttonID, x, y, z;

	/**
	 * Reads the four ints in the same order that buffer writes them; changing one order without
	 * the other would shift every field.
	 */
	public TitlePhotosensitiveButtonMessage(FriendlyByteBuf buffer) {
		this.buttonID = buffer.readInt();
		this.x = buffer.readInt();
		this.y = buffer.readInt();
		this.z = buffer.readInt();
	}

	public TitlePhotosensitiveButtonMessage(int buttonID, int x, int y, int z) {
		this.buttonID = buttonID;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static void buffer(TitlePhotosensitiveButtonMessage message, FriendlyByteBuf buffer) {
		buffer.writeInt(message.buttonID);
		buffer.writeInt(message.x);
		buffer.writeInt(message.y);
		buffer.writeInt(message.z);
	}

	public static void handler(TitlePhotosensitiveButtonMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The work is queued to run on the main thread instead of the network thread. The packet
		// is marked handled at once, before that queued work runs.
		context.enqueueWork(() -> handleButtonAction(context.getSender(), message.buttonID, message.x, message.y, message.z));
		context.setPacketHandled(true);
	}

	public static void handleButtonAction(Player entity, int buttonID, int x, int y, int z) {
		Level world = entity.m_9236_();
		// Any id other than 0 or 1 does nothing.
		if (buttonID == 0) {
			TitlePhotosensitiveNextProcedure.execute(world, x, y, z, entity, true);
		}
		if (buttonID == 1) {
			TitlePhotosensitiveNextProcedure.execute(world, x, y, z, entity, false);
		}
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		FromTheCavesMod.addNetworkMessage(TitlePhotosensitiveButtonMessage.class, TitlePhotosensitiveButtonMessage::buffer, TitlePhotosensitiveButtonMessage::new, TitlePhotosensitiveButtonMessage::handler);
	}
}
