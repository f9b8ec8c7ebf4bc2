/*
 * Draws WatcherCknEntity through GeckoLib with WatcherCknModel, which also supplies the texture
 * the render type is built from.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.WatcherCknEntity;
import net.mcreator.fromthecaves.entity.model.WatcherCknModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class WatcherCknRenderer extends GeoEntityRenderer<WatcherCknEntity> {
	public WatcherCknRenderer(EntityRendererProvider.Context context) {
		super(context, new WatcherCknModel());
		// Sets inherited f_114477_ to 0.5, the figure the vanilla-model renderers pass to their
		// constructors.
		this.f_114477_ = 0.5f;
	}

	/**
	 * Builds the render type from getTextureLocation for this animatable, not from the texture
	 * argument.
	 */
	@Override
	public RenderType getRenderType(WatcherCknEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
