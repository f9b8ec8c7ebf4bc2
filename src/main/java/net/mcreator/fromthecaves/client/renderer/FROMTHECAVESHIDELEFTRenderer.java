/*
 * Renders FROMTHECAVESHIDELEFTEntity through GeckoLib with its own FROMTHECAVESHIDELEFTModel,
 * deriving the render type from the renderer's texture lookup instead of the texture it is handed.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDELEFTEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESHIDELEFTModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESHIDELEFTRenderer extends GeoEntityRenderer<FROMTHECAVESHIDELEFTEntity> {
	public FROMTHECAVESHIDELEFTRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESHIDELEFTModel());
		// Written after super returns, overriding the base constructor's value in f_114477_.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESHIDELEFTEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The passed texture goes unused; the texture is fetched again each call.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
