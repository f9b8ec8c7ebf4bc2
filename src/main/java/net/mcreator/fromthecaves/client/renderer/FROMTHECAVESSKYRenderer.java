/*
 * Draws FROMTHECAVESSKYEntity via GeckoLib, with a single FROMTHECAVESSKYModel instance shared by
 * every entity this renderer handles.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSKYEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESSKYModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESSKYRenderer extends GeoEntityRenderer<FROMTHECAVESSKYEntity> {
	public FROMTHECAVESSKYRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESSKYModel());
		// The inherited field gets 0.5f after super, the same figure the MobRenderer-based
		// renderers in this package use.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Builds the render type from the model's texture for the entity, so a texture change in the
	 * model needs no edit here.
	 */
	@Override
	public RenderType getRenderType(FROMTHECAVESSKYEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
