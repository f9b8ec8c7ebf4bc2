/*
 * Draws the crimson upside-down cross display item through GeckoLib, with
 * CrimsonUpsideDownCrossDisplayModel supplying its geometry, animation and texture files.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.CrimsonUpsideDownCrossDisplayItem;
import net.mcreator.fromthecaves.block.model.CrimsonUpsideDownCrossDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class CrimsonUpsideDownCrossDisplayItemRenderer extends GeoItemRenderer<CrimsonUpsideDownCrossDisplayItem> {
	public CrimsonUpsideDownCrossDisplayItemRenderer() {
		super(new CrimsonUpsideDownCrossDisplayModel());
	}

	/**
	 * The render type is built from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments passed in are not read.
	 */
	@Override
	public RenderType getRenderType(CrimsonUpsideDownCrossDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
