/*
 * Renders FROMTHECAVESSIGNEntity with GeckoLib, so its look and animation come from a
 * FROMTHECAVESSIGNModel created once per renderer.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSIGNEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESSIGNModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESSIGNRenderer extends GeoEntityRenderer<FROMTHECAVESSIGNEntity> {
	public FROMTHECAVESSIGNRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESSIGNModel());
		// Set only after the base constructor has run, matching the 0.5f used across the other
		// renderers here.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Resolves the texture through the model on each call and wraps it with RenderType.m_110473_.
	 */
	@Override
	public RenderType getRenderType(FROMTHECAVESSIGNEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
