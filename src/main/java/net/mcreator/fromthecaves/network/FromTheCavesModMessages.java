/*
 * Gives callers one place to send a microphone level message to the server.
 */
package net.mcreator.fromthecaves.network;

import net.mcreator.fromthecaves.FromTheCavesMod;

public class FromTheCavesModMessages {
	public static void register() {
	}

	public static void sendToServer(MicrophoneLevelMessage msg) {
		FromTheCavesMod.PACKET_HANDLER.sendToServer(msg);
	}
}
