/*
 * Renders FROMTHECAVESWALLFULLEntity with GeckoLib, drawing its shape, animation and texture from
 * a single FROMTHECAVESWALLFULLModel per renderer.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULLEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESWALLFULLModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESWALLFULLRenderer extends GeoEntityRenderer<FROMTHECAVESWALLFULLEntity> {
	public FROMTHECAVESWALLFULLRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESWALLFULLModel());
		// Written after the base constructor, to the 0.5f the MobRenderer-based renderers in this
		// package also use.
		this.f_114477_ = 0.5f;
	}

	/**
	 * The render type follows the model's texture for this entity, so a texture swap needs no
	 * change here.
	 */
	@Override
	public RenderType getRenderType(FROMTHECAVESWALLFULLEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
