/*
 * Draws FROMTHECAVESSIGNFRONTEntity through GeckoLib, taking geometry, animation and texture from
 * the one FROMTHECAVESSIGNFRONTModel each renderer builds.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSIGNFRONTEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESSIGNFRONTModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESSIGNFRONTRenderer extends GeoEntityRenderer<FROMTHECAVESSIGNFRONTEntity> {
	public FROMTHECAVESSIGNFRONTRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESSIGNFRONTModel());
		// Written after super returns, to 0.5f, the same value the MobRenderer-based renderers in
		// this package pass as their constructor float.
		this.f_114477_ = 0.5f;
	}

	/**
	 * The render type is RenderType.m_110473_ applied to whatever texture the model reports for
	 * this entity.
	 */
	@Override
	public RenderType getRenderType(FROMTHECAVESSIGNFRONTEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
