// Stand-in for Minecraft's ClientboundSetActionBarTextPacket.
package net.minecraft.network.protocol.game;

public class ClientboundSetActionBarTextPacket {}
