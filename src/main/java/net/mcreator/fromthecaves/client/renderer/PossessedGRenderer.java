/*
 * Renders PossessedGEntity through GeckoLib, with one PossessedGModel providing geometry,
 * animation and texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedGEntity;
import net.mcreator.fromthecaves.entity.model.PossessedGModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedGRenderer extends GeoEntityRenderer<PossessedGEntity> {
	public PossessedGRenderer(EntityRendererProvider.Context context) {
		super(context, new PossessedGModel());
		// Set to 0.5f after super, the same value the MobRenderer-based renderers here use.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Passes the model's texture for this entity to RenderType.m_110473_ to get the render type.
	 */
	@Override
	public RenderType getRenderType(PossessedGEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
