/*
 * Renders a mob on the humanoid model with an armor layer. Its skin comes either from a tiled
 * version of the vanilla spruce planks texture or from the mod's own image, as chosen by a config
 * flag.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSPRUCEPLANKSEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVESSPRUCEPLANKSRenderer extends HumanoidMobRenderer<FROMTHECAVESSPRUCEPLANKSEntity, HumanoidModel<FROMTHECAVESSPRUCEPLANKSEntity>> {
	public FROMTHECAVESSPRUCEPLANKSRenderer(EntityRendererProvider.Context context) {
		// The main model is baked from the context once and reused for every frame, and the shadow
		// radius is 0.5f.
		super(context, new HumanoidModel<FROMTHECAVESSPRUCEPLANKSEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);

		// The armor layer receives two separately baked humanoid models, one for each armor pass.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	/**
	 * The config flag is read on every call, so toggling it changes the skin on the next frame.
	 * The mod path string splits at the colon into the namespace from_the_caves and the path
	 * textures/entities/spruce-planks-17939907.png.
	 */
	@Override
public ResourceLocation m_5478_(FROMTHECAVESSPRUCEPLANKSEntity entity) {
   // Check if vanilla textures should be used
   if (ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get()) {
      // Return a tiled texture built from the vanilla 'spruce_planks' texture
      return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/spruce_planks.png"));
   } else {
      // Return the mod's texture
      return new ResourceLocation("from_the_caves:textures/entities/spruce-planks-17939907.png");
   }
}
}
