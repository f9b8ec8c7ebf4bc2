/*
 * Draws placed Billy statue blocks through GeckoLib, with BillyStatueBlockModel supplying
 * geometry, animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.BillyStatueTileEntity;
import net.mcreator.fromthecaves.block.model.BillyStatueBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class BillyStatueTileRenderer extends GeoBlockRenderer<BillyStatueTileEntity> {
	public BillyStatueTileRenderer() {
		super(new BillyStatueBlockModel());
	}

	/**
	 * The render type comes from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments are not read.
	 */
	@Override
	public RenderType getRenderType(BillyStatueTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
