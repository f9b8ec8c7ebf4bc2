/*
 * Draws FROMTHECAVESWALLFULL3Entity through GeckoLib, with a FROMTHECAVESWALLFULL3Model built once
 * and used for every entity this renderer handles.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULL3Entity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESWALLFULL3Model;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESWALLFULL3Renderer extends GeoEntityRenderer<FROMTHECAVESWALLFULL3Entity> {
	public FROMTHECAVESWALLFULL3Renderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESWALLFULL3Model());
		// Set to 0.5f only after super has run, matching the constructor float of the
		// MobRenderer-based renderers here.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Looks up the texture through the model on each call and passes it to RenderType.m_110473_.
	 */
	@Override
	public RenderType getRenderType(FROMTHECAVESWALLFULL3Entity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
