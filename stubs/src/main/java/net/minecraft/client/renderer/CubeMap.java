// Stand-in for Minecraft's CubeMap.
package net.minecraft.client.renderer;

public class CubeMap {}
