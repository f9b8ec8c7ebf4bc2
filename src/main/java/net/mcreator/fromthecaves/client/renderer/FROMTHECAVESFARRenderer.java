/*
 * Renders FROMTHECAVESFAREntity through GeckoLib with its own FROMTHECAVESFARModel, building the
 * render type from the renderer's texture lookup instead of the passed texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESFAREntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESFARModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESFARRenderer extends GeoEntityRenderer<FROMTHECAVESFAREntity> {
	public FROMTHECAVESFARRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESFARModel());
		// After super, so this value of f_114477_ replaces whatever the base class set.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESFAREntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored; the lookup is repeated on each call.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
