/*
 * Draws PossessedVexEntity through GeckoLib with PossessedVexModel, which also supplies the
 * texture the render type is built from.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedVexEntity;
import net.mcreator.fromthecaves.entity.model.PossessedVexModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedVexRenderer extends GeoEntityRenderer<PossessedVexEntity> {
	public PossessedVexRenderer(EntityRendererProvider.Context context) {
		super(context, new PossessedVexModel());
		// Sets inherited f_114477_ to 0.5, matching the float the vanilla-model renderers pass to
		// their constructors.
		this.f_114477_ = 0.5f;
	}

	/**
	 * The texture, bufferSource and partialTick arguments are unused; the texture comes from
	 * getTextureLocation for this animatable.
	 */
	@Override
	public RenderType getRenderType(PossessedVexEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
