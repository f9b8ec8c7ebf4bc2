/*
 * Draws FROMTHECAVESSTEPSEntity with GeckoLib, taking shape, animation and texture from one
 * FROMTHECAVESSTEPSModel per renderer.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSTEPSEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESSTEPSModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESSTEPSRenderer extends GeoEntityRenderer<FROMTHECAVESSTEPSEntity> {
	public FROMTHECAVESSTEPSRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESSTEPSModel());
		// Written after super, to the 0.5f that the MobRenderer-based renderers here pass as their
		// constructor float.
		this.f_114477_ = 0.5f;
	}

	/**
	 * The texture comes through the model on every call and is turned into a render type by
	 * RenderType.m_110473_.
	 */
	@Override
	public RenderType getRenderType(FROMTHECAVESSTEPSEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
