// Stand-in for Minecraft's PanoramaRenderer: the cube map it would spin.
package net.minecraft.client.renderer;

public class PanoramaRenderer {
	private final CubeMap cubeMap;

	public PanoramaRenderer(CubeMap cubeMap) {
		this.cubeMap = cubeMap;
	}

	public CubeMap cubeMap() {
		return cubeMap;
	}
}
