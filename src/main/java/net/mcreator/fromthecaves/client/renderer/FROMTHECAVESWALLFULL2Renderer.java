/*
 * Renders FROMTHECAVESWALLFULL2Entity with GeckoLib, taking geometry, animation and texture from
 * one FROMTHECAVESWALLFULL2Model made per renderer.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULL2Entity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESWALLFULL2Model;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESWALLFULL2Renderer extends GeoEntityRenderer<FROMTHECAVESWALLFULL2Entity> {
	public FROMTHECAVESWALLFULL2Renderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESWALLFULL2Model());
		// Assigned 0.5f after the base constructor, the same as the float the MobRenderer-based
		// renderers in this package pass in.
		this.f_114477_ = 0.5f;
	}

	/**
	 * The model's texture for this entity is wrapped with RenderType.m_110473_ to form the
	 * returned render type.
	 */
	@Override
	public RenderType getRenderType(FROMTHECAVESWALLFULL2Entity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
