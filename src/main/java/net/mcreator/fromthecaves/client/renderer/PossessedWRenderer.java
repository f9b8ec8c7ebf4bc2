/*
 * Draws PossessedWEntity through GeckoLib with WolfPossesedModel, which also supplies the texture
 * the render type is built from.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedWEntity;
import net.mcreator.fromthecaves.entity.model.WolfPossesedModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedWRenderer extends GeoEntityRenderer<PossessedWEntity> {
	public PossessedWRenderer(EntityRendererProvider.Context context) {
		super(context, new WolfPossesedModel());
		// Sets inherited f_114477_ to 0.5, the same figure the vanilla-model renderers pass to
		// their constructors.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Takes the texture from getTextureLocation instead of the texture argument, so the model
	 * decides what is drawn.
	 */
	@Override
	public RenderType getRenderType(PossessedWEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
