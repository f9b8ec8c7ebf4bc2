// Stand-in for Minecraft's RenderSystem: nothing is drawn; the shader colour, texture and blend flag are kept.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
	private static final float[] shaderColor = { 1, 1, 1, 1 };
	private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
	private static boolean blend = false, depthTest = true, depthMask = true;

	public static void setShaderColor(float r, float g, float b, float a) {
		shaderColor[0] = r;
		shaderColor[1] = g;
		shaderColor[2] = b;
		shaderColor[3] = a;
	}

	public static float[] getShaderColor() {
		return shaderColor;
	}

	public static void setShaderTexture(int unit, ResourceLocation texture) {
		shaderTextures[unit] = texture;
	}

	public static ResourceLocation getShaderTexture(int unit) {
		return shaderTextures[unit];
	}

	/**
	 * Ignores the shader; Minecraft's makes it current.
	 */
	public static void setShader(Supplier<ShaderInstance> shader) {
	}

	public static void enableBlend() {
		blend = true;
	}

	public static void disableBlend() {
		blend = false;
	}

	public static boolean isBlendEnabled() {
		return blend;
	}

	/**
	 * Sets nothing; Minecraft's sets its default alpha blend function.
	 */
	public static void defaultBlendFunc() {
	}

	/**
	 * The factors are ignored; Minecraft's applies them.
	 */
	public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb, GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
	}

	public static void enableDepthTest() {
		depthTest = true;
	}

	public static void disableDepthTest() {
		depthTest = false;
	}

	public static void depthMask(boolean flag) {
		depthMask = flag;
	}
}
