/*
 * Renders PossessedPEntity through GeckoLib, with a single PigPossesedModel supplying shape,
 * animation and texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.PossessedPEntity;
import net.mcreator.fromthecaves.entity.model.PigPossesedModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class PossessedPRenderer extends GeoEntityRenderer<PossessedPEntity> {
	public PossessedPRenderer(EntityRendererProvider.Context context) {
		super(context, new PigPossesedModel());
		// Set to 0.5f after the base constructor, like every other renderer in this package.
		this.f_114477_ = 0.5f;
	}

	/**
	 * The returned render type follows the model's texture for the entity passed in.
	 */
	@Override
	public RenderType getRenderType(PossessedPEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
