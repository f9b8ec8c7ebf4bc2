/*
 * Draws WallNether1Entity through GeckoLib with WallNether1Model, which also supplies the texture
 * the render type is built from.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.entity.WallNether1Entity;
import net.mcreator.fromthecaves.entity.model.WallNether1Model;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class WallNether1Renderer extends GeoEntityRenderer<WallNether1Entity> {
	public WallNether1Renderer(EntityRendererProvider.Context context) {
		super(context, new WallNether1Model());
		// Sets inherited f_114477_ to 0.5, matching the float the vanilla-model renderers pass to
		// their constructors.
		this.f_114477_ = 0.5f;
	}

	/**
	 * The texture argument is unused; getTextureLocation supplies the texture, so the model
	 * decides what is drawn.
	 */
	@Override
	public RenderType getRenderType(WallNether1Entity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.m_110473_(getTextureLocation(animatable));
	}
}
