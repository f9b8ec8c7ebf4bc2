/*
 * Renders a mob on the humanoid model with an armor layer, skinned either with a tiled version of
 * the vanilla jungle log texture or with the mod's jungle log image, as chosen by a config flag.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FromTheCavesEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class FromTheCavesRenderer extends HumanoidMobRenderer<FromTheCavesEntity, HumanoidModel<FromTheCavesEntity>> {
	public FromTheCavesRenderer(EntityRendererProvider.Context context) {
		// The body model is baked once from the context, and 0.5f sets the shadow radius.
		super(context, new HumanoidModel<FromTheCavesEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);

		// Armor is rendered through two more humanoid models, one per armor pass, which are
		// separate from the body model.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}
	/**
	 * The flag is read on every call. Both branches use the same texture locations as the jungle
	 * log renderer above, so the two mobs look alike under either setting.
	 */
	@Override
public ResourceLocation m_5478_(FromTheCavesEntity entity) {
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
