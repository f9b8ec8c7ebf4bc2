/*
 * Renders FROMTHECAVESBEHINDTWOEntity with GeckoLib, giving it a new FROMTHECAVESBEHINDTWOModel
 * and a render type built from the renderer's own texture lookup rather than the texture handed to
 * getRenderType.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESBEHINDTWOEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESBEHINDTWOModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESBEHINDTWORenderer extends GeoEntityRenderer<FROMTHECAVESBEHINDTWOEntity> {
	public FROMTHECAVESBEHINDTWORenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESBEHINDTWOModel());
		// Set after the super call, so 0.5f is what f_114477_ holds once construction ends.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESBEHINDTWOEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument goes unused; getTextureLocation(animatable) is queried again on
		// each call.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
