// Stand-in for Minecraft's block entity update packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public record ClientboundBlockEntityDataPacket(BlockEntity blockEntity) implements Packet<ClientGamePacketListener> {
	/**
	 * Keeps the entity; Minecraft keeps its update tag.
	 */
	public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) { // create
		return new ClientboundBlockEntityDataPacket(blockEntity);
	}
}
