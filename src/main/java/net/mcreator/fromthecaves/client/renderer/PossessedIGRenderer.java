/*
 * Draws PossessedIGEntity with GeckoLib, backed by an IronGolemPossesedModel created once per
 * renderer.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedIGEntity;
import net.mcreator.fromthecaves.entity.model.IronGolemPossesedModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedIGRenderer extends GeoEntityRenderer<PossessedIGEntity> {
	public PossessedIGRenderer(EntityRendererProvider.Context context) {
		super(context, new IronGolemPossesedModel());
		// Written after super, to the 0.5f the MobRenderer-based renderers in this package pass
		// in.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Wraps the model-supplied texture for this entity with RenderType.m_110473_ on each call.
	 */
	@Override
	public RenderType getRenderType(PossessedIGEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
