/*
 * Draws PossessedPiglinEntity with GeckoLib, using one PossessedPiglinModel for every entity this
 * renderer handles.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedPiglinEntity;
import net.mcreator.fromthecaves.entity.model.PossessedPiglinModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedPiglinRenderer extends GeoEntityRenderer<PossessedPiglinEntity> {
	public PossessedPiglinRenderer(EntityRendererProvider.Context context) {
		super(context, new PossessedPiglinModel());
		// Gets 0.5f once super has returned, the same constructor float the MobRenderer-based
		// renderers here use.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Looks up the texture through the model and wraps it with RenderType.m_110473_ to build the
	 * render type.
	 */
	@Override
	public RenderType getRenderType(PossessedPiglinEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
