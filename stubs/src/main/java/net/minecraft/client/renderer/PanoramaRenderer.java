// Stand-in for Minecraft's PanoramaRenderer.
package net.minecraft.client.renderer;

public class PanoramaRenderer {}
