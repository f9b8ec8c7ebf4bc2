/*
 * Draws WatcherVEntity through GeckoLib with WatcherVModel, which also supplies the texture the
 * render type is built from.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.WatcherVEntity;
import net.mcreator.fromthecaves.entity.model.WatcherVModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class WatcherVRenderer extends GeoEntityRenderer<WatcherVEntity> {
	public WatcherVRenderer(EntityRendererProvider.Context context) {
		super(context, new WatcherVModel());
		// Sets inherited f_114477_ to 0.5, matching the float the vanilla-model renderers pass to
		// their constructors.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Takes the texture from getTextureLocation; the texture, bufferSource and partialTick
	 * arguments are unused.
	 */
	@Override
	public RenderType getRenderType(WatcherVEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
