// Stand-in for Forge's ServerStoppedEvent, fired on the server after it stopped.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends ServerLifecycleEvent {
	public ServerStoppedEvent(MinecraftServer server) {
		super(server);
	}
}
