/*
 * Renders FROMTHECAVESMINECARTEntity with GeckoLib, using a new FROMTHECAVESMINECARTModel and a
 * render type built from the renderer's texture lookup instead of the texture passed in.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESMINECARTEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESMINECARTModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESMINECARTRenderer extends GeoEntityRenderer<FROMTHECAVESMINECARTEntity> {
	public FROMTHECAVESMINECARTRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESMINECARTModel());
		// Runs after super, so 0.5f replaces the base constructor's value in f_114477_.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESMINECARTEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The given texture is unused; the lookup runs again for every call.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
