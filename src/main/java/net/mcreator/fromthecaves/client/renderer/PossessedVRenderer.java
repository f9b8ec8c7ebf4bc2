/*
 * Draws PossessedVEntity through GeckoLib with VillagerPossesedModel, which also supplies the
 * texture the render type is built from.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedVEntity;
import net.mcreator.fromthecaves.entity.model.VillagerPossesedModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedVRenderer extends GeoEntityRenderer<PossessedVEntity> {
	public PossessedVRenderer(EntityRendererProvider.Context context) {
		super(context, new VillagerPossesedModel());
		// Sets inherited f_114477_ to 0.5, the figure the vanilla-model renderers here pass to
		// their constructors.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Builds the render type from getTextureLocation rather than the texture argument, so the
	 * model's texture is the one drawn.
	 */
	@Override
	public RenderType getRenderType(PossessedVEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
