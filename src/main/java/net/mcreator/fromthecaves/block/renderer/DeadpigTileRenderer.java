/*
 * Draws placed Deadpig blocks through GeckoLib, with DeadpigBlockModel supplying geometry,
 * animation and texture.
 */
package net.mcreator.fromthecaves.block.renderer;

import net.mcreator.fromthecaves.block.entity.DeadpigTileEntity;
import net.mcreator.fromthecaves.block.model.DeadpigBlockModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class DeadpigTileRenderer extends GeoBlockRenderer<DeadpigTileEntity> {
	public DeadpigTileRenderer() {
		super(new DeadpigBlockModel());
	}

	/**
	 * The render type comes from getTextureLocation(animatable), which asks the model; the
	 * texture, bufferSource and partialTick arguments go unread.
	 */
	@Override
	public RenderType getRenderType(DeadpigTileEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
