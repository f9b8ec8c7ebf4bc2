/*
 * Renders a mob on the humanoid model with an armor layer, skinned with the vanilla oak planks
 * texture in tiled form or with the mod's plank image, depending on a config flag.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESOAKPLANKSEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class FROMTHECAVESOAKPLANKSRenderer extends HumanoidMobRenderer<FROMTHECAVESOAKPLANKSEntity, HumanoidModel<FROMTHECAVESOAKPLANKSEntity>> {
	public FROMTHECAVESOAKPLANKSRenderer(EntityRendererProvider.Context context) {
		// The model is baked once from the context, and the shadow radius is 0.5f.
		super(context, new HumanoidModel<FROMTHECAVESOAKPLANKSEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);

		// The armor layer holds its own pair of humanoid models, one for each armor pass.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	@Override
	public ResourceLocation m_5478_(FROMTHECAVESOAKPLANKSEntity entity) {
		// The flag is read on each texture request, so a changed config value takes effect on the
		// next call.
		if(ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get()) {
			// The vanilla block location is handed to VanillaBlockTextureManager, and whatever
			// location it returns is used as the skin.
			return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/oak_planks.png"));
		}
		// When the flag is off, execution falls through to the mod's plank texture, with no else
		// branch.
		return new ResourceLocation("from_the_caves:textures/entities/wood_plank_block.png");
	}
}
