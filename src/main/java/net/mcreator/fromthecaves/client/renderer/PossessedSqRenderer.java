/*
 * Renders PossessedSqEntity through GeckoLib, with one PossessedSqModel shared by every entity
 * this renderer draws.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedSqEntity;
import net.mcreator.fromthecaves.entity.model.PossessedSqModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedSqRenderer extends GeoEntityRenderer<PossessedSqEntity> {
	public PossessedSqRenderer(EntityRendererProvider.Context context) {
		super(context, new PossessedSqModel());
		// Gets 0.5f once the base constructor has run, the same value the MobRenderer-based
		// renderers here use.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Builds the render type from the texture the model reports for this entity.
	 */
	@Override
	public RenderType getRenderType(PossessedSqEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
