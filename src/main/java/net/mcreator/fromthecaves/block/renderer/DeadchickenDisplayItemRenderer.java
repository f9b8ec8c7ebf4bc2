/*
 * Draws the Deadchicken display item through GeckoLib, with DeadchickenDisplayModel supplying its
 * geometry, animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.DeadchickenDisplayItem;
import net.mcreator.fromthecaves.block.model.DeadchickenDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class DeadchickenDisplayItemRenderer extends GeoItemRenderer<DeadchickenDisplayItem> {
	public DeadchickenDisplayItemRenderer() {
		super(new DeadchickenDisplayModel());
	}

	/**
	 * The render type is built from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments are not read.
	 */
	@Override
	public RenderType getRenderType(DeadchickenDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
