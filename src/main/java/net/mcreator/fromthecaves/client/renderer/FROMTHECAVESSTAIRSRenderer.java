/*
 * Renders FROMTHECAVESSTAIRSEntity through GeckoLib, using a FROMTHECAVESSTAIRSModel made once in
 * the constructor for every entity drawn.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSTAIRSEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESSTAIRSModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESSTAIRSRenderer extends GeoEntityRenderer<FROMTHECAVESSTAIRSEntity> {
	public FROMTHECAVESSTAIRSRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESSTAIRSModel());
		// Set to 0.5f after the base constructor, the same value the MobRenderer-based renderers
		// in this package pass in.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Wraps the model-reported texture for this entity with RenderType.m_110473_ to pick the
	 * render type.
	 */
	@Override
	public RenderType getRenderType(FROMTHECAVESSTAIRSEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
