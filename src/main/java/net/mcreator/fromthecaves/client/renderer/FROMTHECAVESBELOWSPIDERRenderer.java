/*
 * Renders FROMTHECAVESBELOWSPIDEREntity through GeckoLib with its own FROMTHECAVESBELOWSPIDERModel
 * instance, deriving the render type from the renderer's texture lookup rather than from the
 * texture argument passed in.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESBELOWSPIDEREntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESBELOWSPIDERModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESBELOWSPIDERRenderer extends GeoEntityRenderer<FROMTHECAVESBELOWSPIDEREntity> {
	public FROMTHECAVESBELOWSPIDERRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESBELOWSPIDERModel());
		// Assigned once super has returned, so it overrides any value the GeckoLib constructor put
		// in f_114477_.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESBELOWSPIDEREntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The incoming texture is ignored and the render type comes from a fresh
		// getTextureLocation call.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
