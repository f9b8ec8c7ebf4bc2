/*
 * Renders FROMTHECAVESMINEREntity through GeckoLib with its own FROMTHECAVESMINERModel, deriving
 * the render type from the renderer's texture lookup rather than its texture argument.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESMINEREntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESMINERModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESMINERRenderer extends GeoEntityRenderer<FROMTHECAVESMINEREntity> {
	public FROMTHECAVESMINERRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESMINERModel());
		// Written after super, so this value of f_114477_ is the one that stays.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESMINEREntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Ignores the texture parameter and calls getTextureLocation(animatable) instead.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
