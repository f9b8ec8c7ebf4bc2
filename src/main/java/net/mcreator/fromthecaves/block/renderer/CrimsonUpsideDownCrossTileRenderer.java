/*
 * Draws placed crimson upside-down cross blocks through GeckoLib, with
 * CrimsonUpsideDownCrossBlockModel supplying their geometry, animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.CrimsonUpsideDownCrossTileEntity;
import net.mcreator.fromthecaves.block.model.CrimsonUpsideDownCrossBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class CrimsonUpsideDownCrossTileRenderer extends GeoBlockRenderer<CrimsonUpsideDownCrossTileEntity> {
	public CrimsonUpsideDownCrossTileRenderer() {
		super(new CrimsonUpsideDownCrossBlockModel());
	}

	/**
	 * The render type comes from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments passed in are not read.
	 */
	@Override
	public RenderType getRenderType(CrimsonUpsideDownCrossTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
