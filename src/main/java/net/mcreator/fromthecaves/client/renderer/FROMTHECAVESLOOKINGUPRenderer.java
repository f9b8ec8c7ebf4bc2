/*
 * Renders FROMTHECAVESLOOKINGUPEntity through GeckoLib with its own FROMTHECAVESLOOKINGUPModel,
 * deriving the render type from the renderer's texture lookup rather than the texture parameter.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESLOOKINGUPEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESLOOKINGUPModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESLOOKINGUPRenderer extends GeoEntityRenderer<FROMTHECAVESLOOKINGUPEntity> {
	public FROMTHECAVESLOOKINGUPRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESLOOKINGUPModel());
		// Assigned once super has run, so this value of f_114477_ is the one kept.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESLOOKINGUPEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture parameter is ignored; getTextureLocation(animatable) supplies the texture on
		// each call.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
