/*
 * Renders FROMTHECAVESHIDEEntity through GeckoLib with its own FROMTHECAVESHIDEModel, taking the
 * render type from the renderer's texture lookup instead of the given texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDEEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESHIDEModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESHIDERenderer extends GeoEntityRenderer<FROMTHECAVESHIDEEntity> {
	public FROMTHECAVESHIDERenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESHIDEModel());
		// Set after super, so it replaces the base constructor's value in f_114477_.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESHIDEEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is unused; getTextureLocation is asked again per call.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
