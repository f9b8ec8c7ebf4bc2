// Stand-in for Minecraft's ClientboundSoundPacket.
package net.minecraft.network.protocol.game;

public class ClientboundSoundPacket {}
