/*
 * Draws FROMTHECAVES2STEALEntity through GeckoLib's GeoEntityRenderer with a new
 * FROMTHECAVES2STEALModel, and sets f_114477_ to 0.5f, the value the MobRenderer-based renderers
 * here pass as shadow radius.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVES2STEALEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVES2STEALModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVES2STEALRenderer extends GeoEntityRenderer<FROMTHECAVES2STEALEntity> {
	public FROMTHECAVES2STEALRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVES2STEALModel());
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVES2STEALEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored and getTextureLocation is asked again, so the render
		// type always matches what that method returns.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
