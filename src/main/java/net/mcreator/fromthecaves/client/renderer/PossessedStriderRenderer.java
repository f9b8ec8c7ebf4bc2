/*
 * Draws PossessedStriderEntity with GeckoLib, taking shape, animation and texture from one
 * PossessedStriderModel per renderer.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedStriderEntity;
import net.mcreator.fromthecaves.entity.model.PossessedStriderModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedStriderRenderer extends GeoEntityRenderer<PossessedStriderEntity> {
	public PossessedStriderRenderer(EntityRendererProvider.Context context) {
		super(context, new PossessedStriderModel());
		// Written after super, to the 0.5f shared by all renderers in this package.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Passes the model's texture for this entity to RenderType.m_110473_, so texture changes need
	 * no edit here.
	 */
	@Override
	public RenderType getRenderType(PossessedStriderEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
