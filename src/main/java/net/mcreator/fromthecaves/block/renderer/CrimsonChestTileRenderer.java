/*
 * Draws placed crimson chest blocks through GeckoLib, with CrimsonChestBlockModel supplying
 * geometry, animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.CrimsonChestTileEntity;
import net.mcreator.fromthecaves.block.model.CrimsonChestBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class CrimsonChestTileRenderer extends GeoBlockRenderer<CrimsonChestTileEntity> {
	public CrimsonChestTileRenderer() {
		super(new CrimsonChestBlockModel());
	}

	/**
	 * The render type comes from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments are not read.
	 */
	@Override
	public RenderType getRenderType(CrimsonChestTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
