/*
 * Renders FROMTHECAVESROOFEntity through GeckoLib with its own FROMTHECAVESROOFModel, taking the
 * render type from the renderer's texture lookup rather than the texture passed in.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESROOFEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESROOFModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESROOFRenderer extends GeoEntityRenderer<FROMTHECAVESROOFEntity> {
	public FROMTHECAVESROOFRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESROOFModel());
		// After super, so 0.5f is what f_114477_ holds once construction ends.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESROOFEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Uses getTextureLocation(animatable) instead of the texture parameter.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
