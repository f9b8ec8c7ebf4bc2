// Stand-in for Minecraft's entity event packet (an event id the client acts on, e.g. 2 = hurt shake).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundEntityEventPacket(Entity entity, byte eventId) implements Packet<ClientGamePacketListener> {
}
