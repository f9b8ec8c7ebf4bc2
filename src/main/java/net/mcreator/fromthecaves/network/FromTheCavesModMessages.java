package net.mcreator.fromthecaves.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

public class FromTheCavesModMessages {
	public static void register() {
	}

	public static void sendToServer(MicrophoneLevelMessage msg) {
		// This sends a single payload, and the empty array adds no extra payloads.
		PacketDistributor.sendToServer(msg, new CustomPacketPayload[0]);
	}
}
