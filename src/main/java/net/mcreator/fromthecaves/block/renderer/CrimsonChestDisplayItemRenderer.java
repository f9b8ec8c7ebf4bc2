/*
 * Draws the crimson chest display item through GeckoLib, with CrimsonChestDisplayModel supplying
 * its geometry, animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.CrimsonChestDisplayItem;
import net.mcreator.fromthecaves.block.model.CrimsonChestDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class CrimsonChestDisplayItemRenderer extends GeoItemRenderer<CrimsonChestDisplayItem> {
	public CrimsonChestDisplayItemRenderer() {
		super(new CrimsonChestDisplayModel());
	}

	/**
	 * The render type is built from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments are not read.
	 */
	@Override
	public RenderType getRenderType(CrimsonChestDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
