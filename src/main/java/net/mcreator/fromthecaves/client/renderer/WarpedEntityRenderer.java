/*
 * Renders a mob on the humanoid model with an armor layer, skinned either with a tiled version of
 * the vanilla warped stem texture or with the mod's own image, depending on a config flag.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.WarpedEntityEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class WarpedEntityRenderer extends HumanoidMobRenderer<WarpedEntityEntity, HumanoidModel<WarpedEntityEntity>> {
	public WarpedEntityRenderer(EntityRendererProvider.Context context) {
		// The body model is baked once at construction, and 0.5f is the shadow radius.
		super(context, new HumanoidModel<WarpedEntityEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);

		// The armor layer gets its own two humanoid models, one for each armor pass.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	@Override
	public ResourceLocation m_5478_(WarpedEntityEntity entity) {
		// The config flag is read on every call, so toggling it changes the skin on the next
		// frame.
		if(ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get()) {
			// When the flag is on, the warped stem block texture is passed to
			// VanillaBlockTextureManager, and its returned location is used.
			return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/warped_stem.png"));
		}
		// When the flag is off, the method falls through to the mod's own texture.
		return new ResourceLocation("from_the_caves:textures/entities/warpedentity.png");
	}
}
