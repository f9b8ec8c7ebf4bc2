/*
 * Draws placed Deadsheep blocks through GeckoLib, with DeadsheepBlockModel supplying geometry,
 * animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.DeadsheepTileEntity;
import net.mcreator.fromthecaves.block.model.DeadsheepBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class DeadsheepTileRenderer extends GeoBlockRenderer<DeadsheepTileEntity> {
	public DeadsheepTileRenderer() {
		super(new DeadsheepBlockModel());
	}

	/**
	 * The render type comes from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments go unread.
	 */
	@Override
	public RenderType getRenderType(DeadsheepTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
