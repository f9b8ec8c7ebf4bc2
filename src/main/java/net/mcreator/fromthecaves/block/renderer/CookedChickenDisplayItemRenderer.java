/*
 * Draws the cooked chicken display item through GeckoLib, with CookedChickenDisplayModel supplying
 * its geometry, animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.CookedChickenDisplayItem;
import net.mcreator.fromthecaves.block.model.CookedChickenDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class CookedChickenDisplayItemRenderer extends GeoItemRenderer<CookedChickenDisplayItem> {
	public CookedChickenDisplayItemRenderer() {
		super(new CookedChickenDisplayModel());
	}

	/**
	 * The render type is built from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments are not read.
	 */
	@Override
	public RenderType getRenderType(CookedChickenDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
