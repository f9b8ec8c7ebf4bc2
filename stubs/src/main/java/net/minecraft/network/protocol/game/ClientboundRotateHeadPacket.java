// Stand-in for Minecraft's ClientboundRotateHeadPacket.
package net.minecraft.network.protocol.game;

public class ClientboundRotateHeadPacket {}
