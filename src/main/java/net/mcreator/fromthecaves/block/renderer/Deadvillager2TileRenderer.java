/*
 * Draws placed Deadvillager2 blocks through GeckoLib, with Deadvillager2BlockModel supplying
 * geometry, animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.Deadvillager2TileEntity;
import net.mcreator.fromthecaves.block.model.Deadvillager2BlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class Deadvillager2TileRenderer extends GeoBlockRenderer<Deadvillager2TileEntity> {
	public Deadvillager2TileRenderer() {
		super(new Deadvillager2BlockModel());
	}

	/**
	 * The render type comes from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments are not read.
	 */
	@Override
	public RenderType getRenderType(Deadvillager2TileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
