/*
 * Renders FROMTHECAVESDOOREntity through GeckoLib with its own FROMTHECAVESDOORModel, building the
 * render type from the renderer's texture lookup instead of the texture passed in.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESDOOREntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESDOORModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESDOORRenderer extends GeoEntityRenderer<FROMTHECAVESDOOREntity> {
	public FROMTHECAVESDOORRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESDOORModel());
		// Runs after super, so this value of f_114477_ overrides the base constructor's.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESDOOREntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture parameter is unused; getTextureLocation(animatable) is called again.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
