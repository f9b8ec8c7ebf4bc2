/*
 * Renders PossessedHoglinEntity via GeckoLib, sharing a single PossessedHoglinModel across every
 * entity this renderer draws.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedHoglinEntity;
import net.mcreator.fromthecaves.entity.model.PossessedHoglinModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedHoglinRenderer extends GeoEntityRenderer<PossessedHoglinEntity> {
	public PossessedHoglinRenderer(EntityRendererProvider.Context context) {
		super(context, new PossessedHoglinModel());
		// Assigned 0.5f once the base constructor has run, matching the other renderers in this
		// package.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Builds the render type from the texture the model reports, so texture changes stay in the
	 * model.
	 */
	@Override
	public RenderType getRenderType(PossessedHoglinEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
