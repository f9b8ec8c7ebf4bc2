/*
 * Draws FROMTHECAVESBEHINDEntity through GeckoLib's GeoEntityRenderer with a new
 * FROMTHECAVESBEHINDModel, and sets f_114477_ to 0.5f, the value the MobRenderer-based renderers
 * here pass as shadow radius.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESBEHINDEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESBEHINDModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESBEHINDRenderer extends GeoEntityRenderer<FROMTHECAVESBEHINDEntity> {
	public FROMTHECAVESBEHINDRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESBEHINDModel());
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESBEHINDEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored and getTextureLocation is asked again, so the render
		// type always matches what that method returns.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
