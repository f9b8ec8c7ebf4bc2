// Stand-in for Minecraft's head rotation packet (yaw in 1/256 turns).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundRotateHeadPacket(Entity entity, byte yHeadRot) implements Packet<ClientGamePacketListener> {
}
