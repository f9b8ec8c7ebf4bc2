/*
 * Renders FROMTHECAVESEYELESSEntity with GeckoLib, giving it a new FROMTHECAVESEYELESSModel and
 * deriving the render type from the renderer's own texture lookup rather than from its texture
 * argument.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESEYELESSEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESEYELESSModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESEYELESSRenderer extends GeoEntityRenderer<FROMTHECAVESEYELESSEntity> {
	public FROMTHECAVESEYELESSRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESEYELESSModel());
		// Assigned after super returns, so 0.5f is the value f_114477_ keeps.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESEYELESSEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Ignores the given texture and asks getTextureLocation again on each call.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
