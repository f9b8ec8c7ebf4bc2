/*
 * Renders FROMTHECAVESBIRCHLOGSEntity with GeckoLib, and a config flag can swap its texture for
 * the vanilla birch log block texture. getTextureLocation makes the choice, and getRenderType
 * passes that same choice to RenderType.m_110473_, so the flag changes the render type as well as
 * the texture.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBIRCHLOGSEntity;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVESBIRCHLOGSModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FROMTHECAVESBIRCHLOGSRenderer extends GeoEntityRenderer<FROMTHECAVESBIRCHLOGSEntity> {
	public FROMTHECAVESBIRCHLOGSRenderer(EntityRendererProvider.Context context) {
		super(context, new FROMTHECAVESBIRCHLOGSModel());
		// Runs after super, so this value replaces what the base constructor stored in f_114477_.
		this.f_114477_ = 0.5f;
	}

	@Override
	public RenderType getRenderType(FROMTHECAVESBIRCHLOGSEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Ignores the texture parameter so that the override below also drives the render type.
		return RenderType.m_110473_(getTextureLocation(animatable));
	}

	@Override
	public ResourceLocation getTextureLocation(FROMTHECAVESBIRCHLOGSEntity entity) {
		// The flag is read on every call rather than once at construction, so the renderer itself
		// holds no texture choice.
		if (ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get())
			return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/birch_log.png"));
		// With the flag off, the texture comes from the GeckoLib base class.
		return super.getTextureLocation(entity);
	}
}
