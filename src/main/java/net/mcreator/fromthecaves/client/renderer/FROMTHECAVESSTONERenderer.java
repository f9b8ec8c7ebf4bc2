/*
 * Renders a mob on the humanoid model with an armor layer, skinned either with a tiled version of
 * the vanilla stone texture or with the mod's stone image, as a config flag chooses on each
 * request.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSTONEEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVESSTONERenderer extends HumanoidMobRenderer<FROMTHECAVESSTONEEntity, HumanoidModel<FROMTHECAVESSTONEEntity>> {
	public FROMTHECAVESSTONERenderer(EntityRendererProvider.Context context) {
		// The body model is baked once at construction, and 0.5f gives the radius of the mob's
		// shadow.
		super(context, new HumanoidModel<FROMTHECAVESSTONEEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);

		// The armor layer builds on two extra humanoid models, one for each armor pass, separate
		// from the body model.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	/**
	 * The config value is fetched on every call instead of being stored, so the texture tracks the
	 * setting at draw time. All stone mobs share one texture, since the entity is not inspected.
	 */
	@Override
public ResourceLocation m_5478_(FROMTHECAVESSTONEEntity entity) {
   // Check if vanilla textures should be used
   if (ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get()) {
      // Return a tiled texture built from the vanilla 'stone' texture
      return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/stone.png"));
   } else {
      // Return the mod's texture
      return new ResourceLocation("from_the_caves:textures/entities/stone-hidn-seek-23519818.png");
   }
}
}
