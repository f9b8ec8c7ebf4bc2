/*
 * Renders a mob on the humanoid model with an armor layer and picks its skin from a config flag:
 * either a tiled version of the vanilla spruce log texture or the mod's own spruce log image.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSPRUCELOGSEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVESSPRUCELOGSRenderer extends HumanoidMobRenderer<FROMTHECAVESSPRUCELOGSEntity, HumanoidModel<FROMTHECAVESSPRUCELOGSEntity>> {
	public FROMTHECAVESSPRUCELOGSRenderer(EntityRendererProvider.Context context) {
		// The body model is baked once when the renderer is built. The third argument, 0.5f, sets
		// the radius of the shadow drawn beneath the mob.
		super(context, new HumanoidModel<FROMTHECAVESSPRUCELOGSEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);

		// Armor is drawn through two more humanoid models, one per armor pass, kept apart from the
		// body model.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	/**
	 * The flag is queried on every call, so the texture follows the current config rather than the
	 * value at construction. No field of the entity affects the result.
	 */
	@Override
public ResourceLocation m_5478_(FROMTHECAVESSPRUCELOGSEntity entity) {
   // Check if vanilla textures should be used
   if (ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get()) {
      // Return a tiled texture built from the vanilla 'spruce_log' texture
      return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/spruce_log.png"));
   } else {
      // Return the mod's texture
      return new ResourceLocation("from_the_caves:textures/entities/spruce-logs-21568553.png");
   }
}
}
