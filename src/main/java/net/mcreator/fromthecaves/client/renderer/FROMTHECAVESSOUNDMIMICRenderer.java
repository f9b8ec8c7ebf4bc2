/*
 * Renders FROMTHECAVESSOUNDMIMICEntity with GeckoLib, asking one FROMTHECAVESSOUNDMIMICModel per
 * renderer for geometry, animation and the texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSOUNDMIMICEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESSOUNDMIMICModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESSOUNDMIMICRenderer extends GeoEntityRenderer<FROMTHECAVESSOUNDMIMICEntity> {
	public FROMTHECAVESSOUNDMIMICRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESSOUNDMIMICModel());
		// Assigned 0.5f once super has returned, the same as the constructor float passed by the
		// MobRenderer-based renderers here.
		this.f_114477_ = 0.5f;
	}

	/**
	 * The texture looked up through the model for this entity feeds RenderType.m_110473_, which
	 * gives the returned render type.
	 */
	@Override
	public RenderType getRenderType(FROMTHECAVESSOUNDMIMICEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
