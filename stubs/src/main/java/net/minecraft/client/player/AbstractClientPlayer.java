// Stand-in for Minecraft's AbstractClientPlayer.
package net.minecraft.client.player;

public class AbstractClientPlayer {}
