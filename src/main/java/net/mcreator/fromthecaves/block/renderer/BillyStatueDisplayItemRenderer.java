/*
 * Draws the Billy statue display item through GeckoLib, with BillyStatueDisplayModel supplying its
 * geometry, animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.BillyStatueDisplayItem;
import net.mcreator.fromthecaves.block.model.BillyStatueDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class BillyStatueDisplayItemRenderer extends GeoItemRenderer<BillyStatueDisplayItem> {
	public BillyStatueDisplayItemRenderer() {
		super(new BillyStatueDisplayModel());
	}

	/**
	 * The render type is built from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments are not read.
	 */
	@Override
	public RenderType getRenderType(BillyStatueDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
