// Stand-in for Minecraft's ClientboundStopSoundPacket.
package net.minecraft.network.protocol.game;

public class ClientboundStopSoundPacket {}
