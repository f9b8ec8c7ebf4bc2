/*
 * Draws placed Deadchicken blocks through GeckoLib, with DeadchickenBlockModel supplying geometry,
 * animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.DeadchickenTileEntity;
import net.mcreator.fromthecaves.block.model.DeadchickenBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class DeadchickenTileRenderer extends GeoBlockRenderer<DeadchickenTileEntity> {
	public DeadchickenTileRenderer() {
		super(new DeadchickenBlockModel());
	}

	/**
	 * The render type comes from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments are not read.
	 */
	@Override
	public RenderType getRenderType(DeadchickenTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
