/*
 * Draws the Deadpig display item through GeckoLib, with DeadpigDisplayModel supplying its
 * geometry, animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.DeadpigDisplayItem;
import net.mcreator.fromthecaves.block.model.DeadpigDisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class DeadpigDisplayItemRenderer extends GeoItemRenderer<DeadpigDisplayItem> {
	public DeadpigDisplayItemRenderer() {
		super(new DeadpigDisplayModel());
	}

	/**
	 * The render type is built from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments go unread.
	 */
	@Override
	public RenderType getRenderType(DeadpigDisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
