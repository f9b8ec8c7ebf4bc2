/*
 * Renders PossessedCatEntity with GeckoLib, sharing one PossessedCatModel across every entity this
 * renderer draws.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedCatEntity;
import net.mcreator.fromthecaves.entity.model.PossessedCatModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedCatRenderer extends GeoEntityRenderer<PossessedCatEntity> {
	public PossessedCatRenderer(EntityRendererProvider.Context context) {
		super(context, new PossessedCatModel());
		// Gets 0.5f once the base constructor is done, matching the other renderers in this
		// package.
		this.f_114477_ = 0.5f;
	}

	/**
	 * The render type is built from the texture the model reports for this entity, looked up on
	 * each call.
	 */
	@Override
	public RenderType getRenderType(PossessedCatEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
