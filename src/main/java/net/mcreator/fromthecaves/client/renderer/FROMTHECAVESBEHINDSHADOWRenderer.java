/*
 * Draws FROMTHECAVESBEHINDSHADOWEntity through GeckoLib's GeoEntityRenderer, using a
 * FROMTHECAVESBEHINDSHADOWModel built for this renderer alone, and builds the render type from the
 * texture that the renderer's own getTextureLocation gives.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESBEHINDSHADOWEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESBEHINDSHADOWModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESBEHINDSHADOWRenderer extends GeoEntityRenderer<FROMTHECAVESBEHINDSHADOWEntity> {
	public FROMTHECAVESBEHINDSHADOWRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESBEHINDSHADOWModel());
		// Java runs super first, so this write to the inherited f_114477_ overwrites whatever
		// value the base constructor left there.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESBEHINDSHADOWEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture parameter is ignored and the texture is looked up again, so a
		// getTextureLocation override would also change the render type.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
