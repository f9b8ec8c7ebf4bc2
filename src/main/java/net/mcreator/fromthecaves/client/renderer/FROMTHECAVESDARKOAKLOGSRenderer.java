/*
 * Renders FROMTHECAVESDARKOAKLOGSEntity with GeckoLib, and a config flag can swap its texture for
 * the vanilla dark oak log block texture. getRenderType ignores its texture argument and calls the
 * overridden getTextureLocation, so the flag drives both the texture and the render type.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESDARKOAKLOGSEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESDARKOAKLOGSModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESDARKOAKLOGSRenderer extends GeoEntityRenderer<FROMTHECAVESDARKOAKLOGSEntity> {
	public FROMTHECAVESDARKOAKLOGSRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESDARKOAKLOGSModel());
		// Assigned after super, so this value of f_114477_ is the one that stays.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESDARKOAKLOGSEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Texture is looked up again here so the config choice below also shapes the render type.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}

	@Override
	public ResourceLocation getTextureLocation(FROMTHECAVESDARKOAKLOGSEntity entity) {
		// The flag is read on each call, not fixed when the renderer is made.
		if (ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get())
			return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/dark_oak_log.png"));
		// Flag off: GeckoLib's base getTextureLocation decides the texture.
		return super.getTextureLocation(entity);
	}
}
