/*
 * Draws PotJumpscareEntity through GeckoLib with PotJumpscareModel, which also supplies the
 * texture the render type is built from.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PotJumpscareEntity;
import net.mcreator.fromthecaves.entity.model.PotJumpscareModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PotJumpscareRenderer extends GeoEntityRenderer<PotJumpscareEntity> {
	public PotJumpscareRenderer(EntityRendererProvider.Context context) {
		super(context, new PotJumpscareModel());
		// Sets inherited f_114477_ to 0.5, the figure the vanilla-model renderers pass to their
		// constructors.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Builds the render type from getTextureLocation, ignoring the texture, bufferSource and
	 * partialTick arguments.
	 */
	@Override
	public RenderType getRenderType(PotJumpscareEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
