// Stand-in for Minecraft's ShaderInstance: no shaders are loaded.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
