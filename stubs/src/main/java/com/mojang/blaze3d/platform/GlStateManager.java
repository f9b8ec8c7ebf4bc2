// Stand-in for Minecraft's GlStateManager: only the blend factor names the mod passes to RenderSystem.
package com.mojang.blaze3d.platform;

public class GlStateManager {
	public enum DestFactor { ZERO, ONE, ONE_MINUS_SRC_ALPHA }

	public enum SourceFactor { ZERO, ONE, SRC_ALPHA }
}
