/*
 * Renders PossessedSEntity through GeckoLib, with one SheepPossesedModel providing geometry,
 * animation and texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedSEntity;
import net.mcreator.fromthecaves.entity.model.SheepPossesedModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedSRenderer extends GeoEntityRenderer<PossessedSEntity> {
	public PossessedSRenderer(EntityRendererProvider.Context context) {
		super(context, new SheepPossesedModel());
		// Set to 0.5f after super, matching the other renderers in this package.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Wraps the texture the model reports for this entity with RenderType.m_110473_.
	 */
	@Override
	public RenderType getRenderType(PossessedSEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
