// Stand-in for Minecraft's ClientboundSetTitleTextPacket.
package net.minecraft.network.protocol.game;

public class ClientboundSetTitleTextPacket {}
