/*
 * Renders PossessedCEntity via GeckoLib, with a CowPossesedModel built once and supplying
 * geometry, animation and texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedCEntity;
import net.mcreator.fromthecaves.entity.model.CowPossesedModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedCRenderer extends GeoEntityRenderer<PossessedCEntity> {
	public PossessedCRenderer(EntityRendererProvider.Context context) {
		super(context, new CowPossesedModel());
		// Set to 0.5f after super, the same value the MobRenderer-based renderers in this package
		// pass in.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Wraps the model's texture for the entity with RenderType.m_110473_.
	 */
	@Override
	public RenderType getRenderType(PossessedCEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
