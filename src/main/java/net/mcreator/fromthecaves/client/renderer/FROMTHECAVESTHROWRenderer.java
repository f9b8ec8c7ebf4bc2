/*
 * Renders FROMTHECAVESTHROWEntity via GeckoLib, backed by a single FROMTHECAVESTHROWModel shared
 * by all entities this renderer draws.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESTHROWEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESTHROWModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESTHROWRenderer extends GeoEntityRenderer<FROMTHECAVESTHROWEntity> {
	public FROMTHECAVESTHROWRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESTHROWModel());
		// Gets 0.5f once the base constructor has run, matching the value the other renderers in
		// this package use.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Builds the render type from the model's texture for this entity, so texture changes stay
	 * inside the model.
	 */
	@Override
	public RenderType getRenderType(FROMTHECAVESTHROWEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
