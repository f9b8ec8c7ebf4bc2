/*
 * Renders a mob on the humanoid model with an armor layer, skinned either with a tiled version of
 * the vanilla oak log texture or with the mod's own image, as a config flag chooses.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESOAKLOGSEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVESOAKLOGSRenderer extends HumanoidMobRenderer<FROMTHECAVESOAKLOGSEntity, HumanoidModel<FROMTHECAVESOAKLOGSEntity>> {
	public FROMTHECAVESOAKLOGSRenderer(EntityRendererProvider.Context context) {
		// The 0.5f is the shadow radius, and the body model is baked from the context's model
		// layers once, at construction.
		super(context, new HumanoidModel<FROMTHECAVESOAKLOGSEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);

		// Armor uses two further humanoid models, one per pass, which are separate instances from
		// the body model.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	/**
	 * Each call checks the config flag anew, and every instance gets the same texture. The mod
	 * path string splits at its colon into the namespace from_the_caves and a path under
	 * textures/entities.
	 */
	@Override
public ResourceLocation m_5478_(FROMTHECAVESOAKLOGSEntity entity) {
   // Check if vanilla textures should be used
   if (ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get()) {
      // Return a tiled texture built from the vanilla 'oak_log' texture
      return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/oak_log.png"));
   } else {
      // Return the mod's texture
      return new ResourceLocation("from_the_caves:textures/entities/skin_2015011920200610542.png");
   }
}
}
