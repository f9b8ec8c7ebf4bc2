/*
 * Draws placed cooked chicken blocks through GeckoLib, with CookedChickenBlockModel supplying
 * geometry, animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.CookedChickenTileEntity;
import net.mcreator.fromthecaves.block.model.CookedChickenBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class CookedChickenTileRenderer extends GeoBlockRenderer<CookedChickenTileEntity> {
	public CookedChickenTileRenderer() {
		super(new CookedChickenBlockModel());
	}

	/**
	 * The render type comes from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments are not read.
	 */
	@Override
	public RenderType getRenderType(CookedChickenTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
