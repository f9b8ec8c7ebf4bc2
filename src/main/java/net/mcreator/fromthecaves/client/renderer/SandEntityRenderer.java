/*
 * Renders a mob on the humanoid model with an armor layer. Its skin is either a tiled version of
 * the vanilla sand texture or the mod's sand image, chosen by a config flag.
 */
package net.mcreator.fromthecaves.client.renderer;

import net.mcreator.fromthecaves.client.VanillaBlockTextureManager;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.SandEntityEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class SandEntityRenderer extends HumanoidMobRenderer<SandEntityEntity, HumanoidModel<SandEntityEntity>> {
	public SandEntityRenderer(EntityRendererProvider.Context context) {
		// The model is baked once, and the shadow radius is 0.5f.
		super(context, new HumanoidModel<SandEntityEntity>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);

		// Armor is drawn through two separately baked humanoid models, one for each armor pass.
		this.m_115326_(new HumanoidArmorLayer(this, new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
	}

	@Override
	public ResourceLocation m_5478_(SandEntityEntity entity) {
		// The flag is read anew each time a texture is requested.
		if(ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.get()) {
			// When the flag is on, the location returned by VanillaBlockTextureManager for vanilla
			// sand is used.
			return VanillaBlockTextureManager.getTiledBlockTexture(new ResourceLocation("minecraft", "textures/block/sand.png"));
		}
		// Otherwise the method falls through to the mod's sand texture.
		return new ResourceLocation("from_the_caves:textures/entities/sand.png");
	}
}
