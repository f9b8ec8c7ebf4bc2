/*
 * Renders a mob on the humanoid model with an armor layer and picks its skin from a config flag:
 * either a tiled version of the vanilla jungle log block texture or the mod's own jungle log
 * image.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESJUNGLELOGSEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVESJUNGLELOGSRenderer extends HumanoidMobRenderer<FROMTHECAVESJUNGLELOGSEntity, HumanoidModel<FROMTHECAVESJUNGLELOGSEntity>> {
	public FROMTHECAVESJUNGLELOGSRenderer(EntityRendererProvider.Context context) {
		// The main humanoid model is baked from the context once, when the renderer is built, and
		// 0.5f is the shadow radius the base renderer draws under the mob.
		super(context, new HumanoidModel<FROMTHECAVESJUNGLELOGSEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);

		// The armor layer gets two humanoid models of its own, one for each armor pass, so its
		// parts are separate from the main model's.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	/**
	 * The flag is read on every call rather than cached, so the texture follows the config value
	 * at draw time. The entity argument is never consulted.
	 */
	@Override
public ResourceLocation m_5478_(FROMTHECAVESJUNGLELOGSEntity entity) {
   // Check if vanilla textures should be used
   if (ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get()) {
      // Return a tiled texture built from the vanilla 'jungle_log' texture
      return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/jungle_log.png"));
   } else {
      // Return the mod's texture
      return new ResourceLocation("from_the_caves:textures/entities/jungle-logs-21568563.png");
   }
}
}
