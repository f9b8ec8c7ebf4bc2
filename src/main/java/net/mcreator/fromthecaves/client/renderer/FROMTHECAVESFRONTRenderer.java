/*
 * Renders FROMTHECAVESFRONTEntity with GeckoLib, using a new FROMTHECAVESFRONTModel and a render
 * type taken from the renderer's texture lookup rather than the given texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESFRONTEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESFRONTModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESFRONTRenderer extends GeoEntityRenderer<FROMTHECAVESFRONTEntity> {
	public FROMTHECAVESFRONTRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESFRONTModel());
		// Set once super has run, so 0.5f stays in f_114477_.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESFRONTEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Uses getTextureLocation(animatable) instead of the texture parameter.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
