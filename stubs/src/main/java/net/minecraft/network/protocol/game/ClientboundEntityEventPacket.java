// Stand-in for Minecraft's ClientboundEntityEventPacket.
package net.minecraft.network.protocol.game;

public class ClientboundEntityEventPacket {}
