/*
 * Draws the Deadvillager2 display item through GeckoLib, with Deadvillager2DisplayModel supplying
 * its geometry, animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.display.Deadvillager2DisplayItem;
import net.mcreator.fromthecaves.block.model.Deadvillager2DisplayModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class Deadvillager2DisplayItemRenderer extends GeoItemRenderer<Deadvillager2DisplayItem> {
	public Deadvillager2DisplayItemRenderer() {
		super(new Deadvillager2DisplayModel());
	}

	/**
	 * The render type is built from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments are not read.
	 */
	@Override
	public RenderType getRenderType(Deadvillager2DisplayItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
