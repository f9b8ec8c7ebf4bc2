// Stand-in for Minecraft's GameRenderer: no shaders are loaded, so the shader getters answer null.
package net.minecraft.client.renderer;

public class GameRenderer {
	public static ShaderInstance m_172817_() { // getPositionTexShader
		return null;
	}
}
