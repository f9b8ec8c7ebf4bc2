/*
 * Renders FROMTHECAVESPARTRUNEntity with GeckoLib, giving it a new FROMTHECAVESPARTRUNModel and a
 * render type built from the renderer's own texture lookup instead of the passed texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESPARTRUNEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESPARTRUNModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESPARTRUNRenderer extends GeoEntityRenderer<FROMTHECAVESPARTRUNEntity> {
	public FROMTHECAVESPARTRUNRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESPARTRUNModel());
		// Set after super returns, so it overrides what the base constructor put in f_114477_.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESPARTRUNEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument goes unused; the texture is looked up again each call.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
