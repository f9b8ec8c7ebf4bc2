// Stand-in for Minecraft's client-side game packet handler type (only the packets' type parameter names it).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
