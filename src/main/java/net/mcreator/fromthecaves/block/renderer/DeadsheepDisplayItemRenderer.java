/*
 * Draws the Deadsheep display item through GeckoLib, with DeadsheepDisplayModel supplying its
 * geometry, animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.DeadsheepDisplayItem;
import net.mcreator.fromthecaves.block.model.DeadsheepDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class DeadsheepDisplayItemRenderer extends GeoItemRenderer<DeadsheepDisplayItem> {
	public DeadsheepDisplayItemRenderer() {
		super(new DeadsheepDisplayModel());
	}

	/**
	 * The render type is built from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments are not read.
	 */
	@Override
	public RenderType getRenderType(DeadsheepDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
